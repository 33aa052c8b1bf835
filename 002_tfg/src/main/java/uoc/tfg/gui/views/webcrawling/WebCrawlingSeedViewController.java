package uoc.tfg.gui.views.webcrawling;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Stage;

import javax.naming.NamingException;

import uoc.tfg.exception.GuiException;
import uoc.tfg.gui.views.MessageDialog;
import uoc.tfg.invoke.webcrawling.WebCrawlingSeedInvoke;
import uoc.tfg.model.news.webcrawler.WebCrawlingSeed;
import uoc.tfg.model.news.webcrawler.WebCrawlingURL;

/**
 * FXML controller for the web crawling seed form, used to create a new seed
 * or edit an existing one and manage its URLs.
 */
public class WebCrawlingSeedViewController implements Initializable {

    @FXML
    private ResourceBundle resources;
    @FXML
    private URL location;
    @FXML
    private Button acceptButton;
    @FXML
    private Button addURLButton;
    @FXML
    private Button cancelButton;
    @FXML
    private TextArea descriptionSeedTextArea;
    @FXML
    private Button editURLButton;
    @FXML
    private TextField nameSeedTextField;
    @FXML
    private Button newURLButton;
    @FXML
    private Button removeURLButton;
    @FXML
    private TableView<WebCrawlingURL> seedUrlsTableView;
    @FXML
    private TableColumn<WebCrawlingURL, String> urlColumn;
    @FXML
    private TableColumn<WebCrawlingURL, String> nameColumn;
    @FXML
    private TableColumn<WebCrawlingURL, String> descriptionColumn;
    /**
     * Chooses between creating and editing on accept. It stays true unless the three-argument
     * initialize sets it.
     */
    private boolean isNewMode = true;
    private WebCrawlingSeed webCrawlingSeed;

	// Initializing the controller class.
	// This method is automatically called after the fxml file has been loaded
	@Override
	public void initialize(URL url, ResourceBundle rb) {
		// Initialize the table columns, linking each table column to a property of a WebCrawlingURL object
		this.nameColumn.setCellValueFactory(new PropertyValueFactory<WebCrawlingURL,String>("name"));
		// PropertyValueFactory looks up a urlTextProperty() or getUrlText() on WebCrawlingURL by
		// this name. If neither exists, the column shows empty cells and raises no error.
		this.urlColumn.setCellValueFactory(new PropertyValueFactory<WebCrawlingURL,String>("urlText"));
		this.descriptionColumn.setCellValueFactory(new PropertyValueFactory<WebCrawlingURL,String>("description"));   
	}

	/**
	 * Initializes the controller class.
	 * 
	 * @param wcs Web crawling seed object to work with.
	 * @param table Web crawling seed table.
	 * @param newMode Indicates if it is a new web crawling seed or an
	 *            editing action.
	 */
    public void initialize(WebCrawlingSeed wcs, TableView<WebCrawlingSeed> table, boolean newMode) {
		
		// Initialize the table columns, linking each table column to a property of a WebCrawlingURL object
		this.nameColumn.setCellValueFactory(new PropertyValueFactory<WebCrawlingURL,String>("name"));
		// These replace the factories set when the FXML was loaded, so the property names here and
		// in the other initialize must stay the same.
		this.urlColumn.setCellValueFactory(new PropertyValueFactory<WebCrawlingURL,String>("urlText"));
		this.descriptionColumn.setCellValueFactory(new PropertyValueFactory<WebCrawlingURL,String>("description"));
		
		this.isNewMode = newMode;
		
		if (this.isNewMode)
			this.webCrawlingSeed = wcs;
		
		else {
			
			this.webCrawlingSeed = wcs;
			
			// Setting name text field
			this.nameSeedTextField.setText(wcs.getName());
			// The name cannot be changed while editing, so accept writes back the name that was
			// loaded.
			this.nameSeedTextField.setEditable(false);
			
			// Setting description text area
			this.descriptionSeedTextArea.setText(wcs.getDescription());
			
			// Uploading seed URLs in the data model
			this.seedUrlsTableView.getItems().addAll(wcs.getUrls());
		}		
	}
	
	@FXML // Executes when the "cancel" button is pressed
	private void actionCancelButton(ActionEvent event) {
		// Get a handle to the window containing the button
		Stage stage = (Stage)((Node) event.getSource()).getScene().getWindow();
		stage.close();
	}
	
	@FXML // Executes when the "accept" button is pressed
	private void accionAcceptButton(ActionEvent event) {
		
		// Get the entered values from the form
		String name       		 	= nameSeedTextField.getText();
		String description 			= descriptionSeedTextArea.getText();
		// A separate list, so the seed does not share the table's observable list and later table
		// changes do not reach it.
		List<WebCrawlingURL> wcus 	= new ArrayList<WebCrawlingURL>();
		for (WebCrawlingURL wcu : this.seedUrlsTableView.getItems())
			wcus.add(wcu);
		
		// A seed needs a name, a description and at least one URL. Text made only of spaces counts
		// as filled.
		if ((!name.isEmpty()) && (!description.isEmpty()) && (!wcus.isEmpty())) {
			
			WebCrawlingSeed wcs = null;
			
			// New seed mode
			if (this.isNewMode) {
				// In new mode the seed passed to initialize is not used; a fresh one is built from
				// the form.
				try {
					wcs = new WebCrawlingSeed(name,description,wcus);
					WebCrawlingSeedInvoke.newWebCrawlingSeed(wcs);
				} 
				catch (NamingException e) {
					// After this message the window stays open with the entered values.
					new MessageDialog(e);
					return;
				}
			}
			else {				
				try {
					// Setting the values shown on the form into the seed object
					this.webCrawlingSeed.setName(name);
					this.webCrawlingSeed.setDescription(description);
					// Replaces the seed's whole URL list with the copy taken above.
					this.webCrawlingSeed.setURLs(wcus);
					WebCrawlingSeedInvoke.editWebCrawlingSeed(this.webCrawlingSeed);
				} catch (NamingException e) {
					new MessageDialog(e);
					return;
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
	
	@FXML // Executes when the "add" button is pressed
	private void actionAddURLButton(ActionEvent event) {
		
		Stage stage = new Stage();
		stage.setTitle("Select seed URL");
		
		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/uoc/tfg/gui/views/webcrawling/SelectWebCrawlingURLView.fxml"));
		
		Parent root = null;
		
		try {
			root = fxmlLoader.load();
		} 
		catch (IOException e) {
			new MessageDialog(e);
		}
	
		SelectWebCrawlingURLViewController controller = fxmlLoader.getController();
        // The selection window gets this form's own table, so whatever it adds appears here
        // directly.
        controller.initialize(this.seedUrlsTableView);
		Scene scene = new Scene(root,600,400,Color.WHITE);

		stage.setScene(scene);
		stage.setResizable(false);
		// Must be set before show(), since JavaFX rejects a modality change once the window has
		// been shown.
		stage.initModality(Modality.APPLICATION_MODAL);
		// show() returns at once, so nothing after it can rely on the child window's result.
		stage.show();
	}
	
	@FXML // Executes when the "remove" button is pressed
	private void actionRemoveURLButton(ActionEvent event) {
		
		// Removing the selected web crawling URL object from the URLs table
		this.seedUrlsTableView.getItems().remove(this.seedUrlsTableView.getSelectionModel().getSelectedItem());
	}
	
	@FXML // Executes when the "new" button is pressed
	private void actionNewURLButton(ActionEvent event) {
		
		WebCrawlingURL wcu = null;
		
		try {
			// An empty URL object that the child form fills in and adds to this table on accept.
			wcu =  new WebCrawlingURL();
		} 
		catch (MalformedURLException e) {
			new MessageDialog(e);
		}
	
		Stage stage = new Stage();
		stage.setTitle("New seed URL");
		
		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/uoc/tfg/gui/views/webcrawling/WebCrawlingURLView.fxml"));
		
		Parent root = null;
		
		try {
			root = fxmlLoader.load();
		} 
		catch (IOException e) {
			new MessageDialog(e);
		}
	
		WebCrawlingURLViewController controller = fxmlLoader.getController();
        	
		// When the object could not be built, the child form is shown without being initialised.
		if(wcu != null) {	
			controller.initialize(wcu,this.seedUrlsTableView,true);
		}
		
		Scene scene = new Scene(root,400,300,Color.WHITE);

		stage.setScene(scene);
		stage.setResizable(false);
		stage.initModality(Modality.APPLICATION_MODAL);
		stage.show();
	}
	
	@FXML // Executes when the "edit" button is pressed
	private void actionEditURLButton(ActionEvent event) {
		
		// The child form edits this same object, which is also the row held by the table.
		WebCrawlingURL wcu = this.seedUrlsTableView.getSelectionModel().getSelectedItem();
		if (wcu == null) {
			new MessageDialog(new GuiException(GuiException.NOT_SELECTION));
			return;
		}
		
		Stage stage = new Stage();
		stage.setTitle("Edit seed URL");
		
		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/uoc/tfg/gui/views/webcrawling/WebCrawlingURLView.fxml"));
		
		Parent root = null;
		
		try {
			root = fxmlLoader.load();
		} catch (IOException e) {
			new MessageDialog(e);
		}
	
		WebCrawlingURLViewController controller = fxmlLoader.getController();
        	
		controller.initialize(wcu,this.seedUrlsTableView,false);
		
		Scene scene = new Scene(root,400,300,Color.WHITE);

		stage.setScene(scene);
		stage.setResizable(false);
		stage.initModality(Modality.APPLICATION_MODAL);
		stage.show();
	}
}
