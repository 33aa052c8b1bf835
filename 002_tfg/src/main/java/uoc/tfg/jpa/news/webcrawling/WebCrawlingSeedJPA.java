/*
 * Persists a named crawling seed in crawling_seed together with its start URLs, which are linked
 * through the crawling_seed_url join table. Building the entity from a WebCrawlingSeed wraps each
 * model URL in a new WebCrawlingURLJPA. getWebCrawlingSeed converts each entry back in list order,
 * so entity and model carry the same URLs in the same order.
 */
package uoc.tfg.jpa.news.webcrawling;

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

import uoc.tfg.model.news.webcrawler.WebCrawlingSeed;
import uoc.tfg.model.news.webcrawler.WebCrawlingURL;

/**
 * The persistent class for the crawling_seed database table.
 * 
 */
@Entity
@Table(name="crawling_seed")
@NamedQuery(name="WebCrawlingSeedJPA.findAll", query="SELECT c FROM WebCrawlingSeedJPA c")
public class WebCrawlingSeedJPA implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@Column(name="seed_name")
	private String seedName;

	private String description;

	//many-to-many association to WebCrawlingURLJPA
	@ManyToMany
	@JoinTable(
		name="crawling_seed_url"
		, joinColumns={
			@JoinColumn(name="seed")
			}
		, inverseJoinColumns={
			@JoinColumn(name="url")
			}
		)
	private List<WebCrawlingURLJPA> crawlingUrls = new ArrayList<>();

	public WebCrawlingSeedJPA() {
	}

	public WebCrawlingSeedJPA(WebCrawlingSeed wcs) {
		this.seedName=wcs.getName();
		this.description=wcs.getDescription();
		// The list starts empty from its initializer, so after this loop the seed holds exactly
		// the model's URLs, each as a freshly built entity.
		for (WebCrawlingURL wcu:wcs.getUrls()){
			this.crawlingUrls.add(new WebCrawlingURLJPA(wcu));
		}
	}

	public WebCrawlingSeed getWebCrawlingSeed() throws MalformedURLException{
		List<WebCrawlingURL> wcus=new ArrayList<>();
		// Goes through getCrawlingUrls, so a list swapped in by setCrawlingUrls is the one
		// converted; one unparsable URL makes the whole call throw MalformedURLException.
		for (WebCrawlingURLJPA wcu:this.getCrawlingUrls()){
			wcus.add(wcu.getWebCrawlingURL());
		}
		return new WebCrawlingSeed(this.seedName, this.description, wcus);
	}

	public String getSeedName() {
		return seedName;
	}

	public void setSeedName(String seedName) {
		this.seedName = seedName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<WebCrawlingURLJPA> getCrawlingUrls() {
		return crawlingUrls;
	}

	/**
	 * Takes entity objects and replaces the list reference itself, unlike setCrawlingURLs below,
	 * which takes model objects and refills the existing list.
	 */
	public void setCrawlingUrls(List<WebCrawlingURLJPA> crawlingUrls) {
		this.crawlingUrls = crawlingUrls;
	}

	/**
	 * Replaces the URLs of the current list with the given ones.
	 */
	public void setCrawlingURLs(List<WebCrawlingURL> crawlingUrls) {
		// Clears in place rather than assigning a new list, so any holder of the current list sees
		// the change.
		this.crawlingUrls.clear();
		for (WebCrawlingURL wcu:crawlingUrls){
			this.crawlingUrls.add(new WebCrawlingURLJPA(wcu));
		}
	}


}
