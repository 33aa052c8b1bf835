package uoc.tfg.gui.views.marketdata;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import uoc.tfg.exception.GuiException;
import uoc.tfg.gui.views.MessageDialog;
import uoc.tfg.invoke.marketdata.MarketdataYahooInvoke;
import uoc.tfg.model.marketdata.yahoo.DownloadYahooInfo;

/**
 * <p>
 * DownloadYahooDataViewController.java
 * 
 * Descripción: Controlador de la clase DownloadYahooDataView.fxml
 * </p>
 * 
 */
public class DownloadYahooDataViewController implements Initializable {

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
	// fx:id="dataFrequencyComboBox"
	private ComboBox<String> dataFrequencyComboBox; // Value injected by
													// FXMLLoader

	@FXML
	// fx:id="dayFrom"
	private TextField dayFrom; // Value injected by FXMLLoader

	@FXML
	// fx:id="dayTo"
	private TextField dayTo; // Value injected by FXMLLoader

	@FXML
	// fx:id="monthFrom"
	private TextField monthFrom; // Value injected by FXMLLoader

	@FXML
	// fx:id="monthTo"
	private TextField monthTo; // Value injected by FXMLLoader

	@FXML
	// fx:id="symbolTextField"
	private TextField symbolTextField; // Value injected by FXMLLoader

	@FXML
	// fx:id="yearFrom"
	private TextField yearFrom; // Value injected by FXMLLoader

	@FXML
	// fx:id="yearTo"
	private TextField yearTo; // Value injected by FXMLLoader

	/**
	 * One info object per window; each accept overwrites all four of its fields.
	 */
	private DownloadYahooInfo info = new DownloadYahooInfo();

	@Override
	public void initialize(URL url, ResourceBundle rb) {
	}

	@FXML
	void accionAcceptButton(ActionEvent event) {

		// Builds the start date as query parameters a, b and c from month, day and year. For
		// example, month 3, day 15 and year 2014 give "&a=3&b=15&c=2014". Text is appended exactly
		// as typed.
		String fromDate = new StringBuilder().append("&a=").append(monthFrom.getText()).append("&b=").append(dayFrom.getText())
				.append("&c=").append(yearFrom.getText()).toString();

		// The end date uses d, e and f for month, day and year in the same way.
		String toDate = new StringBuilder().append("&d=").append(monthTo.getText()).append("&e=").append(dayTo.getText()).append("&f=")
				.append(yearTo.getText()).toString();

		String frequency = dataFrequencyComboBox.getValue();

		String symbol = symbolTextField.getText();

		// Each date field is checked as typed, since the built dates always hold their parameter
		// names.
		if (!monthFrom.getText().isEmpty() && !dayFrom.getText().isEmpty() && !yearFrom.getText().isEmpty()
				&& !monthTo.getText().isEmpty() && !dayTo.getText().isEmpty() && !yearTo.getText().isEmpty()
				&& frequency != null && !frequency.isEmpty() && !symbol.isEmpty()) {
			info.setStartDate(fromDate);
			info.setEndDate(toDate);
			info.setFrequency(frequency);
			info.setSymbol(symbol);

			// The window is closed only after downloadYahooData returns.
			MarketdataYahooInvoke.downloadYahooData(info);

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
