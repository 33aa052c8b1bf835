/*
 * Declares the storage operations for feed subscriptions, which are addressed by subscription
 * name: create, edit, delete, and fetch one or all. Delete and single fetch can report a missing
 * entry through DatabaseException, and both fetches may raise MalformedURLException.
 */
package uoc.tfg.manager.webfeed;

import java.net.MalformedURLException;
import java.util.List;

import uoc.tfg.exception.DatabaseException;
import uoc.tfg.model.news.webfeed.WebFeedSubscription;

public interface IWebFeedSubscriptionManager {

    public void newWebFeedSubscription(WebFeedSubscription webFeedSubscription);

    public void editWebFeedSubscription(WebFeedSubscription webFeedSubscription);

    public void deleteWebFeedSubscription(String subscriptionName) throws DatabaseException;

    public WebFeedSubscription getWebFeedSubscription(String subscriptionName) throws DatabaseException, MalformedURLException;

    public List<WebFeedSubscription> getAllWebFeedSubscription() throws MalformedURLException;

}
