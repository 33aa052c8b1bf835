/*
 * Contract for storing crawl seeds, where a seed is identified by its name: create, refresh, edit
 * and delete one, and look up one or all.
 */
package uoc.tfg.manager.webcrawling;

import java.net.MalformedURLException;
import java.util.List;

import uoc.tfg.exception.DatabaseException;
import uoc.tfg.model.news.webcrawler.WebCrawlingSeed;

public interface IWebCrawlingSeedManager {
    
    public void newWebCrawlingSeed(WebCrawlingSeed wcfs);
    
    public void refreshWebCrawlingSeed(WebCrawlingSeed wcfs);
    
    public void editWebCrawlingSeed(WebCrawlingSeed wcfs);
    
    public void deleteWebCrawlingSeed(String name) throws DatabaseException;
    
    /**
     * The checked exceptions are declared so that a missing name and an unparsable stored URL can
     * be reported separately.
     */
    public WebCrawlingSeed getWebCrawlingSeed(String name) throws DatabaseException, MalformedURLException;
    
    public List<WebCrawlingSeed> getAllWebCrawlingSeed() throws MalformedURLException;
    
}
