package uoc.tfg.model.news.webcrawler;

import java.util.List;
import java.util.Queue;

import uoc.tfg.exception.WebCrawlingException;
import uoc.tfg.model.Status;
import uoc.tfg.model.news.WebContent;

/**
 * Interface for any kind of web crawler.
 * 
 */
public interface IWebCrawler extends Runnable
{
	/**
	 * Returns the web crawler name.
	 * @return
	 */
	public String getName();

	/**
	 * Returns the current status of the web crawler
	 * {@link uoc.tfg.model.Status}.
	 * @return
	 */
	public Status getStatus();

	/**
	 * Sets the new status for the web crawler.
	 * @param status the status to set
	 *            {@link uoc.tfg.model.Status}.
	 */
	public void setStatus(Status status);

	/**
	 * Starts the web crawler
	 * @throws WebCrawlingException
	 */
	public void startWebCrawler() throws WebCrawlingException;

	/**
	 * Pauses the web crawler
	 */
	public void pauseWebCrawler();

	/**
	 * Resumes the web crawler
	 */
	public void resumeWebCrawler();

	/**
	 * Stops the web crawler
	 */
	public void stopWebCrawler();
	
	/**
	 * Returns the number of visited urls
	 * @return
	 */
	public int getNumVisitedUrls();
	
	/**
	 * Sets the number of visited urls
	 * @param numVisitedUrls
	 */
	public void setNumVisitedUrls(int numVisitedUrls);

	/**
	 * Returns all the entries got in the crawling session
	 * @return
	 */
	public List<WebContent> getAllEntries();

	/**
	 * Returns the last entries got in the crawling session
	 * @return
	 */
	public Queue<WebContent> getLastEntries();
}
