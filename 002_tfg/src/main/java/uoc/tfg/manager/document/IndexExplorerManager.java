/*
 * Gives read and search access to a single index by forwarding every call to an IndexHandler
 * opened on that index's path when the explorer is built.
 */
package uoc.tfg.manager.document;

import java.io.IOException;
import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.lucene.queryparser.classic.ParseException;

import uoc.tfg.model.document.IIndexHandler;
import uoc.tfg.model.document.Index;
import uoc.tfg.model.document.IndexHandler;

/**
 * Concrete implementation of IIndexExplorerManager.
 */
public class IndexExplorerManager implements IIndexExplorerManager {
    /**
     * Set in the constructor and used by each method below.
     */
    IIndexHandler indexHandler;

    /**
     * Only the index path is used; if opening the handler throws IOException, no explorer is
     * created.
     */
    public IndexExplorerManager(Index i) throws IOException {
        indexHandler = new IndexHandler(i.getPath());
    }

    @Override
    public List<Document> getAllDocuments() throws IOException {
        return indexHandler.getAllDocuments();
    }

    @Override
    public int getNumDocuments() throws IOException {
        return indexHandler.getNumDocuments();
    }

    @Override
    public List<Document> searchDocuments(String[] fields, String[] queries, String[] logicals) throws ParseException, IOException {
        return indexHandler.searchIndex(fields, queries, logicals);
    }
}
