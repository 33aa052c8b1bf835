/*
 * Wraps a manager bound to one Index and turns the Lucene documents it returns into JavaFX table
 * rows. Two lists are kept: one for the full listing and one for search results. Both are cleared
 * and refilled in place, so a view bound to a returned list sees new rows without asking for the
 * list again. The setters swap in another list, and later refills then go into that list.
 */
package uoc.tfg.invoke.document;

import java.io.IOException;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.apache.lucene.document.Document;
import org.apache.lucene.queryparser.classic.ParseException;

import uoc.tfg.gui.views.document.DocumentTableModel;
import uoc.tfg.manager.document.IIndexExplorerManager;
import uoc.tfg.manager.document.IndexExplorerManager;
import uoc.tfg.model.document.Index;

public class IndexExplorerInvoke {

	private IIndexExplorerManager manager;
	private ObservableList<DocumentTableModel> documents = FXCollections.observableArrayList();
	private ObservableList<DocumentTableModel> searchDocuments = FXCollections.observableArrayList();

	/**
	 * The manager is built once per instance for the given index, and any IOException from
	 * building it reaches the caller.
	 */
	public IndexExplorerInvoke(Index index) throws IOException {
		this.manager = new IndexExplorerManager(index);
	}
	
	public List<Document> getAllDocuments() throws IOException {
		return this.manager.getAllDocuments();
	}
	
	public int getNumDocuments() throws IOException {
		return this.manager.getNumDocuments();
	}
	
	/**
	 * The held list is refilled with one table row per Lucene document, and then returned.
	 */
	public ObservableList<DocumentTableModel> getDocuments() throws IOException {
		this.documents.clear();
		for (Document d : this.getAllDocuments())
			this.documents.add(new DocumentTableModel(d));		
		return documents;
	}

	public void setDocuments(ObservableList<DocumentTableModel> documents) {
		this.documents = documents;
	}

	public ObservableList<DocumentTableModel> getSearchDocuments() {
		return searchDocuments;
	}

	public void setSearchDocuments(ObservableList<DocumentTableModel> searchDocuments) {
		this.searchDocuments = searchDocuments;
	}
	
	public void searchDocuments(String[] fields, String[] queries, String[] logicals) throws ParseException, IOException {
		// Clearing first makes each search replace the previous results instead of adding to them;
		// the fields, queries and logicals arrays go to the manager unchanged.
		this.searchDocuments.clear();
		for (Document d : this.manager.searchDocuments(fields, queries, logicals))
			this.searchDocuments.add(new DocumentTableModel(d));
	}

}
