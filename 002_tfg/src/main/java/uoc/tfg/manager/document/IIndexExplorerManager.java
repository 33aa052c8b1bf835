/*
 * Declares read access to one document index: list every stored Lucene Document, count them, and
 * search with arrays of fields, queries and logicals that go to the index handler.
 */
package uoc.tfg.manager.document;

import java.io.IOException;
import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.lucene.queryparser.classic.ParseException;

/**
 * Interface for the handling of the document indexes.
 */

public interface IIndexExplorerManager {
    public List<Document> getAllDocuments() throws IOException;
    public int getNumDocuments() throws IOException;
    public List<Document> searchDocuments(String[] fields, String[] queries, String[] logicals) throws ParseException, IOException;
}
