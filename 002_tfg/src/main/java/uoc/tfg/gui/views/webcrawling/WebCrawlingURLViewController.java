package uoc.tfg.gui.views.webcrawling;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import javax.naming.NamingException;

import uoc.tfg.exception.GuiException;
import uoc.tfg.gui.views.MessageDialog;
import uoc.tfg.invoke.webcrawling.WebCrawlingURLInvoke;
import uoc.tfg.model.news.webcrawler.WebCrawlingURL;

/**
 * FXML controller for the web crawling URL form, used to create a new seed
 * URL or edit an existing one.
 */
public class WebCrawlingURLViewController implements Initializable {

    @FXML
    private ResourceBundle resources;
    @FXML
    private URL location;
    @FXML
    private Button acceptCrawlingURLButton;
    @FXML
    private Button cancelCrawlingURLButton;
    @FXML
    private TextArea descriptionCrawlingURLTextArea;
    @FXML
    private TextField nameCrawlingURLTextField;
    @FXML
    private TextField urlCrawlingTextField;
    private WebCrawlingURL webCrawlingURL;
    private TableView<WebCrawlingURL> tableView;
    /**
     * Set only by the three-argument initialize. Its default of false selects edit mode.
     */
    private boolean isNewMode;

	
	// Initializing the controller class. This method is automatically called after the fxml file has been loaded
	@Override
	public void initialize(URL url, ResourceBundle rb) {
		
	}
	
	/**
	 * Initializes the controller class.
	 * 
	 * @param wcu Web crawling URL object to work with.
	 * @param tv Web crawling URL table which has to be updated.
	 * @param newMode Indicates if it is a new web crawling URL or an
	 *            editing action.
	 */
    public void initialize(WebCrawlingURL wcu, TableView<WebCrawlingURL> tv, boolean newMode) {
		 
		this.isNewMode = newMode;
		
		if (this.isNewMode) {
			this.webCrawlingURL = wcu;
			// The table is kept only in new mode, since only a new URL is added to it.
			this.tableView			= tv;
		}
		
		else {
			this.webCrawlingURL = wcu;
			// Setting the data into the form
			this.urlCrawlingTextField.setText(wcu.getUrl().toString());
			this.nameCrawlingURLTextField.setText(wcu.getName());
			this.descriptionCrawlingURLTextArea.setText(wcu.getDescription());
		}		
	}
	
	@FXML // Executes when the "cancel" button is pressed
	private void actionCancelCrawlingURLButton(ActionEvent event) {
		// Get a handle to the window containing the button
		Stage stage = (Stage)((Node) event.getSource()).getScene().getWindow();
		stage.close();
	}
	
	@FXML // Executes when the "accept" button is pressed
	private void accionAcceptCrawlingURLButton(ActionEvent event) {
		
		// Getting the entered values from the form
		String url 			= this.urlCrawlingTextField.getText();
		String name 		= this.nameCrawlingURLTextField.getText();
		String description 	= this.descriptionCrawlingURLTextArea.getText();
		
		if ((!url.isEmpty()) && (!name.isEmpty()) && (!description.isEmpty())) {
			
			WebCrawlingURL wcu = null;
			
			// New Web Crawling URL mode
			if (this.isNewMode) {
				
				try {
					// May throw MalformedURLException for text that is not a valid URL. Then the
					// error is shown, wcu stays null and nothing is added, though the window still
					// closes.
					wcu = new WebCrawlingURL(name,description,url);
					// Invoking the controller
					WebCrawlingURLInvoke.newWebCrawlingURL(wcu);
				} 
				catch (NamingException | MalformedURLException e) {
					new MessageDialog(e);
				}
				
				// wcu is non-null when only the invoke call failed, so the row is still added
				// then. Values are copied into the caller's object so that the caller's reference
				// is the one placed in the table.
				if (wcu != null) {
					this.webCrawlingURL.setUrl(wcu.getUrl());
					this.webCrawlingURL.setName(wcu.getName());
					this.webCrawlingURL.setDescription(wcu.getDescription());
					
					// Adding the new item object to the table
					this.tableView.getItems().add(this.webCrawlingURL);
				}
			}
			
			// Edit Web Crawling URL mode
			else {				
				try {
					// Setting the values shown on the form into the item object
					this.webCrawlingURL.setName(name);
					this.webCrawlingURL.setDescription(description);
					WebCrawlingURLInvoke.editWebCrawlingURL(this.webCrawlingURL);
				} 
				catch (NamingException e) {
					new MessageDialog(e);
				}
			}
	
			// Get a handle to the window containing the button
			Stage stage = (Stage)((Node) event.getSource()).getScene().getWindow();
			stage.close();
		}
		else {
			new MessageDialog(new GuiException(GuiException.FORM_NOT_COMPLETE));		
		}
	}
}
