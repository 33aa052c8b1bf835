/*
 * Fills the message dialog's two text areas from the dialog passed to setParent: one gets the
 * message and the other the exception details. OK closes the window that holds the button.
 */
package uoc.tfg.gui.views;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TextArea;
import javafx.stage.Stage;

public class MessageDialogViewController implements Initializable {

	@FXML
	private ResourceBundle resources;

	@FXML
	private URL location;

	@FXML
	private Button okButton;

	@FXML
	private TextArea messageTextArea;

	@FXML
	private TextArea textareaMessageDialog;

	private MessageDialog messageDialog;

	@Override
	public void initialize(URL location, ResourceBundle resources) {
	}

	@FXML
	void actionOkButton(ActionEvent event) {
		// The window is reached through the clicked button's scene, so closing does not rely on
		// the stored dialog reference.
		Node source = (Node) event.getSource();
		Stage stage = (Stage) source.getScene().getWindow();
		stage.close();
	}

	public void setParent(MessageDialog messageDialog) {
		this.messageDialog = messageDialog;
		messageTextArea.setText(this.messageDialog.getMessage());
		textareaMessageDialog.setText(this.messageDialog.getExceptionDetails());
	}
}
