package uoc.tfg.gui.views.webfeed;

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
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.util.Callback;

import uoc.tfg.exception.GuiException;
import uoc.tfg.exception.WebFeedException;
import uoc.tfg.gui.views.MessageDialog;
import uoc.tfg.gui.views.document.SelectIndexViewController;
import uoc.tfg.invoke.webfeed.WebFeedReaderInvoke;
import uoc.tfg.model.document.Index;

/**
 * Class WebFeedReaderViewController.
 */
public class WebFeedReaderViewController implements Initializable
{

  /** The resources. */
  @FXML
  private ResourceBundle resources;

  /** The location. */
  @FXML
  private URL location;

  /** The content panel. */
  @FXML
  private WebView contentPanel;

  /** The web feed subscription text field. */
  @FXML
  private TextField webFeedSubscriptionTextField;
  
  /** The index text field. */
  @FXML
  private TextField indexTextField;

  /** The find web feed subscription button. */
  @FXML
  private Button findWebFeedSubscriptionButton;

  /** The pause web feed reader button. */
  @FXML
  private Button pauseWebFeedReaderButton;

  /** The resume web feed reader button. */
  @FXML
  private Button resumeWebFeedReaderButton;

  /** The stop web feed reader button. */
  @FXML
  private Button stopWebFeedReaderButton;
  
  /** The start web feed reader button. */
  @FXML
  private Button startWebFeedReaderButton;

  /** The web feed subscription column. */
  @FXML
  private TableColumn<WebFeedReaderInvoke, String> webFeedSubscriptionColumn;
  
  /** The status web feed column. */
  @FXML
  private TableColumn<WebFeedReaderInvoke, String> statusWebFeedColumn;

  /** The web feed subscriptions table. */
  @FXML
  private TableView<WebFeedReaderInvoke> webFeedSubscriptionsTable;

  /** The web content title column. */
  @FXML
  private TableColumn<WebFeedEntryTableModel, String> webContentTitleColumn;

  /** The web content description column. */
  @FXML
  private TableColumn<WebFeedEntryTableModel, String> webContentDescriptionColumn;

  /** The web content date column. */
  @FXML
  private TableColumn<WebFeedEntryTableModel, String> webContentDateColumn;

  /** The web content table. */
  @FXML
  private TableView<WebFeedEntryTableModel> webContentTable;
  
  /** The index. */
  private Index index = new Index();

  /**
   * Initialize.
   *
   * @param url the url
   * @param rb the rb
   */
  public void initialize(URL url, ResourceBundle rb)
  {
  	
  	// Cells are bound to the row objects' observable properties rather than to plain getters. A
  	// table cell listens to the value it is given, so changes to a reader's name or status show
  	// without refreshing the table.
  	webFeedSubscriptionColumn.setCellValueFactory(new Callback<CellDataFeatures<WebFeedReaderInvoke, String>, ObservableValue<String>>() {
  				public ObservableValue<String> call(CellDataFeatures<WebFeedReaderInvoke, String> cellData) {
  					return cellData.getValue().getNameProperty();
				}
			});
    statusWebFeedColumn.setCellValueFactory(new Callback<CellDataFeatures<WebFeedReaderInvoke, String>, ObservableValue<String>>() {
			public ObservableValue<String> call(CellDataFeatures<WebFeedReaderInvoke, String> cellData) {
				return cellData.getValue().getStatusProperty();
		}
	});
    // The entry columns are bound to WebFeedEntryTableModel's observable title, description and
    // date properties in the same way.
    webContentTitleColumn.setCellValueFactory(new Callback<CellDataFeatures<WebFeedEntryTableModel, String>, ObservableValue<String>>() {
      public ObservableValue<String> call(CellDataFeatures<WebFeedEntryTableModel, String> cellData) {
        return cellData.getValue().titleProperty();
      }
    });
    webContentDescriptionColumn.setCellValueFactory(new Callback<CellDataFeatures<WebFeedEntryTableModel, String>, ObservableValue<String>>() {
      public ObservableValue<String> call(CellDataFeatures<WebFeedEntryTableModel, String> cellData) {
        return cellData.getValue().descriptionProperty();
      }
    });
    webContentDateColumn.setCellValueFactory(new Callback<CellDataFeatures<WebFeedEntryTableModel, String>, ObservableValue<String>>() {
      public ObservableValue<String> call(CellDataFeatures<WebFeedEntryTableModel, String> cellData) {
        return cellData.getValue().dateProperty();
      }
    });
  }
  
  /**
   * Action on select entry.
   *
   * @param event the event
   */
  @FXML
  private void actionOnSelectEntry(MouseEvent event)
  {
  	// WebEngine.load returns before the page is fetched. The entry's link is then rendered in the
  	// embedded browser.
  	WebEngine webEngine = contentPanel.getEngine();
  	// A click that selects no row, on an empty table or its header, opens nothing.
  	if (webContentTable.getSelectionModel().getSelectedItem() != null)
  		webEngine.load(webContentTable.getSelectionModel().getSelectedItem().getEntry().getLink());
  }

  /**
   * Action on select subscription.
   *
   * @param event the event
   */
  @FXML
  private void actionOnSelectSubscription(MouseEvent event)
  {
    // The entries table shows the list held by the selected reader, and the text field shows that
    // reader's name. A click that selects no row changes nothing.
    if (webFeedSubscriptionsTable.getSelectionModel().getSelectedItem() == null)
      return;
    webContentTable.setItems(webFeedSubscriptionsTable.getSelectionModel()
        .getSelectedItem().getEntries());
    webFeedSubscriptionTextField.setText(webFeedSubscriptionsTable.getSelectionModel()
        .getSelectedItem().getNameProperty().get());
  }

  /**
   * Action start web feed reader button.
   *
   * @param event the event
   */
  @FXML
  private void actionStartWebFeedReaderButton(ActionEvent event)
  {
    // Start, pause, resume and stop act only on the selected row. With no selection, a dialog asks
    // for one.
    WebFeedReaderInvoke fr = webFeedSubscriptionsTable.getSelectionModel().getSelectedItem();
    if (fr != null) 
    {
      try 
      {
      	// The index is set on every start, so a reader always starts with the Index object this
      	// view holds at that moment.
      	fr.setIndex(index);
      	fr.startWebFeedReader();
			} 
      catch (WebFeedException | IOException e) 
			{
				new MessageDialog(e);
			}
      
		} 
    else 
    {
			new MessageDialog(new GuiException(GuiException.NOT_SELECTION));
		}
  }

  /**
   * Action pause web feed reader button.
   *
   * @param event the event
   */
  @FXML
  private void actionPauseWebFeedReaderButton(ActionEvent event)
  {
    WebFeedReaderInvoke fr = webFeedSubscriptionsTable.getSelectionModel().getSelectedItem();
    if (fr != null) 
    {
      fr.pausetWebFeedReader();
		} 
    else 
    {
			new MessageDialog(new GuiException(GuiException.NOT_SELECTION));
		}
  }

  /**
   * Action resume web feed reader button.
   *
   * @param event the event
   */
  @FXML
  private void actionResumeWebFeedReaderButton(ActionEvent event)
  {
    WebFeedReaderInvoke fr = webFeedSubscriptionsTable.getSelectionModel().getSelectedItem();
    if (fr != null) 
    {
      fr.resumeWebFeedReader();
		} 
    else 
    {
			new MessageDialog(new GuiException(GuiException.NOT_SELECTION));
		}
  }

  /**
   * Action stop web feed reader button.
   *
   * @param event the event
   */
  @FXML
  private void actionStopWebFeedReaderButton(ActionEvent event)
  {
    WebFeedReaderInvoke fr = webFeedSubscriptionsTable.getSelectionModel().getSelectedItem();
    if (fr != null) 
    {
      fr.stopWebFeedReader();
		} 
    else 
    {
			new MessageDialog(new GuiException(GuiException.NOT_SELECTION));
		}
  }

  /**
   * Action find web feed subscription button.
   *
   * @param event the event
   */
  @FXML
  private void actionFindWebFeedSubscriptionButton(ActionEvent event)
  {
  	Stage stage = new Stage();
		stage.setTitle("Select Web feed subscription");
		// An FXMLLoader instance is kept so the picker's controller can be fetched after load().
		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/uoc/tfg/gui/views/webfeed/SelectWebFeedSubscriptionView.fxml"));
		Parent root = null;
		try {
			root = fxmlLoader.load();
		} catch (IOException e) {
			new MessageDialog(e);
		}
		SelectWebFeedSubscriptionViewController controller = fxmlLoader.getController();
		// The picker gets this view so that its Accept can add reader rows here and read the
		// current index.
		controller.initialize(this);
		Scene scene = new Scene(root, 600, 400, Color.WHITE);
		stage.setScene(scene);
		stage.setResizable(false);
		// Modality must be set before show(). JavaFX refuses to change it once the stage has been
		// shown.
		stage.initModality(Modality.APPLICATION_MODAL);
		stage.show();
  }
  
  /**
   * Action select index button.
   *
   * @param event the event
   */
  @FXML
  void actionSelectIndexButton(ActionEvent event) 
  {
  	Stage stage = new Stage();
		stage.setTitle("Select index");
		// An FXMLLoader instance is kept so the index picker's controller can be fetched after
		// load().
		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/uoc/tfg/gui/views/document/SelectIndexView.fxml"));
		Parent root = null;
		try {
			root = fxmlLoader.load();
		} catch (IOException e) {
			new MessageDialog(e);
		}
		SelectIndexViewController controller = fxmlLoader.getController();
		// The picker receives this view's Index object and the text field that displays it.
		controller.initialize(index, indexTextField);
		Scene scene = new Scene(root, 600, 400, Color.WHITE);
		stage.setScene(scene);
		stage.setResizable(false);
		stage.initModality(Modality.APPLICATION_MODAL);
		stage.show();
  	
  }

	/**
	 * SelectWebFeedSubscriptionViewController adds its new reader rows to this table.
	 */
	public TableView<WebFeedReaderInvoke> getWebFeedSubscriptionsTable() {
		return webFeedSubscriptionsTable;
	}

	public void setWebFeedSubscriptionsTable(
			TableView<WebFeedReaderInvoke> webFeedSubscriptionsTable) {
		this.webFeedSubscriptionsTable = webFeedSubscriptionsTable;
	}

	/**
	 * Read by the subscription picker when it builds new reader rows.
	 */
	public Index getIndex() {
		return index;
	}

	/**
	 * Replacing the object only affects readers that are built by the picker or started here
	 * afterwards.
	 */
	public void setIndex(Index index) {
		this.index = index;
	}
  
}
