package uoc.tfg.jpa.news.webcrawling;

import java.io.Serializable;
import java.net.MalformedURLException;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import uoc.tfg.model.news.webcrawler.WebCrawlingURL;

/**
 * The persistent class for the crawling_url database table.
 * 
 */
@Entity
@Table(name="crawling_url")
@NamedQuery(name="WebCrawlingURLJPA.findAll", query="SELECT c FROM WebCrawlingURLJPA c")
public class WebCrawlingURLJPA implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The URL text is the primary key, one row per address.
	 */
	@Id
	private String url;

	@Column(name="url_name")
	private String urlName;

	private String description;

	public WebCrawlingURLJPA() {
	}

	public WebCrawlingURLJPA(WebCrawlingURL wcu) {
		this.url=wcu.getUrlText();
		this.urlName=wcu.getName();
		this.description=wcu.getDescription();
	}

	/**
	 * A stored url that no longer parses as a URL throws MalformedURLException here.
	 */
	public WebCrawlingURL getWebCrawlingURL() throws MalformedURLException{
		return new WebCrawlingURL(this.urlName, this.description, this.url);
	}

	public void setUrlName(String urlName) {
		this.urlName = urlName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
