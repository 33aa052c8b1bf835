/*
 * Drives the modal form that creates or edits a web feed subscription from a name, a description,
 * a poll interval and a table of feed URLs. The caller first runs the three-argument initialize,
 * which sets create or edit mode and, when editing, fills the form. The add, new and edit buttons
 * open child windows and hand them this form's URL table, so rows are added or changed from those
 * windows. The accept handler checks the form and turns it into a create or edit call on
 * WebFeedSubscriptionInvoke. If that call succeeds, the window closes.
 */
package uoc.tfg.gui.views.webfeed;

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
import javafx.scene.control.ComboBox;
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
import uoc.tfg.invoke.webfeed.WebFeedSubscriptionInvoke;
import uoc.tfg.model.Interval;
import uoc.tfg.model.news.webfeed.WebFeedSubscription;
import uoc.tfg.model.news.webfeed.WebFeedURL;

public class WebFeedSubscriptionViewController implements Initializable {
	@FXML
	private ResourceBundle resources;

	@FXML
	private URL location;

	@FXML
	private Button acceptButton;

	@FXML
	private Button addURLButton;

	@FXML
	private Button newURLButton;

	@FXML
	private Button removeURLButton;

	@FXML
	private Button editURLButton;

	@FXML
	private Button cancelButton;

	@FXML
	private TextArea descriptionTextField;

	@FXML
	private TextField nameTextField;

	@FXML
	private ComboBox<String> pollIntervalCombo;

	@FXML
	private TableView<WebFeedURL> urlTableView;

	@FXML
	private TableColumn<WebFeedURL, String> columnDescription;

	@FXML
	private TableColumn<WebFeedURL, String> columnName;

	@FXML
	private TableColumn<WebFeedURL, String> columnUrl;

	/**
	 * Starts true and is set false only in the edit branch of the three-argument initialize, so
	 * accept creates a new subscription unless that method was called with newMode false.
	 */
	private boolean isNewMode = true;

	/**
	 * The object given to initialize; in edit mode accept writes the form into this same instance,
	 * while in create mode accept builds a fresh subscription instead.
	 */
	private WebFeedSubscription webFeedSubscription;

	@Override
    public void initialize(URL url, ResourceBundle rb) {
		// PropertyValueFactory finds each cell value through a property or getter named by the
		// string, so "urlText" needs a matching accessor on WebFeedURL.
		columnName.setCellValueFactory(new PropertyValueFactory<>("name"));
		columnUrl.setCellValueFactory(new PropertyValueFactory<>("urlText"));
		columnDescription.setCellValueFactory(new PropertyValueFactory<>("description"));
    }

	/**
	 * Binds the columns again, then, in edit mode only, copies the subscription into the widgets;
	 * in create mode the form stays blank.
	 */
	public void initialize(WebFeedSubscription wfs, TableView<WebFeedSubscription> table, boolean newMode) {
		columnName.setCellValueFactory(new PropertyValueFactory<>("name"));
		columnUrl.setCellValueFactory(new PropertyValueFactory<>("urlText"));
		columnDescription.setCellValueFactory(new PropertyValueFactory<>("description"));

		if (newMode) {
			this.webFeedSubscription = wfs;
		} else {
			this.webFeedSubscription = wfs;
			this.nameTextField.setText(wfs.getName());
			// The name is shown but locked, so an edit keeps the loaded name, and accept writes
			// that same name back.
			this.nameTextField.setEditable(false);
			this.descriptionTextField.setText(wfs.getDescription());
			// The poll interval is kept in milliseconds, so Interval.getValueOf maps it back to an
			// Interval whose text must equal a combo item for it to be selected.
			this.pollIntervalCombo.getSelectionModel().select(Interval.getValueOf(wfs.getPollInterval()).toString());
			// Copies the elements into the table, so adding or removing rows does not touch the
			// subscription's list until accept calls setUrls.
			this.urlTableView.getItems().addAll(wfs.getUrls());
			isNewMode = false;
		}
	}

    @FXML
    private void accionAcceptButton(ActionEvent event) {
    	String name = nameTextField.getText();
    	String description = descriptionTextField.getText();
    	String pi = pollIntervalCombo.getValue();
    	// Copies the rows into a new list so the subscription does not share the table's
    	// observable list.
    	List<WebFeedURL> wfus = new ArrayList<WebFeedURL>();
    	for (WebFeedURL wfu : urlTableView.getItems())
    		wfus.add(wfu);
    	// All five must hold: non-empty name and description, a chosen interval and at least one
    	// URL; otherwise a FORM_NOT_COMPLETE dialog appears and the window stays open.
    	if (!name.isEmpty() && !description.isEmpty() && pi != null && !pi.isEmpty() && !wfus.isEmpty()) {
    		WebFeedSubscription wfs = null;

    		if (isNewMode) {
	    		try {
					// The chosen interval text is turned into milliseconds before being stored.
					wfs = new WebFeedSubscription(name, description, wfus, Interval.getValueOf(pi).getMilliseconds());
					// Se registra la nueva suscripción de canal web.
					WebFeedSubscriptionInvoke.newWebFeedSubscription(wfs);
				} catch (NamingException e) {
					new MessageDialog(e);
					return;
				}
    		} else {
    			try {
	    			// The setters run before the edit call, so the caller's object already carries
	    			// the new values even if editWebFeedSubscription throws.
	    			webFeedSubscription.setName(name);
	    			webFeedSubscription.setDescription(description);
	    			webFeedSubscription.setPollInterval(Interval.getValueOf(pi).getMilliseconds());
	    			webFeedSubscription.setUrls(wfus);
	    			WebFeedSubscriptionInvoke.editWebFeedSubscription(webFeedSubscription);
    			} catch (NamingException e) {
					new MessageDialog(e);
					return;
    			}
    		}

    		// Reached only when the call succeeded; after an error dialog the window stays open.
    		Stage stage = (Stage) ((Node) event.getSource()).getScene().getWindow();
    		stage.close();
    	} else
    		new MessageDialog(new GuiException(GuiException.FORM_NOT_COMPLETE));
    }

	@FXML
	private void actionCancelButton(ActionEvent event) {
		Stage stage = (Stage) ((Node) event.getSource()).getScene().getWindow();
		stage.close();
	}

	@FXML
	private void actionAddURLButton(ActionEvent event) {
		// Opens the URL selection window and gives its controller this form's URL table.
		Stage stage = new Stage();
		stage.setTitle("Select Web feed");

		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/uoc/tfg/gui/views/webfeed/SelectWebFeedURLView.fxml"));
		Parent root = null;
		try {
			root = fxmlLoader.load();
		} catch (IOException e) {
			new MessageDialog(e);
		}

		final SelectWebFeedURLViewController controller = fxmlLoader.getController();
		controller.initialize(urlTableView);
		
		Scene scene = new Scene(root, 600, 400, Color.WHITE);
		stage.setScene(scene);
		stage.setResizable(false);
		// APPLICATION_MODAL blocks the other windows, but show returns at once, so this handler
		// ends while the child window is still open.
		stage.initModality(Modality.APPLICATION_MODAL);
		stage.show();
	}

    @FXML
    private void actionremoveURLButton(ActionEvent event) {
    	// With no row selected, getSelectedItem is null and remove finds nothing, so the table is
    	// unchanged.
    	urlTableView.getItems().remove(urlTableView.getSelectionModel().getSelectedItem());
    }

    @FXML
    private void actionNewURLButton(ActionEvent event) {
    	// Se crea el Web feed URL.
    	WebFeedURL wfu = null;
    	try {
			// An empty WebFeedURL is made here and handed to the child window, which fills it in
			// and appends it to this table when its form is accepted.
			wfu = new WebFeedURL();
		} catch (MalformedURLException e) {
			new MessageDialog(e);
		}
    	
		Stage stage = new Stage();
		stage.setTitle("New Web feed URL");

		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/uoc/tfg/gui/views/webfeed/WebFeedURLView.fxml"));
		Parent root = null;
		try {
			root = fxmlLoader.load();
		} catch (IOException e) {
			new MessageDialog(e);
		}

		final WebFeedURLViewController controller = fxmlLoader.getController();
		
		// Se inicializa la ventana.
		if (wfu != null)
			controller.initialize(wfu, urlTableView, true);
		
		Scene scene = new Scene(root, 400, 300, Color.WHITE);
		stage.setScene(scene);
		stage.setResizable(false);
		stage.initModality(Modality.APPLICATION_MODAL);
		stage.show();
    }

    @FXML
    private void actionEditURLButton(ActionEvent event) {
    	WebFeedURL wfu = urlTableView.getSelectionModel().getSelectedItem();
    	// Editing needs a selected row; with none, a NOT_SELECTION dialog appears and no window
    	// opens.
    	if (wfu == null) {
    		new MessageDialog(new GuiException(GuiException.NOT_SELECTION));
    		return;
    	}
    	
		Stage stage = new Stage();
		stage.setTitle("Edit Web feed URL");

		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/uoc/tfg/gui/views/webfeed/WebFeedURLView.fxml"));
		Parent root = null;
		try {
			root = fxmlLoader.load();
		} catch (IOException e) {
			new MessageDialog(e);
		}

		final WebFeedURLViewController controller = fxmlLoader.getController();
		// The selected object itself is passed with false, so the child window changes this row's
		// object in place.
		controller.initialize(wfu, urlTableView, false);
		
		Scene scene = new Scene(root, 400, 300, Color.WHITE);
		stage.setScene(scene);
		stage.setResizable(false);
		stage.initModality(Modality.APPLICATION_MODAL);
		stage.show();
    }
}
