/*
 * Defines the controls for one running feed reader. It can be started, paused, resumed and
 * stopped, and it reports its name, status text and latest entries. Observers can be registered
 * for its notifications, and the index it writes to can be switched.
 */
package uoc.tfg.manager.webfeed;

import com.sun.syndication.feed.synd.SyndEntry;

import java.io.IOException;
import java.util.Observer;
import java.util.Queue;

import uoc.tfg.exception.WebFeedException;
import uoc.tfg.model.document.Index;

/**
 * Interface for the web feed reader manager.
 */
public interface IWebFeedReaderManager {

    public void startWebFeedReader() throws WebFeedException;

    public void pausetWebFeedReader();

    public void resumeWebFeedReader();

    public void stopWebFeedReader();

    public void addObserver(Observer observer);

    public String getName();

    public String getStatus();

    public Queue<SyndEntry> getLastEntries();

    public void setIndex(Index index) throws IOException;

}
