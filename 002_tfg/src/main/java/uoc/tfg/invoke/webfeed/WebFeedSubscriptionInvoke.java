package uoc.tfg.invoke.webfeed;

import java.net.MalformedURLException;
import java.util.List;

import javax.naming.NamingException;

import uoc.tfg.exception.DatabaseException;
import uoc.tfg.manager.webfeed.IWebFeedSubscriptionManager;
import uoc.tfg.manager.webfeed.WebFeedSubscriptionManager;
import uoc.tfg.model.news.webfeed.WebFeedSubscription;

/**
 * Web Feed subscription invocation layer. Here we invoke to the Web Feed subscription manager. 
 *
 */
public class WebFeedSubscriptionInvoke {

	/**
	 * Add new Web Feed subscription
	 * 
	 * @param wf	new Web Feed subscription
	 * @throws NamingException
	 */
	public static void newWebFeedSubscription(WebFeedSubscription wf) throws NamingException{
		// Every static method builds a fresh WebFeedSubscriptionManager, so nothing is shared
		// between calls. This differs from WebFeedURLInvoke, which reuses one static manager.
		IWebFeedSubscriptionManager manager = new WebFeedSubscriptionManager();
		manager.newWebFeedSubscription(wf);
	}
	
	/**
	 * Edit Web Feed subscription
	 * 
	 * @param wf	edited Web Feed subscription
	 * @throws NamingException
	 */
	public static void editWebFeedSubscription(WebFeedSubscription wf) throws NamingException{
		IWebFeedSubscriptionManager manager = new WebFeedSubscriptionManager();
		manager.editWebFeedSubscription(wf);
	}
	
	/**
	 * Delete Web Feed subscription
	 * 
	 * @param name	Web Feed subscription name
	 * @throws NamingException
	 * @throws DatabaseException
	 */
	public static void deleteWebFeedSubscription(String name) throws NamingException, DatabaseException{
		// Subscriptions are addressed by name here and in getWebFeedSubscription. New and edit
		// take the whole object instead.
		IWebFeedSubscriptionManager manager = new WebFeedSubscriptionManager();
		manager.deleteWebFeedSubscription(name);
	}
	
	/**
	 * Get Web Feed subscription
	 * 
	 * @param name				Web Feed subscription name
	 * @return					Web Feed subscription object
	 * @throws NamingException
	 * @throws MalformedURLException
	 * @throws DatabaseException
	 */
	public static WebFeedSubscription getWebFeedSubscription(String name) throws NamingException, MalformedURLException, DatabaseException{
		IWebFeedSubscriptionManager manager = new WebFeedSubscriptionManager();
		return manager.getWebFeedSubscription(name);
	}
	
	/**
	 * @return	List of all Web Feed subscription
	 * 
	 * @throws NamingException
	 * @throws MalformedURLException
	 * @throws DatabaseException
	 */
	public static List<WebFeedSubscription> getAllWebFeedSubscriptions() throws NamingException, MalformedURLException, DatabaseException{
		// The manager method has a singular name but returns every subscription.
		IWebFeedSubscriptionManager manager = new WebFeedSubscriptionManager();
		return manager.getAllWebFeedSubscription();
	}
}
