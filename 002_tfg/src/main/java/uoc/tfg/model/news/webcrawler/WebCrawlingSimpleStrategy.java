package uoc.tfg.model.news.webcrawler;

import uoc.tfg.model.news.IWebContentParser;
import uoc.tfg.model.news.WebContentSimpleParser;

/**
 * Simple crawling strategy: it visits the urls of its seed in the order of the seed's queue and
 * ends once the crawler has visited the maximum number of urls.
 * 
 * @see uoc.tfg.model.news.webcrawler.IWebCrawlingStrategy
 */
public class WebCrawlingSimpleStrategy implements IWebCrawlingStrategy
{
	/** The strategy name */
	private String strategyName;

	/** The strategy description */
	private String description;

	/** Maximum number of urls to visit */
	private int maxNumUrl;

	/** Maximum depth of the links to follow */
	private int maxDepth;

	/** The algorithm name */
	private String algorithm;

	/** Delay between fetches, in milliseconds */
	private long delay;

	/** The crawling seed */
	private WebCrawlingSeed seed;

	/** The web content parser */
	private IWebContentParser contentParser;

	/**
	 * Constructs an empty strategy with an empty seed.
	 */
	public WebCrawlingSimpleStrategy()
	{
		this(null, null, 0, 0, null, 0, new WebCrawlingSeed(), new WebContentSimpleParser());
	}

	/**
	 * Constructs a WebCrawlingSimpleStrategy object.
	 * 
	 * @param strategyName Strategy name.
	 * @param description Strategy description.
	 * @param maxNumUrl Maximum number of urls to visit.
	 * @param maxDepth Maximum depth of the links to follow.
	 * @param algorithm Algorithm name.
	 * @param delay Delay between fetches, in milliseconds.
	 * @param seed Crawling seed.
	 * @param contentParser Web content parser.
	 */
	public WebCrawlingSimpleStrategy(String strategyName, String description, int maxNumUrl, int maxDepth,
			String algorithm, long delay, WebCrawlingSeed seed, IWebContentParser contentParser)
	{
		this.strategyName = strategyName;
		this.description = description;
		this.maxNumUrl = maxNumUrl;
		this.maxDepth = maxDepth;
		this.algorithm = algorithm;
		this.delay = delay;
		this.seed = seed;
		this.contentParser = contentParser;
	}

	/**
	 * Takes the next url out of the seed's queue, or null if it is empty.
	 */
	@Override
	public WebCrawlingURL getNextUrl()
	{
		return this.seed.getUrls().poll();
	}

	/**
	 * True once the crawler has visited the maximum number of urls.
	 */
	@Override
	public boolean exitCriteria(IWebCrawler webCrawler)
	{
		return webCrawler.getNumVisitedUrls() >= this.maxNumUrl;
	}

	@Override
	public String getStrategyName()
	{
		return strategyName;
	}

	@Override
	public void setStrategyName(String strategyName)
	{
		this.strategyName = strategyName;
	}

	@Override
	public WebCrawlingSeed getSeed()
	{
		return seed;
	}

	@Override
	public void setSeed(WebCrawlingSeed seed)
	{
		this.seed = seed;
	}

	@Override
	public long getDelay()
	{
		return delay;
	}

	@Override
	public void setDelay(long delay)
	{
		this.delay = delay;
	}

	@Override
	public IWebContentParser getContentParser()
	{
		return contentParser;
	}

	@Override
	public void setContentParser(IWebContentParser contentParser)
	{
		this.contentParser = contentParser;
	}

	@Override
	public String getAlgorithm()
	{
		return algorithm;
	}

	@Override
	public void setAlgorithm(String algorithm)
	{
		this.algorithm = algorithm;
	}

	@Override
	public int getMaxDepth()
	{
		return maxDepth;
	}

	@Override
	public void setMaxDepth(int maxDepth)
	{
		this.maxDepth = maxDepth;
	}

	@Override
	public int getMaxNumUrl()
	{
		return maxNumUrl;
	}

	@Override
	public void setMaxNumUrl(int maxNumUrl)
	{
		this.maxNumUrl = maxNumUrl;
	}

	@Override
	public String getDescription()
	{
		return description;
	}

	@Override
	public void setDescription(String description)
	{
		this.description = description;
	}
}
