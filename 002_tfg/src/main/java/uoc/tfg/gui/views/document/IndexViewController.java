package uoc.tfg.gui.views.document;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import uoc.tfg.exception.GuiException;
import uoc.tfg.gui.views.MessageDialog;
import uoc.tfg.invoke.document.IndexInvoke;
import uoc.tfg.model.document.Index;

/**
 * <p>
 * IndexViewController.java
 * 
 * Descripción: Controller con la logica de la clase IndexView.fxml
 * </p>
 * 
 */
public class IndexViewController implements Initializable {

	@FXML
	// fx:id="resources"
	private ResourceBundle resources; // Value injected by FXMLLoader

	@FXML
	// fx:id="location"
	private URL location; // Value injected by FXMLLoader

	@FXML
	// fx:id="acceptButton"
	private Button acceptButton; // Value injected by FXMLLoader

	@FXML
	// fx:id="cancelButton"
	private Button cancelButton; // Value injected by FXMLLoader

	@FXML
	// fx:id="descriptionTextArea"
	private TextArea descriptionTextArea; // Value injected by FXMLLoader

	@FXML
	// fx:id="nameTextField"
	private TextField nameTextField; // Value injected by FXMLLoader

	@FXML
	// fx:id="pathTextField"
	private TextField pathTextField; // Value injected by FXMLLoader

	/**
	 * True means the form creates a new Index; false means it edits an existing one.
	 */
	private boolean isNewMode = true;

	private Index index = new Index();

	public void initialize(URL url, ResourceBundle rb) {

	}

	/**
	 * Inicializa el formulario con la información de Index
	 * 
	 * @param i
	 * @param mode
	 */
	public void initialize(Index i, boolean mode) {
		// The caller's Index is kept in both modes: in new mode accept copies the created values
		// into it; in edit mode the form fields are filled from it and accept updates it.
		isNewMode = mode;
		if (isNewMode) {
			index = i;
		} else {
			index = i;
			nameTextField.setText(i.getName().toString());
			descriptionTextArea.setText(i.getDescription());
			pathTextField.setText(i.getPath().getAbsolutePath());
		}
	}

	@FXML
	void accionAcceptButton(ActionEvent event) {
		String name = nameTextField.getText();
		String description = descriptionTextArea.getText();
		String path = pathTextField.getText();

		// All three fields must be non-empty. Otherwise the window stays open and an error dialog
		// is shown.
		if (!path.isEmpty() && !name.isEmpty() && !description.isEmpty()) {
			Index idx = null;
			if (isNewMode) {
				idx = new Index(name, description, path);
				IndexInvoke.newIndex(idx);
				// Copies the new values into the caller's object so the opener sees the result
				// after this window closes.
				index.setName(idx.getName());
				index.setDescription(idx.getDescription());
				index.setPath(idx.getPath());
			} else {
				// Edit mode updates only name and description; the path field is not applied.
				index.setName(name);
				index.setDescription(description);
				IndexInvoke.editIndex(index);
			}
			((Stage) ((Node) event.getSource()).getScene().getWindow()).close();
		} else {
			new MessageDialog(new GuiException(GuiException.FORM_NOT_COMPLETE));
		}
	}

	@FXML
	void actionCancelButton(ActionEvent event) {
		((Stage) ((Node) event.getSource()).getScene().getWindow()).close();
	}

}
