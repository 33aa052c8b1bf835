/*
 * Persists a crawling strategy in crawling_strategy, keyed by its name, with a depth limit, a
 * URL-count limit, a delay, an algorithm name and a many-to-one link to its seed. The model
 * constructor copies a WebCrawlingSimpleStrategy field by field and converts its seed into a
 * WebCrawlingSeedJPA. getWebCrawlingStrategy rebuilds a WebCrawlingSimpleStrategy from the stored
 * values and converts the seed back. The parser is not stored, so a new WebContentSimpleParser is
 * attached each time.
 */
package uoc.tfg.jpa.news.webcrawling;

import java.io.Serializable;
import java.net.MalformedURLException;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import uoc.tfg.model.news.WebContentSimpleParser;
import uoc.tfg.model.news.webcrawler.IWebCrawlingStrategy;
import uoc.tfg.model.news.webcrawler.WebCrawlingSimpleStrategy;

/**
 * The persistent class for the crawling_strategy database table.
 * 
 */
@Entity
@Table(name="crawling_strategy")
@NamedQuery(name="WebCrawlingStrategyJPA.findAll", query="SELECT c FROM WebCrawlingStrategyJPA c")
public class WebCrawlingStrategyJPA implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@Column(name="strategy_name")
	private String strategyName;

	private String algorithm;

	private Long delay;

	private String description;

	@Column(name="max_depth")
	private Integer maxDepth;

	@Column(name="max_num_url")
	private Integer maxNumUrl;

	//many-to-one association to WebCrawlingSeedJPA
	@ManyToOne
	@JoinColumn(name="seed")
	private WebCrawlingSeedJPA crawlingSeed=new WebCrawlingSeedJPA();

	/**
	 * A strategy made here starts with the empty, unnamed seed from the field initializer rather
	 * than null.
	 */
	public WebCrawlingStrategyJPA() {
	}

	public WebCrawlingStrategyJPA(WebCrawlingSimpleStrategy wcst) {
		this.strategyName=wcst.getStrategyName();
		this.description=wcst.getDescription();
		this.maxNumUrl=wcst.getMaxNumUrl();
		this.maxDepth=wcst.getMaxDepth();
		this.algorithm=wcst.getAlgorithm();
		this.delay=wcst.getDelay();
		// Builds a new seed entity, with new URL entities, instead of reusing one already loaded
		// under the same seed name.
		this.crawlingSeed=new WebCrawlingSeedJPA(wcst.getSeed());		
	}

	public IWebCrawlingStrategy getWebCrawlingStrategy() throws MalformedURLException{
		// maxNumUrl is read directly while the other values go through getters; a null seed throws
		// NullPointerException, and an unparsable seed URL throws MalformedURLException.
		return new WebCrawlingSimpleStrategy(getStrategyName(), getDescription(), maxNumUrl, getMaxDepth(), getAlgorithm(), getDelay(), getCrawlingSeed().getWebCrawlingSeed(), new WebContentSimpleParser());
	}

	public String getStrategyName() {
		return this.strategyName;
	}

	public void setStrategyName(String strategyName) {
		this.strategyName = strategyName;
	}

	public String getAlgorithm() {
		return this.algorithm;
	}

	public void setAlgorithm(String algorithm) {
		this.algorithm = algorithm;
	}

	public Long getDelay() {
		return this.delay;
	}

	public void setDelay(Long delay) {
		this.delay = delay;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getMaxDepth() {
		return this.maxDepth;
	}

	public void setMaxDepth(Integer maxDepth) {
		this.maxDepth = maxDepth;
	}

	public Integer getMaxNumUrl() {
		return this.maxNumUrl;
	}

	public void setMaxNumUrl(Integer maxNumUrl) {
		this.maxNumUrl = maxNumUrl;
	}

	public WebCrawlingSeedJPA getCrawlingSeed() {
		return this.crawlingSeed;
	}

	public void setCrawlingSeed(WebCrawlingSeedJPA crawlingSeed) {
		this.crawlingSeed = crawlingSeed;
	}

}
