package uoc.tfg.invoke.webcrawling;

import java.net.MalformedURLException;
import java.util.List;

import javax.naming.NamingException;

import uoc.tfg.exception.DatabaseException;
import uoc.tfg.manager.webcrawling.IWebCrawlingSeedManager;
import uoc.tfg.manager.webcrawling.WebCrawlingSeedManager;
import uoc.tfg.model.news.webcrawler.WebCrawlingSeed;

public class WebCrawlingSeedInvoke {
	
	/**
	 * One manager, created at class load, backs every static call and is shared by all callers.
	 */
	private static IWebCrawlingSeedManager manager = new WebCrawlingSeedManager();
	
	public static void newWebCrawlingURL (WebCrawlingSeed wcs) throws NamingException {
		manager.newWebCrawlingSeed(wcs);
	}
	
	public static void editWebCrawlingURL (WebCrawlingSeed wcs) throws NamingException {
		manager.editWebCrawlingSeed(wcs);
	}
	
	/**
	 * Seeds are addressed by their URL string for deletion and lookup.
	 */
	public static void deleteWebCrawlingSeed (String url) throws DatabaseException, NamingException {
		manager.deleteWebCrawlingSeed(url);
	}
	
	public static WebCrawlingSeed getWebCrawlingURL (String url) throws MalformedURLException, DatabaseException, NamingException {
		return manager.getWebCrawlingSeed(url);
	}
	
	public static List<WebCrawlingSeed> getAllWebCrawlingSeed () throws MalformedURLException, NamingException {
		return manager.getAllWebCrawlingSeed();
	}

}
