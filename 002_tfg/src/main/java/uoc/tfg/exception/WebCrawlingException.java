/*
 * Checked exception for crawler errors; toString returns only the message, such as the shared text
 * for an already running crawler.
 */
package uoc.tfg.exception;

public class WebCrawlingException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public static final String CRAWLER_RUNNING = "Web crawler already running";

	private String message;
	
	public WebCrawlingException(String e) {
		super(e);
		message = e;
	}
	
	@Override
	public String toString() {
		return message;
	}
}
