package uoc.tfg.model.news.webcrawler;

import uoc.tfg.model.news.IWebContentParser;

/**
 * Contract as WebCrawler uses it: getNextUrl may return null, and the crawler then just waits
 * getDelay() milliseconds. Links found are appended to getSeed().getUrls(). exitCriteria is
 * checked after every cycle's delay. Links found on a page at depth d are queued only while d <
 * getMaxDepth().
 */
public interface IWebCrawlingStrategy
{
	/**
	 * Returns the strategy name
	 * @return
	 */
	public String getStrategyName();

	/**
	 * Returns the crawling seed
	 * @return
	 */
	public WebCrawlingSeed getSeed();

	/**
	 * Returns the delay between fetches
	 * @return
	 */
	public long getDelay();

	/**
	 * Returns true if an exit criteria has been matched
	 * @param webCrawler The web crawler
	 * @return
	 */
	public boolean exitCriteria(IWebCrawler webCrawler);

	/**
	 * Returns the url to process
	 * @return
	 */
	public WebCrawlingURL getNextUrl();

	/**
	 * Returns the web content parser
	 * @return
	 */
	public IWebContentParser getContentParser();

	/**
	 * Sets a new content parser
	 * @param contentParser
	 */
	public void setContentParser(IWebContentParser contentParser);

	/**
	 * Sets a new seed
	 * @param seed
	 */
	public void setSeed(WebCrawlingSeed seed);

	/**
	 * Sets a new delay
	 * @param delay
	 */
	public void setDelay(long delay);

	/**
	 * Sets a new algorithm
	 * @param algorithm
	 */
	public void setAlgorithm(String algorithm);

	/**
	 * Returns the current algorithm
	 * @return
	 */
	public String getAlgorithm();

	/**
	 * Sets the max depth
	 * @param maxDepth
	 */
	public void setMaxDepth(int maxDepth);

	/**
	 * Returns the maximum depth
	 * @return
	 */
	public int getMaxDepth();

	/**
	 * Sets the max number of urls to visit
	 * @param maxNumUrl
	 */
	public void setMaxNumUrl(int maxNumUrl);

	/**
	 * Returns the maximum number of urls to visit
	 * @return
	 */
	public int getMaxNumUrl();

	/**
	 * Sets the description
	 * @param description
	 */
	public void setDescription(String description);

	/**
	 * Returns the description
	 * @return
	 */
	public String getDescription();

	/**
	 * Sets the new name
	 * @param strategyName
	 */
	public void setStrategyName(String strategyName);
}
