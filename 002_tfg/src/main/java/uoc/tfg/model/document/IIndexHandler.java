package uoc.tfg.model.document;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.lucene.queryparser.classic.ParseException;

/**
 * Interface that describe the handler of an index.
 * 
 */
public interface IIndexHandler {

	/**
	 * Creates an index writer to make operations with the documents.
	 * 
	 * @throws IOException
	 */
	void createIndexWriter () throws IOException;
	  
	/**
	 * Adds a new document to the index.
	 * 
	 * @param document			Document to add.
	 * @throws IOException
	 */
	void addDocument (Document document) throws IOException;
	  
	/**
	 * Deletes a document from the index.
	 * 
	 * @param document		Document to delete.
	 */
	void deleteDocument (Document document);
	  
	/**
	 * Updates an indexed document.
	 * 
	 * @param document	Document to update.
	 */
	void updateDocument (Document document);
	  
    /**
     * Execute a query over the index.
     * 
     * @param fields	Array containing the name of the fields to be searched.
     * @param q			Query to search.
     * @param logic		Array containing the logic operator of the query.
     * @return	List of documents obtained from the search
     * @throws ParseException
     * @throws IOException
     */
	List<Document> searchIndex (String[] fields, String[] q, String[] logic) throws ParseException, IOException;
	  
	/**
	 * Retrieves all the documents of the index.
	 * 
	 * @return	List of documents.
	 * @throws IOException
	 */
	List<Document> getAllDocuments () throws IOException;
	  
	/**
	 * Gets the number of documents of the index.
	 * 
	 * @return		Number of documents.
	 * @throws IOException
	 */
	int getNumDocuments() throws IOException;
	  
	/**
	 * Opens a new directory of the index.
	 * 
	 * @param directory			Path of the new directory.
	 * @throws IOException
	 */
	void openDirectory (File directory) throws IOException;
}
