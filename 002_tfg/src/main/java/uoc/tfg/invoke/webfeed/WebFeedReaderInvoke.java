package uoc.tfg.invoke.webfeed;

import java.io.IOException;
import java.io.Serializable;
import java.util.Observable;
import java.util.Observer;

import javafx.application.Platform;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import javax.naming.NamingException;

import uoc.tfg.exception.WebFeedException;
import uoc.tfg.gui.views.webfeed.WebFeedEntryTableModel;
import uoc.tfg.gui.views.webfeed.WebFeedSubscriptionTableModel;
import uoc.tfg.manager.webfeed.IWebFeedReaderManager;
import uoc.tfg.manager.webfeed.WebFeedReaderManager;
import uoc.tfg.model.document.Index;
import uoc.tfg.model.news.webfeed.WebFeedSubscription;

/**
 * Web Feed reader invocation layer. Here we invoke to the Web Feed reader manager. 
 *
 */
public class WebFeedReaderInvoke implements Observer, Serializable {

	private static final long serialVersionUID = 8793192526080092007L;

	/**
	 * Manager of Web Feed Reader
	 */
	private IWebFeedReaderManager manager;
	/**
	 * Table model for Web Feed Subscription.
	 */
	private WebFeedSubscriptionTableModel subscription = new WebFeedSubscriptionTableModel();
	/**
	 * Observable list for Web Feed Entry table model
	 */
	private ObservableList<WebFeedEntryTableModel> entries = FXCollections.observableArrayList();
	
	/**
	 * Create new Web Feed reader invocation layer
	 * 
	 * @param wfs	Web Feed subscription
	 * @param index	index to add data
	 * @throws NamingException 
	 * @throws IOException
	 */
	public WebFeedReaderInvoke(WebFeedSubscription wfs, Index index) throws NamingException, IOException{
		// The manager gets this instance before the name and status are copied. Field initialisers
		// have already run, so subscription and entries exist if the manager calls update() during
		// construction.
		this.manager		= new WebFeedReaderManager(wfs, index, this);
		this.subscription.setName(manager.getName());
		this.subscription.setStatus(manager.getStatus());
	}
	
	/**
	 * Set new index to add data.
	 * 
	 * @param index	new Index to add data
	 * @throws IOException
	 */
	public void setIndex(Index index) throws IOException{
		manager.setIndex(index);
	}
	
	/**
	 * Run Web Feed reader.
	 * 
	 * @throws WebFeedException
	 */
	public void startWebFeedReader() throws WebFeedException{
		manager.startWebFeedReader();
	}
	
	/**
	 * Pause Web Feed reader.
	 */
	public void pausetWebFeedReader(){
		manager.pausetWebFeedReader();
	}
	
	/**
	 * Resume Web Feed reader.
	 */
	public void resumeWebFeedReader(){
		manager.resumeWebFeedReader();
	}
	
	/**
	 * Stop Web Feed reader.
	 */
	public void stopWebFeedReader(){
		manager.stopWebFeedReader();
	}
	
	/**
	 * @return status property of the Web Feed reader.
	 */
	public StringProperty getStatusProperty(){
		return subscription.statusProperty();
	}
	
	/**
	 * @return name property of the Web Feed reader.
	 */
	public StringProperty getNameProperty(){
		return subscription.nameProperty();
	}


	/**
	 * Updates the status and moves the newly read entries to the top of the list.
	 */
	@Override
	public void update(Observable o, Object arg) {
		// The reader calls from its own thread; the rows and status change on the JavaFX thread.
		Platform.runLater(() -> {
			// The cast assumes every observed object is an IWebFeedReaderManager. Any other Observable
			// would throw ClassCastException.
			subscription.setStatus(((IWebFeedReaderManager)o).getStatus());
			// Drains the manager's queue completely, one poll per step. Each entry is inserted at
			// index 0, so a queue holding A, B, C ends as C, B, A above the older entries.
			while(!((IWebFeedReaderManager)o).getLastEntries().isEmpty()){
				entries.add(0, new WebFeedEntryTableModel(((IWebFeedReaderManager)o).getLastEntries().poll()));
			}
		});
	}

	/**
	 * @return Observable list for Web Feed Entry table model
	 */
	public ObservableList<WebFeedEntryTableModel> getEntries() {
		return entries;
	}

	/**
	 * Set Observable list for Web Feed Entry table model
	 * 
	 * @param entries	Observable list for Web Feed Entry table model
	 */
	public void setEntries(ObservableList<WebFeedEntryTableModel> entries) {
		// Replacing the list detaches views that took the old one from getEntries(). Later updates
		// only reach the new list.
		this.entries = entries;
	}

}
