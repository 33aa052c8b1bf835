package uoc.tfg.gui.views.marketdata;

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
import uoc.tfg.invoke.marketdata.MarketdataLSInvoke;
import uoc.tfg.jpa.marketdata.SoldanorJPA;

/**
 * <p>
 * SelectStreamingConnectionViewController.java
 * 
 * Descripción: Controlador de la pantalla que permite seleccionar el servidor
 * de streaming.
 * </p>
 * 
 */
public class SelectStreamingConnectionViewController implements Initializable {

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
	private TableColumn<SoldanorJPA, String> selectedColumn; // Value
																	// injected
																	// by
																	// FXMLLoader

	@FXML
	// fx:id="selectedTableView"
	private TableView<SoldanorJPA> selectedTableView; // Value injected by
															// FXMLLoader

	@FXML
	// fx:id="unselectedColumn"
	private TableColumn<SoldanorJPA, String> unselectedColumn; // Value
																	// injected
																	// by
																	// FXMLLoader

	@FXML
	// fx:id="unselectedTableView"
	private TableView<SoldanorJPA> unselectedTableView; // Value injected
																// by
																// FXMLLoader

	private SoldanorJPA server;

	/**
	 * Field of the opening form that receives the chosen server name on accept.
	 */
	private TextField serverTextField;

	@Override
	public void initialize(URL url, ResourceBundle rb) {
	}

	/**
	 * Este initialice esta para inicilizar la vista.
	 * 
	 * @param server
	 * @param serverTextField
	 */
	public void initialize(SoldanorJPA server, TextField serverTextField) {
		// Both columns look up the name property of SoldanorJPA by reflection, through
		// nameProperty() or getName().
		unselectedColumn.setCellValueFactory(new PropertyValueFactory<SoldanorJPA, String>("name"));
		selectedColumn.setCellValueFactory(new PropertyValueFactory<SoldanorJPA, String>("name"));

		// Every stored server starts in the unselected list; the selected list starts empty.
		unselectedTableView.getItems().addAll(new MarketdataLSInvoke().getAllServer());

		this.server = server;
		this.serverTextField = serverTextField;
	}

	public void initialize(WebCrawlingStrategyViewController wcsvc) {

	}

	@FXML
	void accionAcceptButton(ActionEvent event) {

		// The add handler keeps at most one item here, so this writes that server's name. With
		// none selected the text field keeps its value. The server field is not changed.
		for (SoldanorJPA i : selectedTableView.getItems()) {
			serverTextField.setText(i.getName());
		}
		((Stage) ((Node) event.getSource()).getScene().getWindow()).close();
	}

	@FXML
	void actionCancelButton(ActionEvent event) {
		((Stage) ((Node) event.getSource()).getScene().getWindow()).close();
	}

	@FXML
	void actionAddURLButton(ActionEvent event) {
		if (!unselectedTableView.getSelectionModel().isEmpty()) {
			SoldanorJPA i = unselectedTableView.getSelectionModel().getSelectedItem();

			// Only one server may be selected, so any current choice goes back to the unselected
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
			SoldanorJPA i = selectedTableView.getSelectionModel().getSelectedItem();

			// Moves the chosen item back so it can be picked again.
			unselectedTableView.getItems().add(i);
			selectedTableView.getItems().remove(i);
		}
	}

}
