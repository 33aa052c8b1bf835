package uoc.tfg.model.news.webcrawler;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * A crawling URL: the address to visit, its name and description, the depth at which the crawler
 * found it and the priority that orders it in the seed's queue.
 * 
 * @see uoc.tfg.model.news.webcrawler.WebCrawlingSeed
 */
public class WebCrawlingURL implements Comparable<WebCrawlingURL>, Serializable
{
	private static final long serialVersionUID = 5016389357154183425L;

	/** The url */
	private URL url;

	/** The url name */
	private String name;

	/** The url description */
	private String description;

	/** Priority in the seed's queue, the highest first */
	private int priority;

	/** Number of links followed from the seed to reach this url */
	private int depth;

	public WebCrawlingURL() throws MalformedURLException
	{
		this(null, null, "http://");
	}

	/**
	 * Constructs a WebCrawlingURL object for a seed, at depth 0.
	 * 
	 * @param name Url name.
	 * @param description Url description.
	 * @param url Url text.
	 * @throws MalformedURLException If the URL is wrong.
	 */
	public WebCrawlingURL(String name, String description, String url) throws MalformedURLException
	{
		this(new URL(url), 0, 0);
		this.name = name;
		this.description = description;
	}

	/**
	 * Constructs a WebCrawlingURL object for a link found while crawling.
	 * 
	 * @param url Url found.
	 * @param priority Its priority.
	 * @param depth Its depth.
	 */
	public WebCrawlingURL(URL url, int priority, int depth)
	{
		this.url = url;
		this.priority = priority;
		this.depth = depth;
	}

	/**
	 * Urls with a higher priority come first.
	 */
	@Override
	public int compareTo(WebCrawlingURL o)
	{
		return Integer.compare(o.priority, this.priority);
	}

	public URL getUrl()
	{
		return url;
	}

	public void setUrl(URL url)
	{
		this.url = url;
	}

	/**
	 * Returns the url as text
	 * @return
	 */
	public String getUrlText()
	{
		return url.toString();
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public int getDepth()
	{
		return depth;
	}
}
