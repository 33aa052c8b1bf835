package uoc.tfg.model.news.webcrawler;

import java.io.IOException;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.lucene.document.Document;
import org.apache.tika.exception.TikaException;
import org.xml.sax.SAXException;

import uoc.tfg.exception.WebCrawlingException;
import uoc.tfg.model.Status;
import uoc.tfg.model.news.IWebContentPuller;
import uoc.tfg.model.news.WebContent;

/**
 * Web crawler class.
 * 
 * @see uoc.tfg.model.news.webcrawler.IWebCrawler
 */
public class WebCrawler extends Observable implements IWebCrawler
{
	/** Web crawling strategy */
	private IWebCrawlingStrategy strategy;
	
	/** Status of the current web crawler */
	private volatile Status status = Status.STOPPED;

	/** Number of visited urls */
	private int numVisitedUrls = 0;

	/** Set with visited urls */
	private Set<String> visitedUrls = new HashSet<String>();

	/** Content puller for updates */
	private IWebContentPuller contentPuller;

	/** List with all entries of the web crawler */
	private List<WebContent> allEntries;

	/** Queue with last entries of the web crawler */
	private Queue<WebContent> lastEntries;

	/**
	 * Thread executor.
	 * 
	 * @see java.util.concurrent.AbstractExecutorService
	 */
	private ExecutorService executor;

	/**
	 * Constructs a WebCrawler object.
	 * 
	 * @param strategy A strategy which contains all parameters to crawl web content.
	 * @param contentPuller A content puller for updating the system.
	 * 
	 * @see uoc.tfg.model.news.webcrawler.IWebCrawlingStrategy
	 */
	public WebCrawler(IWebCrawlingStrategy strategy, IWebContentPuller contentPuller)
	{
		this.strategy = strategy;
		this.contentPuller = contentPuller;
		this.allEntries = new ArrayList<WebContent>();
		this.lastEntries = new ConcurrentLinkedDeque<WebContent>();
		// The puller observes this crawler and is notified on every status change, visited URL and
		// new entry. Observable calls it synchronously on the thread that made the change.
		this.addObserver(this.contentPuller);
		// A single worker thread, so crawl tasks run one at a time.
		this.executor = Executors.newSingleThreadScheduledExecutor();
	}

	/**
	 * Start the crawling process.
	 * 
	 * @throws WebCrawlingException If there is a crawling process running.
	 */
	@Override
	public synchronized void startWebCrawler() throws WebCrawlingException
	{
		// We try to start the web crawler
		if (this.status.getValue() == Status.STOPPED.getValue())
		{
			// Status must be RUNNING before the task is submitted, or run() would see STOPPED and
			// return at once.
			setStatus(Status.RUNNING);
			executor.execute(this);
		} else
		{
			// PAUSED counts as running here; only a STOPPED crawler can be started.
			throw new WebCrawlingException(WebCrawlingException.CRAWLER_RUNNING);
		}
	}

	/**
	 * Pauses the web crawler
	 */
	@Override
	public synchronized void pauseWebCrawler()
	{
		setStatus(Status.PAUSED);
	}

	/**
	 * Resumes the web crawler
	 */
	@Override
	public synchronized void resumeWebCrawler()
	{
		setStatus(Status.RUNNING);
	}

	/**
	 * Stops the web crawler
	 */
	@Override
	public synchronized void stopWebCrawler()
	{
		setStatus(Status.STOPPED);
	}

	/**
	 * Run the crawling process.
	 * 
	 * <ol>
	 * <li>Get the next URL to visit from the strategy.</li>
	 * <li>Get its web content and, if it has priority, update the model.</li>
	 * <li>Find the links inside the content and add those of interest to the seed.</li>
	 * <li>Wait the strategy delay and check the exit criteria.</li>
	 * </ol>
	 */
	@Override
	public void run()
	{
		// A stop takes effect at the next check, after the current URL, the delay and the exit
		// check have finished.
		while (this.status.isnot(Status.STOPPED))
		{
			// We get the next URL to visit
			WebCrawlingURL url = this.strategy.getNextUrl();
			// A null URL means nothing is queued, and a URL already visited (queued again from
			// another page) is skipped; the cycle still waits and checks the exit criteria.
			if (url != null && !visitedUrls.contains(url.getUrlText()))
			{
				System.out.println(url.getUrlText() + "  " +  url.getDepth());
				// We add the url to visited urls
				addVisitedUrl(url.getUrlText());
				// p is the page's priority and is also given to every link queued from this page.
				int p;
				WebContent content = null;
				try
				{
					// Processing URL
					// We get the web content
					content = this.strategy.getContentParser().getWebContent(url.getUrl());
				} catch (IOException | ParseException e)
				{
				}
				if (content != null)
				{
					// Checking priority
					// If priority != 0, the content is of interest
					p = strategy.getContentParser().getPriority(content);
					// Content with priority 0 is not stored, but its links are still followed.
					if (p != 0)
					{
						// The web content and document are of interest to the user
						// We process the web content and update the model
						Document doc = null;
						try
						{
							// We get the document
							doc = this.strategy.getContentParser().getDocument(content.getUrl());

						} catch (IOException | SAXException | TikaException | ParseException e)
						{
						}
						try
						{
							// The content is pushed before it is recorded as an entry, then the
							// document. doc is null here if getDocument failed.
							contentPuller.update(content);
							this.addEntry(content);
							this.contentPuller.update(doc);
						} catch (Exception e)
						{
						}
					}
					// Analyze content, follow links
					List<URL> urls = null;
					try
					{
						// Find all links inside content
						urls = this.strategy.getContentParser().findLinksInContent(url.getUrl());
					} catch (IOException e)
					{
					}
					// The depth test uses the parent's depth. With max depth 2, links on a depth-1
					// page are queued at depth 2, and links on a depth-2 page are not queued.
					if (urls != null)
					{
						// Check all links before continue
						for (URL u : urls)
						{
							// If the url is not visited, we are below the max depth and it is of interest, we continue
							if (!visitedUrls.contains(u.toString()) && url.getDepth() < this.strategy.getMaxDepth()
									&& this.IsOfInterest(u.toString()))
							{
								// We build a new url
								this.strategy.getSeed()
										.getUrls()
										.add(new WebCrawlingURL(u, p, url.getDepth() + 1));
							}
						}
					}
				}
			}
			// A pause only takes effect after the current URL is fully handled. While paused, the
			// status is rechecked every delay.
			while (this.status.is(Status.PAUSED))
			{
				try
				{
					Thread.sleep(this.strategy.getDelay());
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}

			}
			
			// getDelay() is in milliseconds.
			try
			{
				// Sleep until next cycle
				Thread.sleep(this.strategy.getDelay());
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			// Checked after the delay, so every start handles at least one cycle.
			this.checkExit();
		}
	}

	/**
	 * Returns if the url is of interest for the user
	 * @param text
	 * @return
	 */
	private boolean IsOfInterest(String text)
	{
		if (text.matches("(.)*[Ii][Bb][Ee][Xx](.)*"))
			return true;
		return false;
	}

	/**
	 * Adds a url text for further check
	 * @param url to visit
	 */
	private void addVisitedUrl(String url)
	{
		// The counter increases on every call; run calls this only for a URL not yet in the set,
		// so it counts distinct URLs.
		this.visitedUrls.add(url);
		this.numVisitedUrls++;
		this.setChanged();
		this.notifyObservers();
	}

	/**
	 * Checks if the url can be visited
	 * @param url The url to visit
	 * @return true if url can be visited, false if not
	 */
	private boolean urlIsVisitable(URL url)
	{
		return false;
	}

	/**
	 * Check if it is needed to exit the web crawler after each iteration
	 */
	public synchronized void checkExit()
	{
		// The strategy receives this crawler, so it can base its decision on its counters or
		// entries.
		if (this.strategy.exitCriteria(this))
		{
			setStatus(Status.STOPPED);
		}
	}

	/**
	 * Returns the web crawler name.
	 * 
	 * @return The web crawler name.
	 */
	@Override
	public String getName()
	{
		return strategy.getStrategyName();
	}

	/**
	 * Returns the current status of the web crawler
	 * {@link uoc.tfg.model.Status}.
	 */
	@Override
	public Status getStatus()
	{
		return status;
	}

	/**
	 * Sets the new status for the web crawler.
	 */
	@Override
	public synchronized void setStatus(Status status)
	{
		// Observers are notified even when the new status equals the old one.
		this.status = status;
		this.setChanged();
		this.notifyObservers();
	}

	@Override
	public int getNumVisitedUrls()
	{
		return numVisitedUrls;
	}

	/**
	 * Unlike addVisitedUrl, this does not notify observers.
	 */
	@Override
	public void setNumVisitedUrls(int numVisitedUrls)
	{
		this.numVisitedUrls = numVisitedUrls;
	}
	
	/**
	 * Returns all the entries got in the web crawler
	 */
	@Override
	public List<WebContent> getAllEntries()
	{
		return allEntries;
	}

	/**
	 * Sets the all entries read in the web crawler
	 * @param allEntries the allEntries set
	 */
	public void setAllEntries(List<WebContent> allEntries)
	{
		this.allEntries = allEntries;
	}

	/**
	 * Returns the last entries
	 */
	@Override
	public Queue<WebContent> getLastEntries()
	{
		return lastEntries;
	}

	/**
	 * Sets the last entries read in the web crawler
	 * @param lastEntries the lastEntries set
	 */
	public void setLastEntries(Queue<WebContent> lastEntries)
	{
		this.lastEntries = lastEntries;
	}

	/**
	 * Adds an entry to the entry collections and notifies the observers.
	 * 
	 * @param entry
	 */
	private synchronized void addEntry(WebContent entry)
	{
		// Both collections grow without bound. getAllEntries returns this same live list.
		this.allEntries.add(entry);
		this.lastEntries.add(entry);
		this.setChanged();
		this.notifyObservers();
	}
}
