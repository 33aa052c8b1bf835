/*
 * Contract for storing crawl URLs, where each one is identified by its URL text: create, edit,
 * refresh and delete one, and look up one or all.
 */
package uoc.tfg.manager.webcrawling;

import java.net.MalformedURLException;
import java.util.List;

import uoc.tfg.exception.DatabaseException;
import uoc.tfg.model.news.webcrawler.WebCrawlingURL;

public interface IWebCrawlingURLManager {
    
    public void newWebCrawlingURL(WebCrawlingURL wcu);
    
    public void editWebCrawlingURL(WebCrawlingURL wcu);
    
    public void deleteWebCrawlingURL(String url) throws DatabaseException;
    
    /**
     * The checked exceptions separate a missing URL from stored text that cannot be rebuilt as a
     * URL.
     */
    public WebCrawlingURL getWebCrawlingURL(String url) throws DatabaseException, MalformedURLException;
    
    public List<WebCrawlingURL> getAllWebCrawlingURL() throws MalformedURLException;

    public void refreshWebCrawlingURL(WebCrawlingURL wcu);
    
}
