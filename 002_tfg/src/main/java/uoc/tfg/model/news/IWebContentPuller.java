package uoc.tfg.model.news;

import java.util.Observer;

import org.apache.lucene.document.Document;

/**
 * Interface with behavior that all the classes that use WebContent. It can be implemented new one if needed.
 */
public interface IWebContentPuller extends Observer{

	/**
	 * Function called when a new web content is found.
	 * 
	 * @param wc
	 *            the new WebContent
	 */
	void update(WebContent wc) throws Exception;
	
	/**
	 * Called with a parsed Lucene Document instead of a WebContent.
	 */
	void update(Document document);

}
