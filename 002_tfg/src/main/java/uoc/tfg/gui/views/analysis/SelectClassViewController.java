/*
 * Lets the user choose one category name from a set for a document row. After loading, the caller
 * passes the row and the set to initialize. initialize fills the combo box with the set's category
 * names and preselects the first one. OK writes the current selection into the row's category name
 * and closes the window.
 */
package uoc.tfg.gui.views.analysis;

import com.sun.javafx.collections.ObservableListWrapper;

import java.net.URL;
import java.util.Arrays;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.stage.Stage;

import uoc.tfg.gui.views.document.DocumentTableModel;
import uoc.tfg.model.textanalysis.classification.CategorySet;

public class SelectClassViewController implements Initializable {

    @FXML
    private ResourceBundle resources;

    @FXML
    private URL location;

    @FXML
    private ComboBox<String> categoryComboBox;

	private DocumentTableModel doc;

	private CategorySet set;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
    }

    public void initialize(DocumentTableModel doc, CategorySet set) {
		this.doc=doc;
		this.set=set;
		categoryComboBox.setItems(new ObservableListWrapper<String>(Arrays.asList(set.getCategoryNames())));
		// Preselecting means OK always has a name to write unless the set has no categories, in
		// which case nothing is selected.
		categoryComboBox.getSelectionModel().selectFirst();
    }

    @FXML
    void actionOkButton(ActionEvent event) {
		doc.setCategoryName(categoryComboBox.getSelectionModel().getSelectedItem());
		((Stage) ((Node) event.getSource()).getScene().getWindow()).close();
    }

}
