/*
 * Holds one fetched page as a value set once: the constructor takes all five fields together, and
 * with only getters there is no way to change them afterwards.
 */
package uoc.tfg.model.news;

import java.net.URL;
import java.util.Date;

/**
 * The content of a web page: its address, title, format, last modification and text.
 */
public class WebContent {

	private URL url;
	private String title;
	private WebContentFormat format;
	private Date lastModified;
	private String content;

	/**
	 * No argument is checked, so any field may be null.
	 */
	public WebContent(URL url, String title, WebContentFormat format, Date lastModified, String content) {
		this.url = url;
		this.title = title;
		this.format = format;
		this.lastModified = lastModified;
		this.content = content;
	}

	public URL getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public WebContentFormat getFormat() {
		return format;
	}

	public Date getLastModified() {
		return lastModified;
	}

	public String getContent() {
		return content;
	}
}
