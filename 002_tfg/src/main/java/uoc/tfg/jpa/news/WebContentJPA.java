/*
 * Stores a fetched web page in the web_content table, keyed by its URL string, and converts
 * between the WebContent model and this entity. The model constructor flattens the URL and format
 * into strings. getWebContent rebuilds the model by reparsing the URL and resolving the format by
 * name, so the stored strings must survive that round trip.
 */
package uoc.tfg.jpa.news;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import uoc.tfg.model.news.WebContent;
import uoc.tfg.model.news.WebContentFormat;

/**
 * The persistent class for the web_content database table.
 * 
 */
@Entity
@Table(name="web_content")
@NamedQuery(name="WebContentJPA.findAll", query="SELECT w FROM WebContentJPA w")
public class WebContentJPA implements Serializable {
	private static final long serialVersionUID = -1880768606113791259L;

	@Id 
	private String url;

	private String content;

	private String format;

	@Temporal(TemporalType.TIMESTAMP)
	private Date last_modified;

	private String title;

	public WebContentJPA() {
	}

	/**
	 * The model's URL and format must be non-null, since toString is called on both.
	 */
	public WebContentJPA(WebContent wc) {
		this.url=wc.getUrl().toString();
		this.title=wc.getTitle();
		this.content=wc.getContent();
		this.format=wc.getFormat().toString();
		this.last_modified=wc.getLastModified();
	}

	public WebContent getWebContent() throws MalformedURLException{
		// Throws MalformedURLException when the stored url string cannot be parsed, for example
		// one written through setUrl.
		return new WebContent(new URL(url), title, WebContentFormat.getValueOf(format), last_modified, content);
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public Date getLastModified() {
		return last_modified;
	}

	public void setLastModified(Date lastModified) {
		this.last_modified = lastModified;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
