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
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Stage;

import javax.naming.NamingException;

import uoc.tfg.exception.DatabaseException;
import uoc.tfg.exception.GuiException;
import uoc.tfg.gui.views.MessageDialog;
import uoc.tfg.invoke.webfeed.WebFeedSubscriptionInvoke;
import uoc.tfg.model.news.webfeed.WebFeedSubscription;

/**
 * Class SearchWebFeedSubscriptionViewController.
 */
public class SearchWebFeedSubscriptionViewController implements Initializable
{

  /** The resources. */
  @FXML
  private ResourceBundle resources;

  /** The location. */
  @FXML
  private URL location;

  /** The create web feed reader button. */
  @FXML
  private Button createWebFeedReaderButton;

  /** The delete button. */
  @FXML
  private Button deleteButton;

  /** The edit button. */
  @FXML
  private Button editButton;

  /** The exit search web feed button. */
  @FXML
  private Button exitSearchWebFeedButton;

  /** The list all web feed subscription button. */
  @FXML
  private Button listAllWebFeedSubscriptionButton;

  /** The reset web feed reset button. */
  @FXML
  private Button resetWebFeedResetButton;

  /** The search web feed subscription button. */
  @FXML
  private Button searchWebFeedSubscriptionButton;

  /** The search web feed subscription name. */
  @FXML
  private TextField searchWebFeedSubscriptionName;

  /** The search web feed subscription URL. */
  @FXML
  private TextField searchWebFeedSubscriptionURL;

  /** The subscription description. */
  @FXML
  private TableColumn<WebFeedSubscription, String> subscriptionDescription;

  /** The subscription name. */
  @FXML
  private TableColumn<WebFeedSubscription, String> subscriptionName;

  /** The table. */
  @FXML
  private TableView<WebFeedSubscription> table;

  /**
   * Initialize.
   *
   * @param url the url
   * @param rb the rb
   */
  public void initialize(URL url, ResourceBundle rb)
  {
    // Cells read each WebFeedSubscription's "name" and "description" properties by reflection.
    // Renaming those accessors breaks the columns without any compile error.
    subscriptionName.setCellValueFactory(new PropertyValueFactory<>("name"));
    subscriptionDescription
        .setCellValueFactory(new PropertyValueFactory<>("description"));
  }

  /**
   * Accion list all web feed subscription button.
   *
   * @param event the event
   */
  @FXML
  void accionListAllWebFeedSubscriptionButton(ActionEvent event)
  {
    try
    {
      table.getItems().setAll(WebFeedSubscriptionInvoke.getAllWebFeedSubscriptions());
    }
    catch (MalformedURLException | NamingException | DatabaseException e)
    {
      new MessageDialog(e);
    }
  }

  /**
   * Accion search web feed subscription button.
   *
   * @param event the event
   */
  @FXML
  void accionSearchWebFeedSubscriptionButton(ActionEvent event)
  {
    // Collects at most one result. The list stays empty when the lookup throws.
    List<WebFeedSubscription> wfss = new ArrayList<WebFeedSubscription>();

    try
    {
      // Only the name field's text is used for the lookup.
      wfss.add(WebFeedSubscriptionInvoke
          .getWebFeedSubscription(searchWebFeedSubscriptionName.getText()));
    }
    catch (MalformedURLException | NamingException | DatabaseException e)
    {
      new MessageDialog(e);
    }
    // The table is replaced rather than appended to, so it ends up empty when the lookup fails.
    table.getItems().clear();
    table.getItems().addAll(wfss);
  }

  /**
   * Action create web feed reader button.
   *
   * @param event the event
   */
  @FXML
  void actionCreateWebFeedReaderButton(ActionEvent event)
  {
    Stage stage = new Stage();
    stage.setTitle("Web feed reader");
    Parent root = null;
    try
    {
      root = FXMLLoader.load(getClass().getResource("/uoc/tfg/gui/views/webfeed/WebFeedReaderView.fxml"));
    }
    catch (IOException e)
    {
      new MessageDialog(e);
    }
    Scene scene = new Scene(root, 600, 400, Color.WHITE);
    stage.setScene(scene);
    stage.show();
    table.getSelectionModel().getSelectedItem();
    
  }

  /**
   * Action delete button.
   *
   * @param event the event
   */
  @FXML
  void actionDeleteButton(ActionEvent event)
  {
    WebFeedSubscription wfs = table.getSelectionModel().getSelectedItem();
    if (wfs == null)
    {
      new MessageDialog(new GuiException(GuiException.NOT_SELECTION));
      return;
    }
    try 
    {
      // The subscription is deleted by its name.
      WebFeedSubscriptionInvoke.deleteWebFeedSubscription(wfs.getName());
    } 
    catch (NamingException | DatabaseException e) 
    {
      new MessageDialog(e);
    }
    table.getItems().remove(wfs);
  }

  /**
   * Action edit button.
   *
   * @param event the event
   */
  @FXML
  void actionEditButton(ActionEvent event)
  {
    WebFeedSubscription wfs = table.getSelectionModel().getSelectedItem();
    if (wfs == null)
    {
      new MessageDialog(new GuiException(GuiException.NOT_SELECTION));
      return;
    }
    Stage stage = new Stage();
    stage.setTitle("Edit Web feed subscription");
    // An FXMLLoader instance is used instead of the static load so that the controller it creates
    // can be fetched afterwards.
    FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/uoc/tfg/gui/views/webfeed/WebFeedSubscriptionView.fxml"));
    Parent root = null;
    try 
    {
      root = fxmlLoader.load();
    } 
    catch (IOException e) 
    {
      new MessageDialog(e);
    }
    // getController() only returns the view's controller after load() has run.
    WebFeedSubscriptionViewController controller = fxmlLoader.getController();
    // The selected row and this table are handed to the edit view's controller before the window
    // is shown.
    controller.initialize(wfs, table, false);
    Scene scene = new Scene(root, 600, 400, Color.WHITE);
    stage.setScene(scene);
    stage.setResizable(false);
    // JavaFX throws IllegalStateException if the modality is set after the stage has been shown,
    // so this must stay before show().
    stage.initModality(Modality.APPLICATION_MODAL);
    stage.show();
  }

  /**
   * Action exit search web feed button.
   *
   * @param event the event
   */
  @FXML
  void actionExitSearchWebFeedButton(ActionEvent event)
  {
    ((Stage) ((Node) event.getSource()).getScene().getWindow()).close();
  }

  /**
   * Action reset web feed reset button.
   *
   * @param event the event
   */
  @FXML
  void actionResetWebFeedResetButton(ActionEvent event)
  {
    // Only the search fields are cleared. The table keeps its rows.
    searchWebFeedSubscriptionName.clear();
    searchWebFeedSubscriptionURL.clear();
  }


}
