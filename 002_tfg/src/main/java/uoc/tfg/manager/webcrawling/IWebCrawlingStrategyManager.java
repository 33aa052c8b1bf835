/*
 * Contract for storing crawling strategies, where a strategy is identified by its name: create,
 * edit, refresh and delete one, and look up one or all.
 */
package uoc.tfg.manager.webcrawling;

import java.net.MalformedURLException;
import java.util.List;

import uoc.tfg.exception.DatabaseException;
import uoc.tfg.model.news.webcrawler.IWebCrawlingStrategy;

public interface IWebCrawlingStrategyManager {
    
    public void newWebCrawlingStrategy(IWebCrawlingStrategy wcsi);
    
    public void editWebCrawlingStrategy(IWebCrawlingStrategy wcsi);
    
    public void deleteWebCrawlingStrategy(String name) throws DatabaseException;
    
    /**
     * The checked exceptions are declared so that a missing name and an unparsable stored URL can
     * be reported separately.
     */
    public IWebCrawlingStrategy getWebCrawlingStrategy(String name) throws DatabaseException, MalformedURLException;
    
    public List<IWebCrawlingStrategy> getAllWebCrawlingStrategy() throws MalformedURLException;

    public void refreshWebCrawlingStrategy(IWebCrawlingStrategy wcsi);

}
