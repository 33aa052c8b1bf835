package uoc.tfg.model.news.webfeed;

import com.sun.syndication.feed.synd.SyndEntry;
import com.sun.syndication.feed.synd.SyndFeed;
import com.sun.syndication.io.SyndFeedInput;
import com.sun.syndication.io.XmlReader;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.lucene.document.Document;

import uoc.tfg.exception.WebFeedException;
import uoc.tfg.invoke.webfeed.WebFeedURLInvoke;
import uoc.tfg.model.Status;
import uoc.tfg.model.news.IWebContentParser;
import uoc.tfg.model.news.IWebContentPuller;
import uoc.tfg.model.news.WebContent;
import uoc.tfg.model.news.WebContentSimpleParser;

/**
 * Web feed reader.
 * 
 * @see uoc.tfg.model.news.webfeed.IWebFeedReader
 */
public class WebFeedReader extends Observable implements IWebFeedReader
{
	private static final long serialVersionUID = 8455129738033346595L;

	/** Subscription data */
	private WebFeedSubscription subscription;

	/** Status of the current web reader */
	private volatile Status status = Status.STOPPED;

	/** Content parser for updates */
	private IWebContentParser contentParser;

	/** Content puller for updates */
	private IWebContentPuller contentPuller;

	/** List with all entries of the web feed */
	private List<SyndEntry> allEntries;
	
	/** Queue with last entries of the web feed */
	private Queue<SyndEntry> lastEntries;

	/**
	 * Thread executor.
	 * 
	 * @see java.util.concurrent.AbstractExecutorService
	 */
	private ExecutorService executor;

	/**
	 * Constructs a WebFeedReader object.
	 * 
	 * @param subscription A subscription to read the web feeds.
	 * @param contentPuller A content puller for updating the system.
	 * 
	 * @see uoc.tfg.model.news.webfeed.WebFeedSubscription
	 */
	public WebFeedReader(WebFeedSubscription subscription, IWebContentPuller contentPuller)
	{
		this.subscription = subscription;
		// The puller observes this reader and is notified on each status change and each new
		// entry.
		this.addObserver(contentPuller);
		// The parser is fixed here; no setter replaces it.
		this.contentParser = new WebContentSimpleParser();
		this.contentPuller = contentPuller;
		this.allEntries = new ArrayList<SyndEntry>();
		this.lastEntries = new ConcurrentLinkedDeque<SyndEntry>();
		this.executor = Executors.newSingleThreadScheduledExecutor();
	}

	/**
	 * Iterates through each url to see if there has been new entries, get them and update the model.
	 * @param urls Set of URL's to check
	 * @throws Exception In case of error.
	 */
	private synchronized void getRssFeeds(List<WebFeedURL> urls) throws Exception
	{
		// This holds the reader's lock for the whole pass, network I/O included. pause, resume,
		// stop and setStatus block until the pass ends.
		for (WebFeedURL url : urls)
		{
			// An error in this feed is printed and the pass goes on with the next feed. This feed
			// keeps its old lastPoll, so its entries are read again next pass.
			try
			{
				HttpURLConnection con = (HttpURLConnection) url.getUrl().openConnection();
				SyndFeedInput input = new SyndFeedInput();
				SyndFeed feed = input.build(new XmlReader(con));
				List<SyndEntry> entries = feed.getEntries();
				Iterator<SyndEntry> itEntries = entries.iterator();

				// Process the entries published after the last poll
				SyndEntry entry;
				while (itEntries.hasNext())
				{
					entry = itEntries.next();
					// Entries without a published date are never taken. The comparison is strict, so
					// an entry dated exactly at lastPoll is skipped.
					if (entry.getPublishedDate() != null && entry.getPublishedDate().after(url.getLastPoll()))
					{
						addEntry(entry);
						// An entry whose link is not a valid URL, or whose page cannot be read, is
						// printed and skipped; the later entries are still read.
						try
						{
							URL link = new URL(entry.getLink());
							if (this.urlIsVisitable(link))
							{
								WebContent wc = contentParser.getWebContent(link);
								Document doc = contentParser.getDocument(link);
								this.contentPuller.update(wc);
								this.contentPuller.update(doc);
							}
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
				// Update last poll date and store it, so a later reading skips the entries read now
				url.setLastPoll();
				WebFeedURLInvoke.editWebFeedURL(url);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Checks if the url can be visited
	 * @param link The url to visit
	 * @return true if url can be visited, false if not
	 */
	private boolean urlIsVisitable(URL link)
	{
		return true;
	}

	/**
	 * Starts the web feed reader.
	 * 
	 * @throws WebFeedException If the web feed reader is already running.
	 */
	@Override
	public synchronized void startWebFeedReader() throws WebFeedException
	{
		// We try to start the web feed
		if (this.status.getValue() == Status.STOPPED.getValue())
		{
			// Status must be RUNNING before submitting, or run() would exit immediately.
			setStatus(Status.RUNNING);
			executor.execute(this);
		}
		else
		{
			throw new WebFeedException(WebFeedException.READER_RUNNING);
		}
	}

	/**
	 * Pauses the web feed reader
	 */
	@Override
	public synchronized void pauseWebFeedReader()
	{
		setStatus(Status.PAUSED);
	}

	/**
	 * Resumes the web feed reader
	 */
	@Override
	public synchronized void resumeWebFeedReader()
	{
		setStatus(Status.RUNNING);
	}

	/**
	 * Stops the web feed reader
	 */
	@Override
	public synchronized void stopWebFeedReader()
	{
		setStatus(Status.STOPPED);
	}

	@Override
	public void run()
	{
		// A stop takes effect only after the current pass and one poll interval.
		while (this.status.isnot(Status.STOPPED))
		{
			try
			{
				this.getRssFeeds(subscription.getUrls());
			} catch (Exception e1)
			{
				e1.printStackTrace();
			}
			while (this.status.is(Status.PAUSED))
			{
				try
				{
					Thread.sleep(subscription.getPollInterval());
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			try
			{
				// The poll interval is in milliseconds; 0 polls back to back.
				Thread.sleep(subscription.getPollInterval());
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the web feed reader name.
	 * 
	 * @return The web feed reader name.
	 */
	@Override
	public String getName()
	{
		return subscription.getName();
	}

	/**
	 * Returns the web feed subscription.
	 * 
	 * @return The related subscription.
	 */
	public WebFeedSubscription getSubscription()
	{
		return subscription;
	}

	/**
	 * Sets the subscription.
	 * 
	 * @param subscription The subscription to set.
	 */
	public void setSubscription(WebFeedSubscription subscription)
	{
		this.subscription = subscription;
	}

	/**
	 * Returns the current status of the web reader
	 * {@link uoc.tfg.model.Status}.
	 */
	@Override
	public Status getStatus()
	{
		return status;
	}

	/**
	 * Sets the new status for the web reader.
	 */
	@Override
	public synchronized void setStatus(Status status)
	{
		this.status = status;
		this.setChanged();
		this.notifyObservers();
	}

	/**
	 * Returns all the entries got in the web feed
	 * @return
	 */
	public List<SyndEntry> getAllEntries()
	{
		return allEntries;
	}
	
	/**
	 * Sets the all entries read in the web feed
	 * @param allEntries the allEntries set
	 */
	public void setAllEntries(List<SyndEntry> allEntries)
	{
		this.allEntries = allEntries;
	}

	/**
	 * Returns the last entries
	 */
	@Override
	public Queue<SyndEntry> getLastEntries()
	{
		return lastEntries;
	}
	
	/**
	 * Sets the last entries read in the web feed
	 * @param lastEntries the lastEntries set
	 */
	public void setLastEntries(Queue<SyndEntry> lastEntries)
	{
		this.lastEntries = lastEntries;
	}

	/**
	 * Adds an entry to the entry collections and notifies the observers.
	 * 
	 * @param entry
	 */
	private synchronized void addEntry(SyndEntry entry)
	{
		this.allEntries.add(entry);
		this.lastEntries.add(entry);
		this.setChanged();
		this.notifyObservers();
	}
}
