/*
 * Shows a modal window with a text message and, when built from an exception, that exception's
 * full stack trace. Each constructor stores its text before calling initComponents. initComponents
 * loads the FXML view and hands this stage to the view's controller, which reads the message and
 * details from it. It then shows the window at a fixed 400 by 300 size that cannot be resized.
 */
package uoc.tfg.gui.views;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Stage;

public class MessageDialog extends Stage {

	private FXMLLoader fxmlLoader;
	private Parent root;
	private Scene scene;
	private String message;
	private Exception e;

	private String exceptionDetails;

	public MessageDialog(String message) {
		super();
		this.setMessage(message);
		this.initComponents();
	}

	public MessageDialog(Exception e) {
		this.e = e;
		this.setMessage(this.e.toString());
		// The stack trace is printed into an in-memory writer so it can be shown as text; the
		// message-only constructor leaves these details unset.
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		exceptionDetails = sw.toString();
		this.initComponents();
	}

	private void initComponents() {
		this.setTitle("Message dialog");
		fxmlLoader = new FXMLLoader(
				this.getClass().getResource("/uoc/tfg/gui/views/MessageDialogView.fxml"));
		root = null;
		try {
			root = fxmlLoader.load();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// setParent has to come after load, because load creates the controller, and after the
		// fields are set, because it copies them into the view at once.
		MessageDialogViewController controller = fxmlLoader.<MessageDialogViewController>getController();
		controller.setParent(this);
		scene = new Scene(root, 400, 300, Color.WHITE);
		this.setScene(scene);
		this.setResizable(false);
		this.initModality(Modality.APPLICATION_MODAL);
		this.show();
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getExceptionDetails() {
		return exceptionDetails;
	}

	public void setExceptionDetails(String exceptionDetails) {
		this.exceptionDetails = exceptionDetails;
	}

}
