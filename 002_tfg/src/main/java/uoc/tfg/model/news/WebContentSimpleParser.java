package uoc.tfg.model.news;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.TextField;
import org.apache.tika.exception.TikaException;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.AutoDetectParser;
import org.apache.tika.parser.ParseContext;
import org.apache.tika.parser.Parser;
import org.apache.tika.parser.html.BoilerpipeContentHandler;
import org.apache.tika.parser.html.HtmlParser;
import org.apache.tika.sax.BodyContentHandler;
import org.apache.tika.sax.Link;
import org.apache.tika.sax.LinkContentHandler;
import org.xml.sax.SAXException;

import uoc.tfg.model.DateParser;
import uoc.tfg.model.document.DocumentField;

/**
 * This class implements a simple parser to parse any kind of HTML and obtain a compatible format with the system.
 * It only obtains the date and divides some contents in order to pass other parsers the maximum information possible.
 */
public class WebContentSimpleParser implements IWebContentParser, Serializable{
	
	private static final long serialVersionUID = 8918258187390196304L;
	/**
	 * The order sets the priority: the first key with a non-null value supplies the date.
	 */
	private static final String [] dateMetadata = {
		"article:published_time",
	    "date",
	    "DC.date.issue",
	    "dateCreated",
	    "DC.date.issued",
	    "article:published_time" };
	private static final String [] dateModifiedMetadata = {"article:modified_time", 
		"last-modified"};
	
	public WebContentSimpleParser(){}
	
    /**
     * Every call opens a new connection and reads the whole page, closing the connection's stream.
     * The stream it gives back holds the page in memory, so reset reads it again from the start.
     */
    public InputStream getImputStream(URL url) throws IOException{
    	InputStream inStream = null;
    	
    	URLConnection connection = url.openConnection();
    	try (InputStream connectionStream = connection.getInputStream()) {
    		inStream = new ByteArrayInputStream(IOUtils.toByteArray(connectionStream));
    	}

    	return inStream;
    }
	
    /**
     *  {@inheritDoc}
     */
	public synchronized WebContent getWebContent(URL url) throws IOException, ParseException{	
    	InputStream inputStream = getImputStream(url);
    	
    	// Creates the Metadata, Parsers and Handlers objects by Tika
    	Metadata metadata = new Metadata();
    	// getRef is the part of the URL after '#', and it is null when the URL has no fragment.
    	metadata.set(Metadata.RESOURCE_NAME_KEY, url.getRef());
    	Parser parser = new AutoDetectParser();
    	HtmlParser htmlparser = new HtmlParser();
    	BodyContentHandler contentHandler = new BodyContentHandler();
    	// Boilerpipe wraps the body handler so that getTextDocument later returns the main article
    	// text.
    	BoilerpipeContentHandler boilerHandler = new BoilerpipeContentHandler(contentHandler);
    	ParseContext context = new ParseContext();
    	// Registering the parser in the context lets embedded documents be parsed with the same
    	// auto-detect parser.
    	context.set(Parser.class, parser);
    	
    	try{
    		// SAX and Tika errors are only printed, so parsing goes on with whatever metadata was
    		// already collected.
    		parser.parse(inputStream, boilerHandler, metadata, context);
    	} catch (SAXException e) {
    		e.printStackTrace();
		} catch (TikaException e) {
			e.printStackTrace();
		} finally {
			inputStream.close();
		}    	
    	
    	WebContent wc = null;
    	
 	   	// Parses the web only if is a HTML web
    	if (metadata.get("Content-Type").matches("(.*)html(.*)")){
    		try
    		{
    			htmlparser.parse(inputStream, boilerHandler, metadata, context);
    		}catch(SAXException | TikaException e){
			    e.printStackTrace();
		    }

    		String date = null;
		 	// Checks if the web has some date metadata to assign it with more exactness. Otherwise it looks for it in the HTML
    		for (String s: dateMetadata){
    			date = metadata.get(s);
    			if (date != null){
    				break;
    	    	}
    		}
    	 	// The page is scanned again from its start for a date only when none of the metadata keys
    	 	// above has a value.
    	 	if (date == null){
    	 		inputStream.reset();
    	 		date = DateParser.parseInputStream(inputStream);
    	 	}
    	 	
    	 	// Creates the WebContent object
	 		wc = new WebContent(url, 
	 							metadata.get("title"), 
	 							WebContentFormat.HTML,
	 							DateParser.parse(date),	 							
	 							boilerHandler.getTextDocument().getContent());
	 		
	 		return wc;
    	}	    	
    	
		return wc;
    }    

	/**
     *  {@inheritDoc}
     */
	public Document getDocument(URL url) throws IOException, SAXException, TikaException, ParseException {
		InputStream inputStream = getImputStream(url);
    	
    	// Creates the Metadata, Parsers and Handlers objects by Tika
    	Metadata metadata = new Metadata();
    	metadata.set(Metadata.RESOURCE_NAME_KEY, url.getRef());
    	Parser parser = new AutoDetectParser();
    	HtmlParser htmlparser = new HtmlParser();
    	BodyContentHandler contentHandler = new BodyContentHandler();
    	BoilerpipeContentHandler boilerHandler = new BoilerpipeContentHandler(contentHandler);
    	ParseContext context = new ParseContext();
    	context.set(Parser.class, parser);
    	
    	try{
    		parser.parse(inputStream, boilerHandler, metadata, context);
    	}finally {
			inputStream.close();
		}    	
    	
    	Document doc = new Document();

    	// Parses the web only if is a HTML web
    	if (metadata.get("Content-Type").matches("(.*)html(.*)")){
	 		
    		String date = null;
		 	// Checks if the web has some date metadata to assign it with more exactness. Otherwise it looks for it in the HTML
    		for (String s: dateMetadata){
    			date = metadata.get(s);
    			if (date != null){
    				break;
    	    	}
    		}
    	 	if (date == null){
    	 		inputStream.reset();
    	 		date = DateParser.parseInputStream(inputStream);
    	 	}
    	 	
    	 	// The HTML parser reads the page again from its start, after the date lookup.
    	 	inputStream.reset();
    	 	htmlparser.parse(inputStream, boilerHandler, metadata, context);
    	 	
    		// Every field is added, with "" when the value is missing, so each HTML document
    		// carries all eleven stored, tokenized fields.
    		if (url != null) {
    			doc.add(new Field(DocumentField.URL.toString(), url.toString(), TextField.TYPE_STORED));
    		} else
    			doc.add(new Field(DocumentField.URL.toString(), "", TextField.TYPE_STORED));

    		if (metadata.get("title") != null) {
    			doc.add(new Field(DocumentField.TITLE.toString(), metadata.get("title"), TextField.TYPE_STORED));
    		} else
    			doc.add(new Field(DocumentField.TITLE.toString(), "", TextField.TYPE_STORED));

    		if (metadata.get("author") != null) {
    			doc.add(new Field(DocumentField.AUTHOR.toString(), metadata.get("author"), TextField.TYPE_STORED));
    		} else
    			doc.add(new Field(DocumentField.AUTHOR.toString(), "", TextField.TYPE_STORED));

    		if (date != null) {
    			doc.add(new Field(DocumentField.DATE.toString(), date, TextField.TYPE_STORED));
    		} else
    			doc.add(new Field(DocumentField.DATE.toString(), "", TextField.TYPE_STORED));
    		
    		if (metadata.get("keywords") != null) {
    			doc.add(new Field(DocumentField.KEYWORD.toString(), metadata.get("keywords"), TextField.TYPE_STORED));
    		} else
    			doc.add(new Field(DocumentField.KEYWORD.toString(), "", TextField.TYPE_STORED));

    		if (boilerHandler.getTextDocument().getContent() != null) {    		
    			doc.add(new Field(DocumentField.CONTENT.toString(), boilerHandler.getTextDocument().getContent(), TextField.TYPE_STORED));
    		} else
    			doc.add(new Field(DocumentField.CONTENT.toString(), "", TextField.TYPE_STORED));
    		
    		if (metadata.get("subject") != null) {
    			doc.add(new Field(DocumentField.SUBJECT.toString(), metadata.get("subject"), TextField.TYPE_STORED));
    		} else
    			doc.add(new Field(DocumentField.SUBJECT.toString(), "", TextField.TYPE_STORED));

    		if (metadata.get("description") != null) {
    			doc.add(new Field(DocumentField.DESCRIPTION.toString(), metadata.get("description"), TextField.TYPE_STORED));
    		} else
    			doc.add(new Field(DocumentField.DESCRIPTION.toString(), "", TextField.TYPE_STORED));

    		if (metadata.get("Content-Type") != null) {
    			doc.add(new Field(DocumentField.FORMAT.toString(), metadata.get("Content-Type"), TextField.TYPE_STORED));
    		} else
    			doc.add(new Field(DocumentField.FORMAT.toString(), "", TextField.TYPE_STORED));

    		if (metadata.get("lang") != null) {
    			doc.add(new Field(DocumentField.LANGUAGE.toString(), metadata.get("lang"), TextField.TYPE_STORED));
    		} else
    			doc.add(new Field(DocumentField.LANGUAGE.toString(), "", TextField.TYPE_STORED));

    		if (metadata.get("locality") != null) {
    			doc.add(new Field(DocumentField.LOCATION.toString(), metadata.get("locality"), TextField.TYPE_STORED));
    		} else
    			doc.add(new Field(DocumentField.LOCATION.toString(), "", TextField.TYPE_STORED));

    	}else
    		return doc;
    		
    	return doc;	
	}

	/**
     *  {@inheritDoc}
     */
	public List<URL> findLinksInContent(URL url) throws IOException {
		// Parse errors are printed, and the links collected so far are still returned, so the list
		// may be empty.
		List<URL> urls = new ArrayList<URL>();
		
    	// Create the necessary parsing objects
        Metadata metadata = new Metadata();
        Parser parser = new AutoDetectParser();    
        
        LinkContentHandler linkHandler = new LinkContentHandler();
        ParseContext context = new ParseContext();
        context.set(Parser.class, parser);
        
        InputStream inputStream = getImputStream(url);
        try {
        	parser.parse(inputStream, linkHandler, metadata, context);
        } catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (TikaException e) {
			e.printStackTrace();
		} finally {
			inputStream.close();
		}
        
        List<Link> links = linkHandler.getLinks();        
        
        for (Link l : links)
        {	         	
        	Pattern pattern = Pattern.compile("http(s){0,1}://(.)*?\"");
        	if (l.toString().matches("(.)*" + pattern.pattern() + "(.)*"))
        	{
        		Matcher m = pattern.matcher(l.toString());
        		m.find();
        		urls.add(new URL(m.group(0).split("\"")[0]));
        	}
        }
        
        
        return urls;
	}

	/**
     *  {@inheritDoc}
     */
	public int getPriority(WebContent wc) {
		int priority = 0;
		
		if (wc.getTitle().matches("(.)*[Ii][Bb][Ee][Xx](.)*")){
			priority = 1;
		}
		
		return priority;
	}
}
