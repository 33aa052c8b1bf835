/*
 * Creates and stores a new token collection from a form. Accept requires a name and non-empty
 * token text. It splits the text with SpanishTokenizer, wraps the tokens in a TokenCollection,
 * sets the name and description, and saves the collection through TokenCollectionInvoke.
 */
package uoc.tfg.gui.views.analysis;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import uoc.tfg.exception.GuiException;
import uoc.tfg.gui.views.MessageDialog;
import uoc.tfg.invoke.analysis.TokenCollectionInvoke;
import uoc.tfg.model.textanalysis.ITokenCollection;
import uoc.tfg.model.textanalysis.SpanishTokenizer;
import uoc.tfg.model.textanalysis.TokenCollection;

public class TokenCollectionViewController implements Initializable {

    @FXML
    private ResourceBundle resources;

    @FXML
    private URL location;

    @FXML
    private TextArea descriptionTextArea;

    @FXML
    private TextField nameTextField;

    @FXML
    private TextArea tokensTextArea;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
    }

    @FXML
    void initialize() {
    }

    @FXML
    void actionAcceptButton(ActionEvent event) {
		String name = nameTextField.getText();
		String description = descriptionTextArea.getText();
		String tokens = tokensTextArea.getText();
		// The description may be empty; only the name and the token text are checked.
		if (!name.isEmpty() && !tokens.isEmpty()) {

			// collection stays null when tokenizing throws, so nothing is saved after the error
			// dialog.
			ITokenCollection collection = null;
			try {
				collection = new TokenCollection(new SpanishTokenizer().getTokens(tokens));
			} catch (IOException e) {
				new MessageDialog(e);
			}
			if (collection != null) {
				collection.setName(name);
				collection.setDescription(description);
				TokenCollectionInvoke.newTokenCollection(collection);
			}
		} else {
			// The window is closed afterwards in every case, including incomplete input and a
			// tokenizing error.
			new MessageDialog(new GuiException(GuiException.FORM_NOT_COMPLETE));
		}
		((Stage) ((Node) event.getSource()).getScene().getWindow()).close();
    }

    @FXML
    void actionCancelButton(ActionEvent event) {
		((Stage) ((Node) event.getSource()).getScene().getWindow()).close();
    }

}
