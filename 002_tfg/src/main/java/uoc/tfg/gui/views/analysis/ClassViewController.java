/*
 * Renames one category row. The caller must pass the row to initialize(ClassTableModel) after
 * loading the view. OK copies the text field into the row's name, which also renames the wrapped
 * Category, and then closes the window.
 */
package uoc.tfg.gui.views.analysis;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

public class ClassViewController implements Initializable {

    @FXML
    private ResourceBundle resources;

    @FXML
    private URL location;

    @FXML
    private TextField nameTextField;

    ClassTableModel ctm;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
    }

    public void initialize(ClassTableModel ctm) {
		this.ctm = ctm;
    }

    @FXML
    void actionOkButton(ActionEvent event) {
        ctm.setName(nameTextField.getText());
        ((Stage) ((Node) event.getSource()).getScene().getWindow()).close();
    }

}
