/*
 * Static facade that forwards each call to one WebCrawlingSeedManager created when the class
 * loads. New and edited seeds are passed as whole objects, while lookup and deletion use a name
 * string. Checked exceptions from the manager, whether naming, database or malformed URL, reach
 * the caller unchanged.
 */
package uoc.tfg.invoke.webcrawling;

import java.net.MalformedURLException;
import java.util.List;

import javax.naming.NamingException;

import uoc.tfg.exception.DatabaseException;
import uoc.tfg.manager.webcrawling.IWebCrawlingSeedManager;
import uoc.tfg.manager.webcrawling.WebCrawlingSeedManager;
import uoc.tfg.model.news.webcrawler.WebCrawlingSeed;

public class WebCrawlingSeedInvoke {
	
	private static IWebCrawlingSeedManager manager = new WebCrawlingSeedManager();
	
	public static void newWebCrawlingSeed (WebCrawlingSeed wcs) throws NamingException {
		manager.newWebCrawlingSeed(wcs);
	}
	
	public static void editWebCrawlingSeed (WebCrawlingSeed wcs) throws NamingException {
		manager.editWebCrawlingSeed(wcs);
	}
	
	/**
	 * Seeds are addressed by their name for deletion and lookup.
	 */
	public static void deleteWebCrawlingSeed (String name) throws DatabaseException, NamingException {
		manager.deleteWebCrawlingSeed(name);
	}
	
	/**
	 * Besides database and naming errors, a lookup can raise MalformedURLException from the
	 * manager.
	 */
	public static WebCrawlingSeed getWebCrawlingSeed (String name) throws MalformedURLException, DatabaseException, NamingException {
		return manager.getWebCrawlingSeed(name);
	}
	
	/**
	 * The whole list is fetched in one call, with the same URL and naming errors as a single
	 * lookup.
	 */
	public static List<WebCrawlingSeed> getAllWebCrawlingSeed () throws MalformedURLException, NamingException {
		return manager.getAllWebCrawlingSeed();
	}

}
