/*
 * Drives the streaming market-data screen. initialize binds each of the eight table columns to a
 * property of MarketDataTableModel and hands the table the list returned by
 * dataInvoke.getEntries(), so the rows shown are whatever that list holds. The start, pause,
 * resume and stop buttons all call the same MarketdataLSInvoke instance and show any exception in
 * a MessageDialog. The data-provider button opens a modal selection window that writes the chosen
 * server name back into dataProviderTextField.
 */
package uoc.tfg.gui.views.marketdata;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumn.CellDataFeatures;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.util.Callback;

import uoc.tfg.gui.views.MessageDialog;
import uoc.tfg.invoke.marketdata.MarketdataLSInvoke;
import uoc.tfg.jpa.marketdata.SoldanorJPA;

/**
 * <p>
 * StreamingAdapterViewController.java
 * 
 * Descripción: Controlador de la clase StreamingAdapterView.fxml.
 * </p>
 * 
 */
public class StreamingAdapterViewController implements Initializable {

	@FXML
	// fx:id="resources"
	private ResourceBundle resources; // Value injected by FXMLLoader

	@FXML
	// fx:id="location"
	private URL location; // Value injected by FXMLLoader

	@FXML
	// fx:id="dataProviderSelectionButton"
	private Button dataProviderSelectionButton; // Value injected by FXMLLoader

	@FXML
	// fx:id="dataProviderTextField"
	private TextField dataProviderTextField; // Value injected by FXMLLoader

	/**
	 * Columna del maximo
	 */
	@FXML
	// fx:id="maxColumn"
	private TableColumn<MarketDataTableModel, String> maxColumn; // Value
																	// injected
																	// by
																	// FXMLLoader

	/**
	 * Columna del minimo
	 */
	@FXML
	// fx:id="minColumn"
	private TableColumn<MarketDataTableModel, String> minColumn; // Value
																	// injected
																	// by
																	// FXMLLoader

	@FXML
	// fx:id="pauseButton"
	private Button pauseButton; // Value injected by FXMLLoader

	/**
	 * Columna del precio
	 */
	@FXML
	// fx:id="priceColumn"
	private TableColumn<MarketDataTableModel, String> priceColumn; // Value
																	// injected
																	// by
																	// FXMLLoader

	@FXML
	// fx:id="resumeButton"
	private Button resumeButton; // Value injected by FXMLLoader

	@FXML
	// fx:id="startButton"
	private Button startButton; // Value injected by FXMLLoader

	@FXML
	// fx:id="stopButton"
	private Button stopButton; // Value injected by FXMLLoader

	/**
	 * Columna del symbolo
	 */
	@FXML
	// fx:id="symbolColumn"
	private TableColumn<MarketDataTableModel, String> symbolColumn; // Value
																	// injected
																	// by
																	// FXMLLoader

	/**
	 * Columna del time
	 */
	@FXML
	// fx:id="timeColumn"
	private TableColumn<MarketDataTableModel, String> timeColumn; // Value
																	// injected
																	// by
																	// FXMLLoader

	/**
	 * Columna de la variacion proporcional
	 */
	@FXML
	// fx:id="varpColumn"
	private TableColumn<MarketDataTableModel, String> varpColumn; // Value
																	// injected
																	// by
																	// FXMLLoader

	/**
	 * Columna de la variacion de enteros
	 */
	@FXML
	// fx:id="varvColumn"
	private TableColumn<MarketDataTableModel, String> varvColumn; // Value
																	// injected
																	// by
																	// FXMLLoader

	/**
	 * Columna del volumen
	 */
	@FXML
	// fx:id="volColumn"
	private TableColumn<MarketDataTableModel, String> volColumn; // Value
																	// injected
																	// by
																	// FXMLLoader

	@FXML
	private TableView<MarketDataTableModel> tableView;

	/**
	 * One instance serves as both the source of the table's rows and the target of every streaming
	 * button, so the controls act on the same object whose entries are displayed.
	 */
	private MarketdataLSInvoke dataInvoke = new MarketdataLSInvoke();

	/**
	 * Passed to the server-selection dialog together with dataProviderTextField; that dialog's
	 * accept action writes the selected server's name into the text field.
	 */
	private SoldanorJPA server = new SoldanorJPA();

	@Override
	public void initialize(URL url, ResourceBundle rb) {

		// Each callback returns the model's property object itself rather than its current value,
		// so the cell keeps observing it and redraws whenever setData changes the property.
		symbolColumn.setCellValueFactory(new Callback<CellDataFeatures<MarketDataTableModel, String>, ObservableValue<String>>() {
			@Override
			public ObservableValue<String> call(CellDataFeatures<MarketDataTableModel, String> p) {
				return p.getValue().symbolProperty();
			}
		});

		priceColumn.setCellValueFactory(new Callback<CellDataFeatures<MarketDataTableModel, String>, ObservableValue<String>>() {
			@Override
			public ObservableValue<String> call(CellDataFeatures<MarketDataTableModel, String> p) {
				return p.getValue().priceProperty();
			}
		});

		varpColumn.setCellValueFactory(new Callback<CellDataFeatures<MarketDataTableModel, String>, ObservableValue<String>>() {
			@Override
			public ObservableValue<String> call(CellDataFeatures<MarketDataTableModel, String> p) {
				return p.getValue().varPProperty();
			}
		});

		varvColumn.setCellValueFactory(new Callback<CellDataFeatures<MarketDataTableModel, String>, ObservableValue<String>>() {
			@Override
			public ObservableValue<String> call(CellDataFeatures<MarketDataTableModel, String> p) {
				return p.getValue().varVProperty();
			}
		});

		maxColumn.setCellValueFactory(new Callback<CellDataFeatures<MarketDataTableModel, String>, ObservableValue<String>>() {
			@Override
			public ObservableValue<String> call(CellDataFeatures<MarketDataTableModel, String> p) {
				return p.getValue().maxProperty();
			}
		});

		minColumn.setCellValueFactory(new Callback<CellDataFeatures<MarketDataTableModel, String>, ObservableValue<String>>() {
			@Override
			public ObservableValue<String> call(CellDataFeatures<MarketDataTableModel, String> p) {
				return p.getValue().minProperty();
			}
		});

		volColumn.setCellValueFactory(new Callback<CellDataFeatures<MarketDataTableModel, String>, ObservableValue<String>>() {
			@Override
			public ObservableValue<String> call(CellDataFeatures<MarketDataTableModel, String> p) {
				return p.getValue().volumenProperty();
			}
		});

		timeColumn.setCellValueFactory(new Callback<CellDataFeatures<MarketDataTableModel, String>, ObservableValue<String>>() {
			@Override
			public ObservableValue<String> call(CellDataFeatures<MarketDataTableModel, String> p) {
				return p.getValue().dateProperty();
			}
		});

		// setItems takes an ObservableList, so the table watches this list directly: rows added to
		// or removed from it appear or disappear without further calls here.
		tableView.setItems(dataInvoke.getEntries());

	}

	@FXML
	void actionDataProviderSelectionButton(ActionEvent event) {

		Stage stage = new Stage();
		stage.setTitle("Select streaming server");

		// The leading slash resolves the FXML from the classpath root rather than relative to this
		// class's package.
		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/uoc/tfg/gui/views/marketdata/SelectStreamingConnectionView.fxml"));

		Parent root = null;
		try {
			root = fxmlLoader.load();
		} catch (IOException e) {
			new MessageDialog(e);
		}
		// The controller only exists after load() has run, because FXMLLoader creates it and
		// injects its @FXML fields during loading; initialize(server, ...) must therefore follow
		// load().
		SelectStreamingConnectionViewController controller = fxmlLoader.getController();
		// Passing the text field lets the dialog report its choice by setting the field's text,
		// with no return value to this controller.
		controller.initialize(server, dataProviderTextField);

		Scene scene = new Scene(root, 600, 400, Color.WHITE);
		stage.setScene(scene);
		stage.setResizable(false);
		// APPLICATION_MODAL blocks input to the application's other windows while the dialog is
		// open. show() returns at once rather than waiting, so this method finishes before any
		// server is chosen and the text field changes later, when the dialog's accept action runs.
		stage.initModality(Modality.APPLICATION_MODAL);
		stage.show();
	}

	@FXML
	void actionPauseButton(ActionEvent event) {
		// Any exception type is caught and shown in a MessageDialog; the screen stays open and the
		// buttons remain usable after a failed call.
		try {
			this.dataInvoke.pauseMarketDataStreaming();
		} catch (Exception e) {
			new MessageDialog(e);
		}
	}

	@FXML
	void actionResumeButton(ActionEvent event) {
		try {
			this.dataInvoke.resumeMarketDataStreaming();
		} catch (Exception e) {
			new MessageDialog(e);
		}
	}

	@FXML
	void actionStartButton(ActionEvent event) {
		try {
			this.dataInvoke.startMarketDataStreaming();
		} catch (Exception e) {
			new MessageDialog(e);
		}
	}

	@FXML
	void actionStopButton(ActionEvent event) {
		try {
			this.dataInvoke.stopMarketDataStreaming();
		} catch (Exception e) {
			new MessageDialog(e);
		}
	}

}
