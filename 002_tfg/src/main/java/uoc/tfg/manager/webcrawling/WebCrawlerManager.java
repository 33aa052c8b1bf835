/*
 * Wraps one crawler built from a strategy and acts as the sink for what that crawler pulls. Each
 * fetched WebContent is persisted through DatabaseManager, and each Lucene Document is added to
 * the index at the given path. Change events from any observed object are relayed to the observer
 * registered at construction. Control calls are forwarded to the crawler, and the getters return
 * null, or -1 for the URL count, when no crawler is set.
 */
package uoc.tfg.manager.webcrawling;

import java.io.IOException;
import java.util.Observable;
import java.util.Observer;
import java.util.Queue;

import org.apache.lucene.document.Document;

import uoc.tfg.exception.WebCrawlingException;
import uoc.tfg.jpa.DatabaseManager;
import uoc.tfg.jpa.news.WebContentJPA;
import uoc.tfg.model.Status;
import uoc.tfg.model.document.IIndexHandler;
import uoc.tfg.model.document.Index;
import uoc.tfg.model.document.IndexHandler;
import uoc.tfg.model.news.IWebContentPuller;
import uoc.tfg.model.news.WebContent;
import uoc.tfg.model.news.webcrawler.IWebCrawler;
import uoc.tfg.model.news.webcrawler.IWebCrawlingStrategy;
import uoc.tfg.model.news.webcrawler.WebCrawler;

public class WebCrawlerManager extends Observable implements IWebCrawlerManager, IWebContentPuller {

    private IWebCrawler webCrawler;
    
    private IIndexHandler indexHandler;

    /**
     * Passes itself to the crawler as the puller, so the crawler's results come back through the
     * update methods below. The index handler is bound to the Index's path, and an IOException
     * there aborts construction.
     */
    public WebCrawlerManager(IWebCrawlingStrategy wcs, Index i, Observer o) throws IOException {
        webCrawler = new WebCrawler(wcs, this);
        indexHandler = new IndexHandler(i.getPath());
        addObserver(o);
    }

    @Override
    public String getName() {
        if (webCrawler != null) {
            return webCrawler.getName();
        }
        return null;
    }

    @Override
    public String getStatus() {
        if (webCrawler != null) {
            return webCrawler.getStatus().toString();
        }
        return null;
    }

    @Override
    public int getVisitedUrls() {
        if (webCrawler != null) {
            return webCrawler.getNumVisitedUrls();
        }
        // -1 stands for "no crawler", which keeps it apart from a real count of 0.
        return -1;
    }

    @Override
    public void setStatus(Status s) {
        if (webCrawler != null) {
            webCrawler.setStatus(s);
        }
    }

    @Override
    public void startWebCrawler() throws WebCrawlingException {
        if (webCrawler != null) {
            webCrawler.startWebCrawler();
        }
    }

    @Override
    public void pauseWebCrawler() {
        if (webCrawler != null) {
            webCrawler.pauseWebCrawler();
        }
    }

    @Override
    public void resumeWebCrawler() {
        if (webCrawler != null) {
            webCrawler.resumeWebCrawler();
        }
    }

    @Override
    public void stopWebCrawler() {
        if (webCrawler != null) {
            webCrawler.stopWebCrawler();
        }
    }

    /**
     * Each content item is wrapped in its JPA entity and persisted only when it is not null.
     */
    @Override
    public void update(WebContent content) throws Exception {
        WebContentJPA cJPA = new WebContentJPA(content);
        if (content != null) {
            DatabaseManager.persist(cJPA);
        }
    }

    /**
     * A writer is created before every add. An IOException is printed and the document is dropped,
     * not rethrown to the crawler.
     */
    @Override
    public void update(Document doc) {
        try {
            indexHandler.createIndexWriter();
            indexHandler.addDocument(doc);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * setChanged must come first, because notifyObservers does nothing otherwise. The incoming
     * source and argument are ignored, and the observers are notified with no argument.
     */
    @Override
    public void update(Observable o, Object arg) {
        setChanged();
        notifyObservers();
    }

    @Override
    public Queue<WebContent> getLastEntries() {
        return webCrawler.getLastEntries();
    }

}
