package uoc.tfg.model.news.webcrawler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Queue;

/**
 * The seed is the set of URL that should be used to start the crawling session.
 */
public class WebCrawlingSeed implements Serializable
{
	private static final long serialVersionUID = 3306125621454956652L;

	/** The seed name */
	private String name;

	/** The seed description */
	private String description;

	/** The seed URL */
	private Queue<WebCrawlingURL> urls;

	public WebCrawlingSeed()
	{
		// URLs passed as a list are copied into a PriorityQueue. They come out in WebCrawlingURL's
		// natural order, which must be Comparable.
		this(null, null, new ArrayList<WebCrawlingURL>());
	}

	/**
	 * Constructs a WebCrawlingSeed object.
	 * 
	 * @param name Seed name.
	 * @param description Seed description.
	 * @param urls Seed urls.
	 */
	public WebCrawlingSeed(String name, String description, List<WebCrawlingURL> urls)
	{
		this.name = name;
		this.description = description;
		this.setURLs(urls);
	}

	/**
	 * Constructs a WebCrawlingSeed object.
	 * 
	 * @param name Seed name.
	 * @param description Seed description.
	 * @param urls Seed urls.
	 */
	public WebCrawlingSeed(String name, String description, Queue<WebCrawlingURL> urls)
	{
		this.name = name;
		this.description = description;
		// The given queue is kept by reference with its own ordering; it is not copied into a
		// PriorityQueue.
		this.urls = urls;
	}

	/**
	 * @return the name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * @return the description
	 */
	public String getDescription()
	{
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 * @return the urls
	 */
	public Queue<WebCrawlingURL> getUrls()
	{
		// Live queue; WebCrawler appends discovered links through it.
		return urls;
	}

	/**
	 * Gets the current urls in this set
	 * @return
	 */
	public List<WebCrawlingURL> getURLs()
	{
		// A copy in the queue's iteration order, which for a PriorityQueue is not priority order.
		List<WebCrawlingURL> urls = new ArrayList<WebCrawlingURL>();
		urls.addAll(this.urls);
		return urls;
	}

	/**
	 * @param urls the urls to set
	 */
	public void setUrls(Queue<WebCrawlingURL> urls)
	{
		this.urls = urls;
	}

	/**
	 * Sets the url list
	 * @param urls
	 */
	public void setURLs(List<WebCrawlingURL> urls)
	{
		// A null list throws NullPointerException.
		Queue<WebCrawlingURL> pq = new PriorityQueue<WebCrawlingURL>();
		for (WebCrawlingURL u : urls)
			pq.add(u);
		this.urls = pq;
	}
}
