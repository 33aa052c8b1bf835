package uoc.tfg.gui.views.document;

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

import uoc.tfg.gui.views.webcrawling.WebCrawlingStrategyViewController;
import uoc.tfg.invoke.document.IndexInvoke;
import uoc.tfg.model.document.Index;

/**
 * <p>
 * SelectIndexViewController.java
 * 
 * Descripción: Controlador de la pantalla que permite configurar los índices
 * donde se almacenarán la información
 * </p>
 * 
 */
public class SelectIndexViewController implements Initializable {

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
	// fx:id="addButton"
	private Button addButton; // Value injected by FXMLLoader

	@FXML
	// fx:id="cancelButton"
	private Button cancelButton; // Value injected by FXMLLoader

	@FXML
	// fx:id="removeButton"
	private Button removeButton; // Value injected by FXMLLoader

	@FXML
	// fx:id="selectedColumn"
	private TableColumn<Index, String> selectedColumn; // Value injected by
														// FXMLLoader

	@FXML
	// fx:id="selectedTableView"
	private TableView<Index> selectedTableView; // Value injected by FXMLLoader

	@FXML
	// fx:id="unselectedColumn"
	private TableColumn<Index, String> unselectedColumn; // Value injected by
															// FXMLLoader

	@FXML
	// fx:id="unselectedTableView"
	private TableView<Index> unselectedTableView; // Value injected by
													// FXMLLoader

	private Index index;

	/**
	 * Field of the opening form that receives the chosen index name on accept.
	 */
	private TextField indexTextField;

	/**
	 * Al no utilizar este método para pasar el objeto indice, a esta clase con
	 * crear un objeto Index como variable global vale para trabajar con la
	 * lista de indices.
	 */
	public void initialize(URL url, ResourceBundle rb) {
	}

	/**
	 * Este initialice esta para inicilizar la vista.
	 * 
	 * @param index
	 * @param indexTextField
	 */
	public void initialize(Index index, TextField indexTextField) {
		// Both columns look up the name property of Index by reflection, through nameProperty() or
		// getName().
		unselectedColumn.setCellValueFactory(new PropertyValueFactory<Index, String>("name"));
		selectedColumn.setCellValueFactory(new PropertyValueFactory<Index, String>("name"));

		// Every stored index starts in the unselected list; the selected list starts empty.
		unselectedTableView.getItems().addAll(IndexInvoke.getAllIndex());

		this.index = index;
		this.indexTextField = indexTextField;
	}

	public void initialize(WebCrawlingStrategyViewController wcsvc) {

	}

	@FXML
	void accionAcceptButton(ActionEvent event) {

		// The add handler keeps at most one item here, so this copies that one into the caller's
		// Index. With none selected the Index is unchanged, and its current name is still written
		// to the text field.
		for (Index i : selectedTableView.getItems()) {
			index.setPath(i.getPath());
			index.setName(i.getName());
			index.setDescription(i.getDescription());
		}
		this.indexTextField.setText(this.index.getName());
		((Stage) ((Node) event.getSource()).getScene().getWindow()).close();
	}

	@FXML
	void actionCancelButton(ActionEvent event) {
		((Stage) ((Node) event.getSource()).getScene().getWindow()).close();
	}

	@FXML
	void actionAddURLButton(ActionEvent event) {
		if (!unselectedTableView.getSelectionModel().isEmpty()) {
			Index i = unselectedTableView.getSelectionModel().getSelectedItem();

			// Only one index may be selected, so any current choice goes back to the unselected
			// list before the new one is added.
			if (!selectedTableView.getItems().isEmpty()) {
				unselectedTableView.getItems().add(selectedTableView.getItems().remove(0));
			}
			selectedTableView.getItems().add(i);
			unselectedTableView.getItems().remove(i);
		}
	}

	@FXML
	void actionRemoveURLButton(ActionEvent event) {
		if (!selectedTableView.getSelectionModel().isEmpty()) {
			Index i = selectedTableView.getSelectionModel().getSelectedItem();

			// Moves the chosen item back so it can be picked again.
			unselectedTableView.getItems().add(i);
			selectedTableView.getItems().remove(i);
		}
	}

}
