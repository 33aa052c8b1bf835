/*
 * Wraps one feed reader built from a subscription and routes what that reader produces. The reader
 * is constructed with this manager as its callback target. Web content goes to the database,
 * Lucene documents go to an index, and change notices are passed on to registered observers.
 * Start, pause, resume, stop and the queries are delegated straight to the reader. Registering
 * observers comes from java.util.Observable, whose addObserver also satisfies the interface
 * method.
 */
package uoc.tfg.manager.webfeed;

import com.sun.syndication.feed.synd.SyndEntry;

import java.io.IOException;
import java.util.Observable;
import java.util.Observer;
import java.util.Queue;

import org.apache.lucene.document.Document;

import uoc.tfg.exception.WebFeedException;
import uoc.tfg.jpa.DatabaseManager;
import uoc.tfg.jpa.news.WebContentJPA;
import uoc.tfg.model.document.IIndexHandler;
import uoc.tfg.model.document.Index;
import uoc.tfg.model.document.IndexHandler;
import uoc.tfg.model.news.IWebContentPuller;
import uoc.tfg.model.news.WebContent;
import uoc.tfg.model.news.webfeed.IWebFeedReader;
import uoc.tfg.model.news.webfeed.WebFeedReader;
import uoc.tfg.model.news.webfeed.WebFeedSubscription;

public class WebFeedReaderManager extends Observable implements IWebFeedReaderManager, IWebContentPuller {

    private IWebFeedReader webFeedReader;
    private IIndexHandler indexHandler;

    /**
     * The index handler is built on the given index's path, and setIndex can later point it at
     * another directory. The observer is registered here, before the separate start call can set
     * the reader running.
     */
    public WebFeedReaderManager(WebFeedSubscription wfs, Index index, Observer observer) throws IOException {

        // Web Feed Reader
        this.webFeedReader = new WebFeedReader(wfs, this);
        // Index
        this.indexHandler = new IndexHandler(index.getPath());
        this.addObserver(observer);
    }

    @Override
    public void startWebFeedReader() throws WebFeedException {
        webFeedReader.startWebFeedReader();
    }

    @Override
    public void pausetWebFeedReader() {
        webFeedReader.pauseWebFeedReader();

    }

    @Override
    public void resumeWebFeedReader() {
        webFeedReader.resumeWebFeedReader();
    }

    @Override
    public void stopWebFeedReader() {
        webFeedReader.stopWebFeedReader();
    }

    @Override
    public String getName() {
        return webFeedReader.getName();
    }

    @Override
    public String getStatus() {
        return webFeedReader.getStatus().toString();
    }

    @Override
    public Queue<SyndEntry> getLastEntries() {
        return webFeedReader.getLastEntries();
    }

    /**
     * Receive data from the web feed reader
     */
    @Override
    public void update(WebContent wc) {

        // Store data on database
        // Null content is not persisted.
        if (wc != null) {
            try {
                // A failure to persist is printed and swallowed, so it never propagates back into
                // the reader's callback.
                DatabaseManager.persist(new WebContentJPA(wc));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Receive data from the web feed reader
     */
    @Override
    public void update(Document data) {
        // Indexing data
        try {
            // A writer is requested before every single document. An IOException from either call
            // is printed, and that document is not indexed.
            indexHandler.createIndexWriter();
            indexHandler.addDocument(data);

        } catch (IOException e2) {
            e2.printStackTrace();
        }

    }

    /**
     * Forward the notification to the observers
     */
    @Override
    public void update(Observable o, Object arg) {
        // Observable ignores notifyObservers unless setChanged was called first. The notification
        // carries no argument, so the source and arg received here are not passed on.
        setChanged();
        notifyObservers();

    }

    @Override
    public void setIndex(Index index) throws IOException {
        indexHandler.openDirectory(index.getPath());
    }

}
