/*
 * Checked exception for form and selection errors in the user interface; toString returns only the
 * message text, not the class name.
 */
package uoc.tfg.exception;

public class GuiException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public static final String FORM_NOT_COMPLETE = "The form is not completed.";
	public static final String NOT_SELECTION = "You need to make a selection";

	private String message;
	
	public GuiException(String e) {
		super(e);
		message = e;
	}
	
	@Override
	public String toString() {
		return message;
	}
}
