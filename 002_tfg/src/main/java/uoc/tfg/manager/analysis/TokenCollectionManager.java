/*
 * Stores token collections through JPA by wrapping each model object in a TokenCollectionJPA
 * entity, and reads them back either by name or with a query over all such entities. Reads unwrap
 * each entity with getTokenCollection, so callers only ever handle ITokenCollection objects.
 */
package uoc.tfg.manager.analysis;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import uoc.tfg.exception.DatabaseException;
import uoc.tfg.jpa.DatabaseManager;
import uoc.tfg.jpa.analysis.TokenCollectionJPA;
import uoc.tfg.model.textanalysis.ITokenCollection;

/**
 * Concrete implementation of ITokenCollectionManager.
 * All the data is stored through JPA.
 */
public class TokenCollectionManager implements ITokenCollectionManager {

    @Override
    public void newTokenCollection(ITokenCollection tc) {
        DatabaseManager.persist(new TokenCollectionJPA(tc));
    }

    @Override
    public void editTokenCollection(ITokenCollection tc) { }

    @Override
    public void deleteTokenCollection(String name) { }

    @Override
    public ITokenCollection getTokenCollection(String name) throws DatabaseException {
        EntityManager entitymanager = DatabaseManager.getFactory().createEntityManager();
        // The name is the entity's primary key; find returns null when no row has it, and that
        // case is turned into ENTRY_NOT_FOUND instead of a null result.
        TokenCollectionJPA tcJPA = entitymanager.find(TokenCollectionJPA.class, name);
        if (tcJPA == null) {
            throw new DatabaseException(DatabaseException.ENTRY_NOT_FOUND);
        }
        return tcJPA.getTokenCollection();
    }

    @Override
    public List<ITokenCollection> getAllTokenCollections() {
        EntityManager entitymanager = DatabaseManager.getFactory().createEntityManager();
        List<ITokenCollection> tcs = new ArrayList<>();
        Query query = entitymanager.createQuery("SELECT e FROM TokenCollectionJPA e");
        List<TokenCollectionJPA> tcJPAs = query.getResultList();
        // Each entity is converted to its model form; an empty table gives an empty list, not
        // null.
        for (TokenCollectionJPA tcJPA : tcJPAs) {
            tcs.add(tcJPA.getTokenCollection());
        }
        return tcs;
    }
}
