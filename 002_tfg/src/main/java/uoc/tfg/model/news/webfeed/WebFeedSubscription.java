package uoc.tfg.model.news.webfeed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import uoc.tfg.model.news.WebContent;

/**
 * A web feed subscription is a list of web feeds of the same topic.
 * 
 */
public class WebFeedSubscription implements Serializable
{
	private static final long serialVersionUID = 8725422432136384602L;

	/** The feed rss name */
	private String name;

	/** The feed rss description */
	private String description;
	
	/** The feed rss url's */
	private List<WebFeedURL> providers;
	
	/** The poll interval for every reader */
	private long pollInterval;

	public WebFeedSubscription()
	{
		// The default has null URLs and a 0 poll interval. URLs must be set before a reader runs,
		// since the reader iterates over them.
		this(null, null, null, 0);
	}
	
	/**
	 * Constructs a WebFeedSubscription object.
	 * 
	 * @param name Subscription name.
	 * @param description Subscription description.
	 * @param urls List of web feed urls.
	 * @param pollInterval Poll interval to check new entries.
	 */
	public WebFeedSubscription(String name, String description, List<WebFeedURL> urls, long pollInterval)
	{
		this.setName(name);
		this.setDescription(description);
		this.providers = new ArrayList<WebFeedURL>();
		// The caller's list is kept by reference, so later changes to it change the subscription.
		this.setUrls(urls);
		this.setPollInterval(pollInterval);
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
	public List<WebFeedURL> getUrls()
	{
		return providers;
	}

	/**
	 * @param urls the urls to set
	 */
	public void setUrls(List<WebFeedURL> urls)
	{
		this.providers = urls;
	}

	/**
	 * @return the pollInterval
	 */
	public long getPollInterval()
	{
		// Milliseconds, used by WebFeedReader as the sleep between passes.
		return pollInterval;
	}

	/**
	 * @param pollInterval the pollInterval to set
	 */
	public void setPollInterval(long pollInterval)
	{
		this.pollInterval = pollInterval;
	}

	public boolean isRelevant(WebContent wc)
	{
		return true;
	}
}
