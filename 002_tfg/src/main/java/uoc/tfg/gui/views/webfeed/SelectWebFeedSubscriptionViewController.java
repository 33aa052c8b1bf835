package uoc.tfg.gui.views.webfeed;

import java.io.IOException;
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
import uoc.tfg.invoke.webfeed.WebFeedReaderInvoke;
import uoc.tfg.invoke.webfeed.WebFeedSubscriptionInvoke;
import uoc.tfg.model.news.webfeed.WebFeedSubscription;

/**
 * Class SelectWebFeedSubscriptionViewController.
 */
public class SelectWebFeedSubscriptionViewController implements Initializable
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

  /** The add button. */
  @FXML
  private Button addButton;

  /** The cancel button. */
  @FXML
  private Button cancelButton;

  /** The remove button. */
  @FXML
  private Button removeButton;

  /** The selected column. */
  @FXML
  private TableColumn<WebFeedSubscription, String> selectedColumn;

  /** The selected table view. */
  @FXML
  private TableView<WebFeedSubscription> selectedTableView;

  /** The unselected column. */
  @FXML
  private TableColumn<WebFeedSubscription, String> unselectedColumn;

  /** The unselected table view. */
  @FXML
  private TableView<WebFeedSubscription> unselectedTableView;
  
  /** The web feed reader view controller. */
  private WebFeedReaderViewController webFeedReaderViewController;
  
  

  /**
   * Initialize.
   *
   * @param url the url
   * @param rb the rb
   */
  @Override
	public void initialize(URL url, ResourceBundle rb) {}
  
  /**
   * Fills the available subscriptions and keeps the reader view to add the
   * selection to.
   *
   * @param wfrcv the web feed reader view controller
   */
  public void initialize(WebFeedReaderViewController wfrcv) 
  {
  	// The opener must call this after FXMLLoader.load(). The no-argument initialize leaves both
  	// tables unbound and empty. Both columns show the subscription's "name" property.
  	unselectedColumn.setCellValueFactory(new PropertyValueFactory<>("name"));
  	selectedColumn.setCellValueFactory(new PropertyValueFactory<>("name"));
  	 
  	try 
		{
			unselectedTableView
					.getItems()
					.addAll(WebFeedSubscriptionInvoke.getAllWebFeedSubscriptions());
		} 
		catch (MalformedURLException | NamingException | DatabaseException e) 
		{
			new MessageDialog(e);
		}
  	
  	// Kept so that Accept can add rows to the reader view's table and read its current index.
  	webFeedReaderViewController = wfrcv;
  	
  }
  

  /**
   * Accion accept button.
   *
   * @param event the event
   * @throws NamingException the naming exception
   */
  @FXML
  void accionAcceptButton(ActionEvent event) throws NamingException
  {
  	// Each chosen subscription becomes a new WebFeedReaderInvoke row in the reader view. It is
  	// built with the Index that view holds when Accept is pressed. A failing one shows a dialog,
  	// the others are still added, and the window closes either way.
  	for (WebFeedSubscription wfs: selectedTableView.getItems())
  	{
  		try 
  		{
				webFeedReaderViewController
					  .getWebFeedSubscriptionsTable()
					  .getItems()
					  .add(new WebFeedReaderInvoke(wfs,webFeedReaderViewController.getIndex()));
			} 
  		catch (IOException e) 
			{
				new MessageDialog(e);
			}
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
  	// Does nothing when no row is selected in the available table.
  	if (!unselectedTableView.getSelectionModel().isEmpty()) 
  	{
			WebFeedSubscription wfs = unselectedTableView.getSelectionModel().getSelectedItem();
			// Only one subscription can be selected: the previous one goes back
			if (!selectedTableView.getItems().isEmpty()) 
			{
				// remove(0) returns the item it removes, so the previous choice moves back in one
				// step. Because the selected list holds at most one item, index 0 is that item.
				unselectedTableView.getItems().add(
						selectedTableView.getItems().remove(0));
			}
			// wfs is held in a local, so removing it from the source list afterwards cannot lose
			// it.
			selectedTableView.getItems().add(wfs);
			unselectedTableView.getItems().remove(wfs);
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
  	// Moves the chosen row back to the available list. Nothing happens without a selection.
  	if (!selectedTableView.getSelectionModel().isEmpty()) 
  	{
  		WebFeedSubscription wfs = selectedTableView.getSelectionModel().getSelectedItem();
			unselectedTableView.getItems().add(wfs);
			selectedTableView.getItems().remove(wfs);
		}
  }

}
