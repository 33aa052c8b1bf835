/*
 * Static facade that sends every call to one WebCrawlingURLManager created when the class loads.
 * Stored URLs are created and edited as objects, while deletion and lookup use the URL string
 * itself as the key.
 */
package uoc.tfg.invoke.webcrawling;

import java.net.MalformedURLException;
import java.util.List;

import javax.naming.NamingException;

import uoc.tfg.exception.DatabaseException;
import uoc.tfg.manager.webcrawling.IWebCrawlingURLManager;
import uoc.tfg.manager.webcrawling.WebCrawlingURLManager;
import uoc.tfg.model.news.webcrawler.WebCrawlingURL;

/**
 * Web Crawling URL invoke.
 */
public class WebCrawlingURLInvoke {

	private static IWebCrawlingURLManager manager = new WebCrawlingURLManager();

	public static void newWebCrawlingURL(WebCrawlingURL wcu) throws NamingException {
		manager.newWebCrawlingURL(wcu);
	}

	public static void editWebCrawlingURL(WebCrawlingURL wcu) throws NamingException {
		manager.editWebCrawlingURL(wcu);
	}

	public static void deleteWebCrawlingURL(String url) throws NamingException, DatabaseException {
		manager.deleteWebCrawlingURL(url);
	}

	/**
	 * A lookup can fail with naming, malformed URL or database errors from the manager.
	 */
	public static WebCrawlingURL getWebCrawlingURL(String url)
			throws NamingException, MalformedURLException, DatabaseException {
		return manager.getWebCrawlingURL(url);
	}

	/**
	 * Listing all entries can raise naming and malformed URL errors, but declares no database
	 * error.
	 */
	public static List<WebCrawlingURL> getAllWebCrawlingURL() throws NamingException, MalformedURLException {
		return manager.getAllWebCrawlingURL();
	}

}
