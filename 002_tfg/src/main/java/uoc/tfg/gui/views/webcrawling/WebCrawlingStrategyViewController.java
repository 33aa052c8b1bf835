package uoc.tfg.gui.views.webcrawling;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Stage;

import uoc.tfg.exception.GuiException;
import uoc.tfg.gui.views.MessageDialog;
import uoc.tfg.invoke.webcrawling.WebCrawlingStrategyInvoke;
import uoc.tfg.model.news.WebContentSimpleParser;
import uoc.tfg.model.news.webcrawler.IWebCrawlingStrategy;
import uoc.tfg.model.news.webcrawler.WebCrawlingSeed;
import uoc.tfg.model.news.webcrawler.WebCrawlingSimpleStrategy;

/**
 * FXML controller for the web crawling strategy form, used to create a new
 * strategy from the entered values and the selected seed.
 */
public class WebCrawlingStrategyViewController implements Initializable {

    @FXML
    private ResourceBundle resources;
    @FXML
    private URL location;
    @FXML
    private Button acceptButton;
    /**
     * Declared with a wildcard type, so selected values are read as Object and cast or turned into
     * text where used.
     */
    @FXML
    private ComboBox<?> algorithmComboBox;
    @FXML
    private Button cancelButton;
    @FXML
    private TextField delayTextField;
    @FXML
    private TextField depthTextField;
    @FXML
    private TextArea descriptionStrategyTextArea;
    @FXML
    private TextField criteria1TextField;
    @FXML
    private TextField criteria2TextField;
    @FXML
    private TextField criteria3TextField;
    @FXML
    private ComboBox<?> field1ComboBox;
    @FXML
    private ComboBox<?> field2ComboBox;
    @FXML
    private ComboBox<?> field3ComboBox;
    @FXML
    private ComboBox<?> logical1ComboBox;
    @FXML
    private ComboBox<?> logical2ComboBox;
    @FXML
    private ComboBox<?> logical3ComboBox;
    @FXML
    private TextField maxURLsTextField;
    @FXML
    private TextField nameStrategyTextField;
    @FXML
    private TextField seedTextField;
    @FXML
    private Button selectSeedButton;
    /**
     * Starts as an empty seed so accept always has a seed to pass. The same object is handed to
     * the seed selection window.
     */
    private WebCrawlingSeed webCrawlingSeed = new WebCrawlingSeed();

	@Override
	public void initialize(URL url, ResourceBundle rb) {
	}
	
	/**
	 * Executes when the "cancel" button is pressed.
	 * 
	 * @param event JavaFX action event.
	 */
	@FXML 
	private void actionCancelButton(ActionEvent event) {
		// Get a handle to the window containing the button
		Stage stage = (Stage)((Node) event.getSource()).getScene().getWindow();
		stage.close();
	}
	
	/**
	 * Executes when the "accept" button is pressed.
	 * 
	 * @param event JavaFX action event.
	 */
	@FXML
	private void accionAcceptButton(ActionEvent event) {
		
		// Get the entered values from the form
		String name        = nameStrategyTextField.getText();
		String description = descriptionStrategyTextArea.getText();
		Integer maxUrls, depth;
		Long delay;
		// Empty or non-numeric text is reported before the completeness check, and the window
		// stays open so it can be fixed.
		try {
			maxUrls = Integer.parseInt(maxURLsTextField.getText());
			depth   = Integer.parseInt(depthTextField.getText());
			delay   = Long.parseLong(delayTextField.getText());
		} catch (NumberFormatException e) {
			new MessageDialog(e);
			return;
		}
		// Null when no algorithm is selected. The cast assumes the combo holds strings.
		String algo        = (String) algorithmComboBox.getValue();
		
		// Only name and description are checked here; the numbers were checked by parsing above.
		if ((!name.isEmpty()) && (!description.isEmpty())) {
			IWebCrawlingStrategy wcs = new WebCrawlingSimpleStrategy(name,description,maxUrls,depth,algo,delay,this.webCrawlingSeed,new WebContentSimpleParser());
			WebCrawlingStrategyInvoke.newWebCrawlingStrategy(wcs);
		}
		else {			
			new MessageDialog(new GuiException(GuiException.FORM_NOT_COMPLETE));		
			return;
		}

		// Get a handle to the window containing the button
		Stage stage = (Stage)((Node) event.getSource()).getScene().getWindow();
		// Only a stored strategy closes the window; an incomplete form stays open to be fixed.
		stage.close();
	}
	
	@FXML // Executes when the "select" button is pressed
	private void actionSelectSeedButton(ActionEvent event) {
		
		Stage stage = new Stage();
		stage.setTitle("Select seed");
		
		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/uoc/tfg/gui/views/webcrawling/SelectWebCrawlingSeedView.fxml"));
		
		Parent root = null;
		
		try {
			root = fxmlLoader.load();
		} 
		catch (IOException e) {
			new MessageDialog(e);
		}
	
		SelectWebCrawlingSeedViewController controller = fxmlLoader.getController();
        // The selection window receives this seed object and the seed text field. show() below
        // does not wait for it.
        controller.initialize(this.webCrawlingSeed,this.seedTextField);
		Scene scene = new Scene(root,600,400,Color.WHITE);

		stage.setScene(scene);
		stage.setResizable(false);
		stage.initModality(Modality.APPLICATION_MODAL);
		stage.show();
	}

	/**
	 * @return the webCrawlingSeed
	 */
	public WebCrawlingSeed getWebCrawlingSeed() {
		return webCrawlingSeed;
	}

	/**
	 * @param webCrawlingSeed the webCrawlingSeed to set
	 */
	public void setWebCrawlingSeed(WebCrawlingSeed webCrawlingSeed) {
		this.webCrawlingSeed = webCrawlingSeed;
		// The seed must be non-null, since its name is read at once.
		this.seedTextField.setText(this.webCrawlingSeed.getName());
	}
	
	/**
	 * Collects up to three interest criteria rows. An unselected combo or empty text leaves a null
	 * slot.
	 */
	private void setInterestCriteria(){
		
		String [] logicals = new String[3];
		String [] fields   = new String[3];
		String [] queries  = new String[3];
	
		if(this.logical1ComboBox.getSelectionModel().getSelectedItem() != null) {
			logicals[0] = this.logical1ComboBox.getSelectionModel().getSelectedItem().toString();
		}
		
		if(this.logical2ComboBox.getSelectionModel().getSelectedItem() != null) {
			logicals[1] = this.logical2ComboBox.getSelectionModel().getSelectedItem().toString();
		}
		
		if(this.logical3ComboBox.getSelectionModel().getSelectedItem() != null) {
			logicals[2] = this.logical3ComboBox.getSelectionModel().getSelectedItem().toString();
		}

		if(this.field1ComboBox.getSelectionModel().getSelectedItem() != null) {
			fields[0] = this.field1ComboBox.getSelectionModel().getSelectedItem().toString();
		}
		
		if(this.field2ComboBox.getSelectionModel().getSelectedItem() != null) {
			fields[1] = this.field2ComboBox.getSelectionModel().getSelectedItem().toString();
		}
		
		if(this.field3ComboBox.getSelectionModel().getSelectedItem() != null) {
			fields[2] = this.field3ComboBox.getSelectionModel().getSelectedItem().toString();
		}
		
		if(!this.criteria1TextField.getText().isEmpty()) {
			queries[0] = this.criteria1TextField.getText();
		}
		
		if(!this.criteria2TextField.getText().isEmpty()) {
			queries[1] = this.criteria2TextField.getText();
		}
		
		if(!this.criteria3TextField.getText().isEmpty()) {
			queries[2] = this.criteria3TextField.getText();
		}
		
		int i = 0;
		
		// Count the leading criteria that have a query
		for(i = 0; i < 3; i++) {
			// Stops at the first row without a query. Example: criteria 1 and 3 filled and 2 empty
			// gives i = 1, so row 3 is dropped.
			if(queries[i] == null)
				break;		
		}

		// Length is zero when the first query is empty. Kept rows may still hold null logical or
		// field values.
		String [] logicalsCopy = new String[i];
		String [] fieldsCopy   = new String[i];
		String [] queriesCopy  = new String[i];
	
		System.arraycopy(logicals, 0, logicalsCopy, 0, i);
		System.arraycopy(fields, 0, fieldsCopy, 0, i);
		System.arraycopy(queries, 0, queriesCopy, 0, i);
	}
}
