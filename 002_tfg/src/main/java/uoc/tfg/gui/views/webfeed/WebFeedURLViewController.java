/*
 * Drives the modal form for one feed URL: its address, name, description and format. In create
 * mode, accept builds a new WebFeedURL, registers it through WebFeedURLInvoke, copies its fields
 * into the placeholder from the parent window and appends that placeholder to the parent's table.
 * In edit mode, the address is locked and the other fields are written into the existing object,
 * which is then sent as an edit. When the form is complete the window closes after either branch,
 * with any caught error shown first in a dialog.
 */
package uoc.tfg.gui.views.webfeed;

import java.net.URL;
import java.util.Date;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import uoc.tfg.exception.GuiException;
import uoc.tfg.gui.views.MessageDialog;
import uoc.tfg.invoke.webfeed.WebFeedURLInvoke;
import uoc.tfg.model.news.webfeed.WebFeedFormat;
import uoc.tfg.model.news.webfeed.WebFeedURL;

public class WebFeedURLViewController implements Initializable {
	@FXML
	private ResourceBundle resources;

	@FXML
	private URL location;

	@FXML
	private Button acceptWebFeedURLButton;

	@FXML
	private Button cancelWebFeedURLButton;

	@FXML
	private TextArea descriptionWebFeedURLTextArea;

	/**
	 * The items are read back as Strings in accept, so they must be names that
	 * WebFeedFormat.getValueOf accepts.
	 */
	@FXML
	private ComboBox<?> formatWebFeedURLComboBox;

	@FXML
	private TextField nameWebFeedURLTextField;

	@FXML
	private TextField urlWebFeedURLTextField;

	/**
	 * Set only in edit mode and written back unchanged on accept, so editing keeps the last poll
	 * time.
	 */
	private Date lastPoll;

	private boolean isNewMode = true;
	
	private WebFeedURL webFeedURL;
	
	/**
	 * Set only in create mode and read only in the create branch of accept.
	 */
	private TableView<WebFeedURL> tableView;

	@Override
    public void initialize(URL url, ResourceBundle rb) {
    }

	/**
	 * Stores the mode and target; create mode keeps the table, while edit mode fills the widgets
	 * from the object and locks the address field.
	 */
	public void initialize(WebFeedURL wfu, TableView<WebFeedURL> tv, boolean newMode) {
		isNewMode = newMode;
		if (isNewMode) {
			webFeedURL = wfu;
			this.tableView = tv;

		} else {
			webFeedURL = wfu;
			this.urlWebFeedURLTextField.setText(wfu.getUrl().toString());
			this.urlWebFeedURLTextField.setEditable(false);
			this.nameWebFeedURLTextField.setText(wfu.getName());
			this.descriptionWebFeedURLTextArea.setText(wfu.getDescription());
			// Selection goes by index, value minus one, so the combo items must follow the format
			// values from 1: a format with value 2 selects the second item.
			this.formatWebFeedURLComboBox.getSelectionModel().select(wfu.getWebFeedformat().getValue() - 1);
			this.lastPoll = wfu.getLastPoll();
		}
	}

    @FXML
    private void accionAcceptWebFeedURLButton(ActionEvent event) {
    	String url = urlWebFeedURLTextField.getText();
    	String name = nameWebFeedURLTextField.getText();
    	String description = descriptionWebFeedURLTextArea.getText();
    	String wff = (String) formatWebFeedURLComboBox.getValue();
    	if (!url.isEmpty() && !name.isEmpty() && !description.isEmpty() && wff != null && !wff.isEmpty()) {
    		WebFeedURL wfu = null;
    		
    		if (isNewMode) {
	    		try {
					// A new URL gets a last poll of time zero, earlier than any real poll.
					wfu = new WebFeedURL(url, name, description, WebFeedFormat.getValueOf(wff), new Date(0));
		    		WebFeedURLInvoke.newWebFeedURL(wfu);		
				} catch (Exception e) {
					new MessageDialog(e);
				}
	    		
	    		// Solo se copia si la URL se ha podido crear.
	    		if (wfu != null) {
		    		// The fields go into the placeholder from the parent window rather than the
		    		// new object, so that the parent's own instance ends up as the table row.
		    		webFeedURL.setUrl(wfu.getUrl());
		    		webFeedURL.setName(wfu.getName());
		    		webFeedURL.setDescription(wfu.getDescription());
		    		webFeedURL.setWebFeedformat(wfu.getWebFeedformat());
		    		webFeedURL.setLastPoll(wfu.getLastPoll());
		    		tableView.getItems().add(webFeedURL);
	    		}
    		} else {
    			try {
	    			webFeedURL.setName(name);
	    			webFeedURL.setDescription(description);
	    			webFeedURL.setWebFeedformat(WebFeedFormat.getValueOf(wff));
	    			// The address is not set here because its field is locked in edit mode.
	    			webFeedURL.setLastPoll(lastPoll);
	    			WebFeedURLInvoke.editWebFeedURL(webFeedURL);
    			} catch (Exception e) {
					new MessageDialog(e);
    			}
    		}

    		// Errors are caught above without returning, so the window closes even when the create
    		// or edit call failed.
    		Stage stage = (Stage) ((Node) event.getSource()).getScene().getWindow();
    		stage.close();
    	} else
    		new MessageDialog(new GuiException(GuiException.FORM_NOT_COMPLETE));
    }

	@FXML
	private void actionCancelWebFeedURLButton(ActionEvent event) {
		Stage stage = (Stage) ((Node) event.getSource()).getScene().getWindow();
		stage.close();
	}
}
