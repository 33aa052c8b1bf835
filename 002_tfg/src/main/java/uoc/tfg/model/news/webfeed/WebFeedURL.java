package uoc.tfg.model.news.webfeed;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

/**
 * A web feed url contain the web feed url itself and a value representing last time read.
 * 
 * @see uoc.tfg.model.news.webfeed.WebFeedReader
 */
public class WebFeedURL implements Serializable
{
	private static final long serialVersionUID = -3176032055846605368L;

	/** The feed rss url */
	private URL url;

	/** The feed rss name */
	private String name;
	
	/** The feed rss description */
	private String description;
	
	/** The web feed format (Atom, RSS...) */
	private WebFeedFormat webFeedformat;

	/** The feed rss lastPoll */
	private Date lastPoll;

	public WebFeedURL() throws MalformedURLException
	{
		this("http://", null, null, null, new Date(0));
	}
	
	/**
	 * Constructs a WebFeedURL object.
	 * 
	 * @param url Web feed url involved.
	 * @param lastPoll Last check for new entries.
	 * @throws MalformedURLException If the URL is wrong.
	 */
	public WebFeedURL(String url, String name, String description, WebFeedFormat format, Date lastPoll) throws MalformedURLException
	{
		this(new URL(url), name, description, format, lastPoll);
	}

	/**
	 * Constructs a WebFeedURL object.
	 * 
	 * @param url Web feed url to check
	 * @param name Its name
	 * @param description Description
	 * @param format Format of the web feed (RSS, ATOM)
	 * @param lastPoll Date when it was polled the last time
	 * @throws MalformedURLException In case the url is not well formed
	 */
	public WebFeedURL(URL url, String name, String description, WebFeedFormat format, Date lastPoll) throws MalformedURLException
	{
		this.setUrl(url);
		this.setName(name);
		this.setDescription(description);
		this.setWebFeedformat(format);
		// The Date is kept by reference; setLastPoll() replaces it.
		this.lastPoll = lastPoll;
	}

	/**
	 * @return the url
	 */
	public URL getUrl()
	{
		return url;
	}

	/**
	 * Return the URL in String version
	 * @return the url
	 */
	public String getUrlText()
	{
		// A null url throws NullPointerException.
		return url.toString();
	}

	/**
	 * @param url the url to set
	 */
	public void setUrl(URL url)
	{
		this.url = url;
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
	 * @return the webFeedformat
	 */
	public WebFeedFormat getWebFeedformat()
	{
		return webFeedformat;
	}

	/**
	 * @param webFeedformat the webFeedformat to set
	 */
	public void setWebFeedformat(WebFeedFormat webFeedformat)
	{
		this.webFeedformat = webFeedformat;
	}

	/**
	 * @return the lastPoll
	 */
	public Date getLastPoll()
	{
		// Returns the live Date, not a copy.
		return lastPoll;
	}

	/**
	 * Set the last time read
	 */
	public void setLastPoll()
	{
		// A new Date, as the one read may be shared with the stored row's cached copy, and a change
		// made in place would go unseen when the row is written.
		this.lastPoll = new Date();
	}

	/**
	 * Set the last time read
	 */
	public void setLastPoll(Date lastPoll)
	{
		this.lastPoll = lastPoll;
	}
}
