/*
 * Checked exception for database errors; toString returns just the message, without the class-name
 * prefix Throwable adds.
 */
package uoc.tfg.exception;

public class DatabaseException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public static final String ENTRY_NOT_FOUND = "Entry does not exist in the database";

	private String message;
	
	public DatabaseException(String e) {
		super(e);
		message = e;
	}
	
	@Override
	public String toString() {
		return message;
	}
}
