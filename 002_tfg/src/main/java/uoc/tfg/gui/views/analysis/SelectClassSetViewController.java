/*
 * Lets the user pick one stored category set and copies it into an object owned by the caller.
 * initialize(CategorySet, TextField) must be called after loading; it sets up the name columns and
 * fills the left table from CategorySetInvoke. Add moves the highlighted set to the right table,
 * which holds at most one, and Remove moves a set back. Accept copies the chosen set's name,
 * description and categories into the caller's object, shows the name in the caller's text field
 * and closes the window.
 */
package uoc.tfg.gui.views.analysis;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.stage.Stage;

import uoc.tfg.invoke.analysis.CategorySetInvoke;
import uoc.tfg.model.textanalysis.classification.CategorySet;

public class SelectClassSetViewController implements Initializable {

	@FXML
	private ResourceBundle resources;

	@FXML
	private URL location;

	@FXML
	private Button acceptButton;

	@FXML
	private Button addButton;

	@FXML
	private Button cancelButton;

	@FXML
	private Button removeButton;

	@FXML
	private TableColumn<CategorySet, String> selectedColumn;

	@FXML
	private TableView<CategorySet> selectedTableView;

	@FXML
	private TableColumn<CategorySet, String> unselectedColumn;

	@FXML
	private TableView<CategorySet> unselectedTableView;

	private CategorySet catSet;

	private TextField textField;

	@Override
	public void initialize(URL location, ResourceBundle resources) {
	}

	public void initialize(CategorySet catSet, TextField textField) {
		// PropertyValueFactory with "name" reads each row through its getName method.
		unselectedColumn.setCellValueFactory(new PropertyValueFactory<>("name"));
		selectedColumn.setCellValueFactory(new PropertyValueFactory<>("name"));

		unselectedTableView.getItems().addAll(CategorySetInvoke.getAllCategorySets());

		this.catSet = catSet;
		this.textField = textField;
	}

	@FXML
	void accionAcceptButton(ActionEvent event) {
		// The right table holds at most one set; with none chosen, the caller's object keeps its
		// values and its current name is shown.
		for (CategorySet cs : selectedTableView.getItems()) {
			this.catSet.setName(cs.getName());
			this.catSet.setDescription(cs.getDescription());
			this.catSet.setCategories(cs.getCategories());
		}
		this.textField.setText(catSet.getName());
		((Stage) ((Node) event.getSource()).getScene().getWindow()).close();
	}

	@FXML
	void actionCancelButton(ActionEvent event) {
		((Stage) ((Node) event.getSource()).getScene().getWindow()).close();
	}

	@FXML
	void actionAddURLButton(ActionEvent event) {
		if (!unselectedTableView.getSelectionModel().isEmpty()) {
			CategorySet cs = unselectedTableView.getSelectionModel().getSelectedItem();
			// Any set already chosen goes back to the left table first, which keeps the right
			// table at one entry at most.
			if (!selectedTableView.getItems().isEmpty()) {
				unselectedTableView.getItems().add(selectedTableView.getItems().remove(0));
			}
			selectedTableView.getItems().add(cs);
			unselectedTableView.getItems().remove(cs);
		}
	}

	@FXML
	void actionRemoveURLButton(ActionEvent event) {
		if (!selectedTableView.getSelectionModel().isEmpty()) {
			CategorySet cs = selectedTableView.getSelectionModel().getSelectedItem();
			unselectedTableView.getItems().add(cs);
			selectedTableView.getItems().remove(cs);
		}
	}

}
