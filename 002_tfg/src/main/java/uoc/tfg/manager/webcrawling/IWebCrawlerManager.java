/*
 * Contract for driving one web crawler: reading its name, status and visited-URL count, setting
 * its status, starting, pausing, resuming and stopping it, and reading its latest fetched entries.
 */
package uoc.tfg.manager.webcrawling;

import java.util.Queue;

import uoc.tfg.exception.WebCrawlingException;
import uoc.tfg.model.Status;
import uoc.tfg.model.news.WebContent;

public interface IWebCrawlerManager {

    public String getName();

    public String getStatus();

    public int getVisitedUrls();

    public void setStatus(Status s);

    public void startWebCrawler() throws WebCrawlingException;

    public void pauseWebCrawler();

    public void resumeWebCrawler();

    public void stopWebCrawler();

    public Queue<WebContent> getLastEntries();

}
