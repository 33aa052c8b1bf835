/*
 * Static facade that forwards each call to one WebCrawlingStrategyManager shared by all callers
 * and created at class load. Strategies travel as the IWebCrawlingStrategy interface and are
 * addressed by name for lookup and deletion. Checked exceptions from the manager pass through
 * untouched.
 */
package uoc.tfg.invoke.webcrawling;

import java.net.MalformedURLException;
import java.util.List;

import javax.naming.NamingException;

import uoc.tfg.exception.DatabaseException;
import uoc.tfg.manager.webcrawling.IWebCrawlingStrategyManager;
import uoc.tfg.manager.webcrawling.WebCrawlingStrategyManager;
import uoc.tfg.model.news.webcrawler.IWebCrawlingStrategy;

/**
 * Web Crawling Strategy invoke.
 */
public class WebCrawlingStrategyInvoke {

	private static IWebCrawlingStrategyManager manager = new WebCrawlingStrategyManager();

	/**
	 * Unlike edit, creating a strategy declares no checked exception.
	 */
	public static void newWebCrawlingStrategy(IWebCrawlingStrategy wcs) {
		manager.newWebCrawlingStrategy(wcs);
	}

	public static void editWebCrawlingStrategy(IWebCrawlingStrategy wcs) throws NamingException {
		manager.editWebCrawlingStrategy(wcs);
	}

	public static void deleteWebCrawlingStrategy(String name) throws DatabaseException, NamingException {
		manager.deleteWebCrawlingStrategy(name);
	}

	/**
	 * The name is the key, and naming, database and malformed URL errors from the manager all
	 * reach the caller.
	 */
	public static IWebCrawlingStrategy getWebCrawlingStrategy(String name)
			throws NamingException, DatabaseException, MalformedURLException {
		return manager.getWebCrawlingStrategy(name);
	}

	public static List<IWebCrawlingStrategy> getAllWebCrawlingStrategy() throws NamingException, MalformedURLException {
		return manager.getAllWebCrawlingStrategy();
	}

}
