package uoc.tfg.model.news.webfeed;

import com.sun.syndication.feed.synd.SyndEntry;

import java.io.Serializable;
import java.util.Queue;

import uoc.tfg.exception.WebFeedException;
import uoc.tfg.model.Status;

/**
 * Interface for any kind of web feed reader
 * 
 */
public interface IWebFeedReader extends Runnable, Serializable
{
	/**
	 * Returns the web feed reader name.
	 * @return
	 */
	public String getName();

	/**
	 * Returns the current status of the web feed reader
	 * {@link uoc.tfg.model.Status}.
	 * @return
	 */
	public Status getStatus();

	/**
	 * Sets the new status for the web reader.
	 * @param status the status to set
	 *            {@link uoc.tfg.model.Status}.
	 */
	public void setStatus(Status status);

	/**
	 * Starts the web feed reader
	 * @throws WebFeedException
	 */
	public void startWebFeedReader() throws WebFeedException;

	/**
	 * Pauses the web feed reader
	 */
	public void pauseWebFeedReader();

	/**
	 * Resumes the web feed reader
	 */
	public void resumeWebFeedReader();

	/**
	 * Stops the web feed reader
	 */
	public void stopWebFeedReader();

	/**
	 * Entries are appended as they are read and the queue is never drained by the reader. Callers
	 * can poll it to consume only the entries added since their last poll.
	 */
	public Queue<SyndEntry> getLastEntries();
}
