/*
 * Keeps Index records in a relational database through JPA, keyed by the index path. Writes wrap
 * the model in an IndexJPA entity, and reads look the entity up by path and convert it back with
 * getIndex. Methods that query open a short-lived EntityManager of their own, so no JPA state is
 * shared between calls.
 */
package uoc.tfg.manager.document;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import uoc.tfg.exception.DatabaseException;
import uoc.tfg.jpa.DatabaseManager;
import uoc.tfg.jpa.document.IndexJPA;
import uoc.tfg.model.document.Index;

/**
 * Concrete implementation of IIndexManager.
 * All the data is stored in a relational database.
 */
public class IndexManager implements IIndexManager {

    @Override
    public void newIndex(Index i) {
        DatabaseManager.persist(new IndexJPA(i));
    }

    @Override
    public void editIndex(Index i) {
        EntityManager entitymanager = DatabaseManager.getFactory().createEntityManager();
        entitymanager.getTransaction().begin();
        // The path is turned into a string to match the entity key. Only name and description are
        // copied onto the found entity, and because it is managed, the change is written when the
        // transaction commits.
        IndexJPA ijpa = entitymanager.find(IndexJPA.class, i.getPath().toString());
        ijpa.setName(i.getName());
        ijpa.setDescription(i.getDescription());
        entitymanager.getTransaction().commit();
        entitymanager.close();
    }

    @Override
    public void refreshIndex(Index i) {
        DatabaseManager.refresh(new IndexJPA(i));
    }

    @Override
    public void deleteIndex(String path) throws DatabaseException {
        EntityManager entitymanager = DatabaseManager.getFactory().createEntityManager();
        entitymanager.getTransaction().begin();
        IndexJPA ijpa = entitymanager.find(IndexJPA.class, path);
        // A missing path rolls back the open transaction and closes the manager before
        // ENTRY_NOT_FOUND is thrown.
        if (ijpa == null) {
            entitymanager.getTransaction().rollback();
            entitymanager.close();
            throw new DatabaseException(DatabaseException.ENTRY_NOT_FOUND);
        }
        entitymanager.remove(ijpa);
        entitymanager.getTransaction().commit();
        entitymanager.close();
    }

    @Override
    public Index getIndex(String path) throws DatabaseException {
        EntityManager entitymanager = DatabaseManager.getFactory().createEntityManager();
        IndexJPA ijpa = entitymanager.find(IndexJPA.class, path);
        entitymanager.close();
        // Having no entity for the path becomes ENTRY_NOT_FOUND rather than a null return.
        if (ijpa == null) {
            throw new DatabaseException(DatabaseException.ENTRY_NOT_FOUND);
        }
        return ijpa.getIndex();
    }

    @Override
    public List<Index> getAllIndex() {
        EntityManager entitymanager = DatabaseManager.getFactory().createEntityManager();
        List<Index> idxs = new ArrayList<Index>();
        Query query = entitymanager.createQuery("SELECT e FROM IndexJPA e");
        List<IndexJPA> ijpas = query.getResultList();
        entitymanager.close();
        for (IndexJPA ijpa : ijpas) {
            idxs.add(ijpa.getIndex());
        }
        return idxs;
    }
}
