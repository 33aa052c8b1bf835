package uoc.tfg.gui.views.webfeed;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.stage.Stage;

import javax.naming.NamingException;

import uoc.tfg.exception.DatabaseException;
import uoc.tfg.gui.views.MessageDialog;
import uoc.tfg.invoke.webfeed.WebFeedURLInvoke;
import uoc.tfg.model.news.webfeed.WebFeedURL;

/**
 * Class SelectWebFeedURLViewController.
 */
public class SelectWebFeedURLViewController implements Initializable
{

  /** The resources. */
  @FXML
  private ResourceBundle resources;

  /** The location. */
  @FXML
  private URL location;

  /** The accept button. */
  @FXML
  private Button acceptButton;

  /** The add URL button. */
  @FXML
  private Button addURLButton;

  /** The cancel button. */
  @FXML
  private Button cancelButton;

  /** The remove URL button. */
  @FXML
  private Button removeURLButton;

  /** The selected column. */
  @FXML
  private TableColumn<WebFeedURL, String> selectedColumn;

  /** The selected table view. */
  @FXML
  private TableView<WebFeedURL> selectedTableView;

  /** The unselected column. */
  @FXML
  private TableColumn<WebFeedURL, String> unselectedColumn;

  /** The unselected table view. */
  @FXML
  private TableView<WebFeedURL> unselectedTableView;
  
  /** The URL table view that receives the selection. */
  private TableView<WebFeedURL> urlTableView;
  
  

  /**
   * Initialize.
   *
   * @param url the url
   * @param rb the rb
   */
  @Override
	public void initialize(URL url, ResourceBundle rb) {}
  
  /**
   * Fills the available URLs and keeps the table to add the selection to.
   *
   * @param urlTableView the URL table view
   */
  public void initialize(TableView<WebFeedURL> urlTableView) 
  {
  	// The opener must call this after FXMLLoader.load(). The no-argument initialize binds nothing.
  	// Both columns show each WebFeedURL's "urlText" property.
  	unselectedColumn.setCellValueFactory(new PropertyValueFactory<>("urlText"));
		selectedColumn.setCellValueFactory(new PropertyValueFactory<>("urlText"));
  	 
  	// The caller's table receives the chosen URLs when Accept is pressed.
  	this.urlTableView = urlTableView;
  	
  	try 
		{
			unselectedTableView
					.getItems()
					.addAll(WebFeedURLInvoke.getAllWebFeedURLs());
		} 
		catch (MalformedURLException | NamingException | DatabaseException e) 
		{
			new MessageDialog(e);
		}
  	
  }

  /**
   * Accion accept button.
   *
   * @param event the event
   */
  @FXML
  void accionAcceptButton(ActionEvent event)
  {
  	// Copies every chosen URL into the caller's table, appending to the rows it already has, and
  	// then closes the window.
  	for (WebFeedURL wfu: selectedTableView
  																							.getItems())
  	{
  		urlTableView
  					.getItems()
  					.add(wfu);
  	}
  	((Stage) ((Node) event.getSource()).getScene().getWindow()).close();
  }

  /**
   * Action cancel button.
   *
   * @param event the event
   */
  @FXML
  void actionCancelButton(ActionEvent event)
  {
  	((Stage) ((Node) event.getSource()).getScene().getWindow()).close();
  }

  /**
   * Action add URL button.
   *
   * @param event the event
   */
  @FXML
  void actionAddURLButton(ActionEvent event)
  {
  	// Unlike the subscription picker, any number of URLs can be moved to the selected list.
  	if (!unselectedTableView.getSelectionModel().isEmpty())
  	{
  		WebFeedURL wfu = unselectedTableView.getSelectionModel().getSelectedItem();
  		selectedTableView.getItems().add(wfu);
  		unselectedTableView.getItems().remove(wfu);
  	}
  }

  /**
   * Action remove URL button.
   *
   * @param event the event
   */
  @FXML
  void actionRemoveURLButton(ActionEvent event)
  {
  	// Moves the chosen URL back to the available list. Nothing happens without a selection.
  	if (!selectedTableView.getSelectionModel().isEmpty())
  	{
  		WebFeedURL wfu = selectedTableView.getSelectionModel().getSelectedItem();
  		unselectedTableView.getItems().add(wfu);
  		selectedTableView.getItems().remove(wfu);
  	}
  }

}
