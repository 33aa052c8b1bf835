/*
 * Persists a named web feed subscription in feed_subscription with its description, poll interval
 * and feed URLs, which are linked through feed_subscription_url. One constructor converts a
 * WebFeedSubscription model, wrapping each URL through setUrls. Another takes entity objects and
 * keeps the given list. getWebFeedSubscription turns the entity back into the model, converting
 * each URL in list order.
 */
package uoc.tfg.jpa.news.webfeed;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import uoc.tfg.model.news.webfeed.WebFeedSubscription;
import uoc.tfg.model.news.webfeed.WebFeedURL;

/**
 * The persistent class for the feed_subscription database table.
 * 
 */
@Entity
@Table(name="feed_subscription")
@NamedQuery(name="WebFeedSubscriptionJPA.findAll", query="SELECT w FROM WebFeedSubscriptionJPA w")
public class WebFeedSubscriptionJPA implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@Column(name="subscription_name")
	private String subscriptionName;

	@Column(name="subscription_description")
	private String subscriptionDescription;

	/**
	 * A primitive long, so it cannot be null and is 0 on an entity built with the no-argument
	 * constructor.
	 */
	private long pollinterval;

	//many-to-many association to WebFeedURLJPA
	@ManyToMany
	@JoinTable(
		name="feed_subscription_url"
		, joinColumns={
			@JoinColumn(name="subscription")
			}
		, inverseJoinColumns={
			@JoinColumn(name="url")
			}
		)
	private List<WebFeedURLJPA> feedUrls = new ArrayList<>();

	public WebFeedSubscriptionJPA() {
	}

	public WebFeedSubscriptionJPA(WebFeedSubscription wfs) {
		this.subscriptionName=wfs.getName();
		this.subscriptionDescription=wfs.getDescription();
		// setUrls refills the list created by the field initializer, which has already run before
		// this constructor body.
		this.setUrls(wfs.getUrls());
		this.pollinterval=wfs.getPollInterval();
	}

	public WebFeedSubscriptionJPA(String name, String description,
			List<WebFeedURLJPA> urls, long pollInterval) {
		this.subscriptionName=name;
		this.subscriptionDescription=description;
		// Keeps the caller's list itself, so later setUrls calls clear and refill that same list;
		// a null list makes setUrls and getWebFeedSubscription throw NullPointerException.
		this.feedUrls=urls;
		this.pollinterval=pollInterval;
	}

	public void setUrls(List<WebFeedURL> urls) {
		// Empties and refills the current list in place, so the model's URLs replace whatever was
		// there.
		this.feedUrls.clear();
		for (WebFeedURL url:urls){
			this.feedUrls.add(new WebFeedURLJPA(url));
		}
	}

	public WebFeedSubscription getWebFeedSubscription() throws MalformedURLException{
		List<WebFeedURL> newUrls=new ArrayList<>();
		// Reads the field directly rather than getFeedUrls; if getWebFeedURL throws
		// MalformedURLException for any entry, no subscription is returned.
		for (WebFeedURLJPA url:this.feedUrls){
			newUrls.add(url.getWebFeedURL());
		}
		return new WebFeedSubscription(getSubscriptionName(), getSubscriptionDescription(), newUrls, getPollinterval());
	}

	public String getSubscriptionName() {
		return subscriptionName;
	}

	public void setSubscriptionName(String subscriptionName) {
		this.subscriptionName = subscriptionName;
	}

	public long getPollinterval() {
		return pollinterval;
	}

	public void setPollinterval(long pollinterval) {
		this.pollinterval = pollinterval;
	}

	public String getSubscriptionDescription() {
		return subscriptionDescription;
	}

	public void setSubscriptionDescription(String subscriptionDescription) {
		this.subscriptionDescription = subscriptionDescription;
	}

	public List<WebFeedURLJPA> getFeedUrls() {
		return feedUrls;
	}

	public void setFeedUrls(List<WebFeedURLJPA> feedUrls) {
		this.feedUrls = feedUrls;
	}

}
