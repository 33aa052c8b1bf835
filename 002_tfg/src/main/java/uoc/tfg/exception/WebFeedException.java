/*
 * Checked exception for feed reader errors; toString returns only the message, such as the shared
 * text for a reader already running.
 */
package uoc.tfg.exception;

import java.io.Serializable;

public class WebFeedException extends Exception implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String READER_RUNNING = "Web feed reader already running";

	private String message;
	
	public WebFeedException(String e) {
		super(e);
		message = e;
	}
	
	@Override
	public String toString() {
		return message;
	}
}
