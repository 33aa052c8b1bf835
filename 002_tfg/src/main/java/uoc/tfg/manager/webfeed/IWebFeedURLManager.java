/*
 * Declares the storage operations for feed URLs, each addressed by its URL text: create, edit,
 * refresh, delete, and fetch one or all. Delete and single fetch declare DatabaseException, and
 * both fetches also declare MalformedURLException.
 */
package uoc.tfg.manager.webfeed;

import java.net.MalformedURLException;
import java.util.List;

import uoc.tfg.exception.DatabaseException;
import uoc.tfg.model.news.webfeed.WebFeedURL;

/**
 * Interface for the web feed URL manager
 */
public interface IWebFeedURLManager {

    public void newWebFeedURL(WebFeedURL webFeedURL);

    public void editWebFeedURL(WebFeedURL webFeedURL);

    public void deleteWebFeedURL(String webFeedURL) throws DatabaseException;

    public WebFeedURL getWebFeedURL(String url) throws DatabaseException, MalformedURLException;

    public List<WebFeedURL> getAllWebFeedURL() throws MalformedURLException;

    public void refreshWebFeedURL(WebFeedURL wf);

}
