/*
 * Persists one feed URL in feed_url, keyed by the URL string, with a name, a description, a format
 * name and the time it was last polled. Converting from WebFeedURL flattens the URL and format to
 * strings through the five-argument constructor. getWebFeedURL rebuilds the model, resolving the
 * stored format name with WebFeedFormat.getValueOf.
 */
package uoc.tfg.jpa.news.webfeed;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import uoc.tfg.model.news.webfeed.WebFeedFormat;
import uoc.tfg.model.news.webfeed.WebFeedURL;

/**
 * The persistent class for the feed_url database table.
 * 
 */
@Entity
@Table(name="feed_url")
@NamedQuery(name="WebFeedURLJPA.findAll", query="SELECT w FROM WebFeedURLJPA w")
public class WebFeedURLJPA implements Serializable {
	private static final long serialVersionUID = -5892204200231180513L;

	@Id
	private String url;

	@Temporal(TemporalType.TIMESTAMP)
	private Date lastpoll;

	@Column(name="url_description")
	private String urlDescription;

	@Column(name="url_format")
	private String urlFormat;

	@Column(name="url_name")
	private String urlName;

	public WebFeedURLJPA() {
		//Default constructor
	}

	public WebFeedURLJPA(WebFeedURL wfu) {
		// Delegates to the field constructor; the model's URL and format must be non-null, since
		// toString is called on each.
		this(wfu.getUrl().toString(), wfu.getName(), wfu.getDescription(), wfu.getWebFeedformat().toString(), wfu.getLastPoll());
	}

	public WebFeedURLJPA(String url, String name, String description, String webFeedformat, Date lastPoll) {
		this.url=url;
		this.urlName=name;
		this.urlDescription=description;
		this.urlFormat=webFeedformat;
		this.lastpoll=lastPoll;
	}

	public WebFeedURL getWebFeedURL() throws MalformedURLException{
		// setUrl and setUrlFormat accept any string, so this call is where the stored url and
		// format are first turned back into model values.
		return new WebFeedURL(getUrl(), getUrlName(), getUrlDescription(), WebFeedFormat.getValueOf(this.urlFormat), getLastpoll());
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Date getLastpoll() {
		return lastpoll;
	}

	public void setLastpoll(Date lastpoll) {
		this.lastpoll = lastpoll;
	}

	public String getUrlDescription() {
		return urlDescription;
	}

	public void setUrlDescription(String urlDescription) {
		this.urlDescription = urlDescription;
	}

	public String getUrlFormat() {
		return urlFormat;
	}

	public void setUrlFormat(String urlFormat) {
		this.urlFormat = urlFormat;
	}

	public String getUrlName() {
		return urlName;
	}

	public void setUrlName(String urlName) {
		this.urlName = urlName;
	}

}
