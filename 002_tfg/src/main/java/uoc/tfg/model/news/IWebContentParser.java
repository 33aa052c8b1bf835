package uoc.tfg.model.news;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.tika.exception.TikaException;
import org.xml.sax.SAXException;

/**
 * Interface with behavior that all the HTML parsers must have. It can be implemented new one if needed.
 */
public interface IWebContentParser {

	/**
	 * Gets an InputStream of a given URL
	 * 
	 * @param url the url to obtain the InpuStream from
	 * @return the InputStream
	 * @throws IOException
	 */
	public InputStream getImputStream(URL url) throws IOException;
	
	/**
	 * Parses a given URL to obtain a WebContent based on the HTML file
	 * 
	 * @param url the url of the HTML to parse
	 * @return WebContent the WebContent obtained from the HTML
	 * @throws IOException
	 */
	public WebContent getWebContent(URL url) throws IOException, ParseException;
	
	/**
	 * Parses a given URL to obtain a Document based on the HTML file
	 * 
	 * @param url the url of the HTML to parse
	 * @return Document the Document obtained from the HTML
	 */
	public Document getDocument(URL url) throws IOException, SAXException, TikaException, ParseException;
	
	/**
	 * Parses a given URL to find links within it
	 * 
	 * @param url the url of the HTML to parse
	 * @return List<URL> the list of url founded
	 */
	public List<URL> findLinksInContent(URL url) throws IOException;
	
	/**
	 * Returns the priority of the parser to parse a given WebContent. If it returns 0, it means that parser can't parse the WebContent
	 * and can't be prioritize before others. Otherwise, it returns a non-zero value.
	 * 
	 * @param wc the wc of the HTML to parse
	 * @return the priority of the parser
	 */
	public int getPriority(WebContent wc);
}
