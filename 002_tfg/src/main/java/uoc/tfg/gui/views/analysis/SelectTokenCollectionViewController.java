/*
 * Lets the user pick one stored token collection and copies it into an object owned by the caller.
 * initialize(ITokenCollection, TextField) must be called after loading; it sets up the name
 * columns and fills the left table from TokenCollectionInvoke. Add moves the highlighted
 * collection to the right table, which holds at most one, and Remove moves a collection back.
 * Accept copies the chosen collection's name, description and tokens into the caller's object,
 * puts the name in the caller's text field and closes the window.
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

import uoc.tfg.invoke.analysis.TokenCollectionInvoke;
import uoc.tfg.model.textanalysis.ITokenCollection;

public class SelectTokenCollectionViewController implements Initializable {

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
	private TableColumn<ITokenCollection, String> selectedColumn;

	@FXML
	private TableView<ITokenCollection> selectedTableView;

	@FXML
	private TableColumn<ITokenCollection, String> unselectedColumn;

	@FXML
	private TableView<ITokenCollection> unselectedTableView;

	private ITokenCollection tokenCollection;

	private TextField textField;

	@Override
	public void initialize(URL location, ResourceBundle resources) {
	}

	public void initialize(ITokenCollection tc, TextField textField) {
		// PropertyValueFactory with "name" reads each row through its getName method.
		unselectedColumn.setCellValueFactory(new PropertyValueFactory<>("name"));
		selectedColumn.setCellValueFactory(new PropertyValueFactory<>("name"));

		unselectedTableView.getItems().addAll(TokenCollectionInvoke.getAllTokenCollections());
		// Prints the number of collections loaded and, if there is at least one, the first one's
		// name to standard output.
		System.out.println(unselectedTableView.getItems().size());
		if (!unselectedTableView.getItems().isEmpty()) {
			System.out.println(unselectedTableView.getItems().get(0).getName());
		}

		this.tokenCollection = tc;
		this.textField = textField;
	}

	@FXML
	void accionAcceptButton(ActionEvent event) {
		// The right table holds at most one collection; with none chosen, the caller's object
		// keeps its values and its current name is shown.
		for (ITokenCollection tc : selectedTableView.getItems()) {
			this.tokenCollection.setName(tc.getName());
			this.tokenCollection.setDescription(tc.getDescription());
			this.tokenCollection.setTokens(tc.getTokens());
		}
		this.textField.setText(tokenCollection.getName());
		((Stage) ((Node) event.getSource()).getScene().getWindow()).close();
	}

	@FXML
	void actionCancelButton(ActionEvent event) {
		((Stage) ((Node) event.getSource()).getScene().getWindow()).close();
	}

	@FXML
	void actionAddURLButton(ActionEvent event) {
		if (!unselectedTableView.getSelectionModel().isEmpty()) {
			ITokenCollection tc = unselectedTableView.getSelectionModel().getSelectedItem();
			// Any collection already chosen goes back to the left table first, so the right table
			// never holds more than one.
			if (!selectedTableView.getItems().isEmpty()) {
				unselectedTableView.getItems().add(selectedTableView.getItems().remove(0));
			}
			selectedTableView.getItems().add(tc);
			unselectedTableView.getItems().remove(tc);
		}
	}

	@FXML
	void actionRemoveURLButton(ActionEvent event) {
		if (!selectedTableView.getSelectionModel().isEmpty()) {
			ITokenCollection tc = selectedTableView.getSelectionModel().getSelectedItem();
			unselectedTableView.getItems().add(tc);
			selectedTableView.getItems().remove(tc);
		}
	}

}
