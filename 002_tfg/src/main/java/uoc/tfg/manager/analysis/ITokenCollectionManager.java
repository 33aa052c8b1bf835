/*
 * Declares the storage contract for token collections keyed by name: create, edit, delete, fetch
 * one (which can fail with DatabaseException) and list every stored collection.
 */
package uoc.tfg.manager.analysis;

import java.util.List;

import uoc.tfg.exception.DatabaseException;
import uoc.tfg.model.textanalysis.ITokenCollection;

/**
 * Interface for the token collection management.
 */
public interface ITokenCollectionManager {
    public void newTokenCollection(ITokenCollection tc);
    public void editTokenCollection(ITokenCollection tc);
    public void deleteTokenCollection(String name);
    public ITokenCollection getTokenCollection(String name) throws DatabaseException;
    public List<ITokenCollection> getAllTokenCollections();
}
