package uoc.tfg.invoke.webfeed;

import java.net.MalformedURLException;
import java.util.List;

import javax.naming.NamingException;

import uoc.tfg.exception.DatabaseException;
import uoc.tfg.manager.webfeed.IWebFeedURLManager;
import uoc.tfg.manager.webfeed.WebFeedURLManager;
import uoc.tfg.model.news.webfeed.WebFeedURL;

/**
 * Web Feed URL invocation layer. Here we invoke to the Web Feed URL manager. 
 *
 */
public class WebFeedURLInvoke {

	/**
	 * Manager for Web Feed URL
	 */
	private static IWebFeedURLManager manager = new WebFeedURLManager();
	
	/**
	 * Add new Web Feed URL
	 * 
	 * @param url	new Web Feed URL
	 * @throws NamingException
	 */
	public static void newWebFeedURL(WebFeedURL url) throws NamingException{
		// All methods share one manager, created when the class is loaded. Any state it keeps
		// lasts across calls and threads.
		manager.newWebFeedURL(url);
	}
	
	/**
	 * Edit Web Feed URL
	 * 
	 * @param url	edited Web Feed URL
	 * @throws NamingException
	 */
	public static void editWebFeedURL(WebFeedURL url) throws NamingException{
		manager.editWebFeedURL(url);
	}
	
	/**
	 * Delete Web Feed URL
	 * 
	 * @param url	Web Feed URL
	 * @throws NamingException
	 * @throws DatabaseException
	 */
	public static void deleteWebFeedURL(String url) throws NamingException, DatabaseException{
		// Delete and get are keyed by the string form of the URL. New and edit pass the whole
		// WebFeedURL object.
		manager.deleteWebFeedURL(url);
	}
	
	/**
	 * Get Web Feed URL
	 * @param url				String form of Web Feed URL
	 * @return					Web Feed URL
	 * @throws NamingException
	 * @throws MalformedURLException
	 * @throws DatabaseException
	 */
	public static WebFeedURL getWebFeedURL(String url) throws NamingException, MalformedURLException, DatabaseException{
		return manager.getWebFeedURL(url);
	}
	
	/**
	 * @return list of all Web Feed URLs
	 * 
	 * @throws NamingException
	 * @throws MalformedURLException
	 * @throws DatabaseException
	 */
	public static List<WebFeedURL> getAllWebFeedURLs() throws NamingException, MalformedURLException, DatabaseException{
		return manager.getAllWebFeedURL();
	}
}
