package uoc.tfg.gui.views.document;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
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
import javafx.scene.control.TableColumn.CellDataFeatures;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.util.Callback;

import org.apache.lucene.queryparser.classic.ParseException;

import uoc.tfg.gui.views.MessageDialog;
import uoc.tfg.gui.views.analysis.SelectClassSetViewController;
import uoc.tfg.gui.views.analysis.SelectClassViewController;
import uoc.tfg.gui.views.analysis.SelectTokenCollectionViewController;
import uoc.tfg.invoke.document.IndexExplorerInvoke;
import uoc.tfg.model.document.Index;
import uoc.tfg.model.textanalysis.ITokenCollection;
import uoc.tfg.model.textanalysis.TokenCollection;
import uoc.tfg.model.textanalysis.classification.CategorySet;

/**
 * Controller to show the index explorer
 */
public class IndexExplorerViewController implements Initializable {

	@FXML
	private ResourceBundle resources;

	@FXML
	private URL location;

	@FXML
	private Button acceptButton;

	@FXML
	private Button cancelButton;

	@FXML
	private Button classSetSelectButton;

	@FXML
	private TextField classSetTextField;

	@FXML
	private TableColumn<DocumentTableModel, String> dateSearchColumn;

	@FXML
	private TableColumn<DocumentTableModel, String> documentSearchColumn;

	@FXML
	private TableView<DocumentFieldTableModel> documentTableView;

	@FXML
	private TableColumn<DocumentFieldTableModel, String> fieldDocumentColumn;

	@FXML
	private TableColumn<DocumentFieldTableModel, String> valueDocumentColumn;

	@FXML
	private Text documentText;

	@FXML
	private TextField exploreIndexTextField;

	@FXML
	private ComboBox<?> field1ComboBox;

	@FXML
	private ComboBox<?> field2ComboBox;

	@FXML
	private ComboBox<?> field3ComboBox;

	@FXML
	private Text indexDocumentText;

	@FXML
	private Text indexNameText;

	@FXML
	private TableView<DocumentTableModel> indexTableView;

	@FXML
	private Text lastModifiedDocumentText;

	@FXML
	private TableColumn<DocumentTableModel, String> lastModifiedIndexColumn;

	@FXML
	private Text lastModifiedText;

	@FXML
	private ComboBox<?> logical1ComboBox;

	@FXML
	private ComboBox<?> logical2ComboBox;

	@FXML
	private ComboBox<?> logical3ComboBox;

	@FXML
	private Text numTermsDocumentText;

	@FXML
	private Text numberDocsText;

	@FXML
	private Text numberTermsText;

	@FXML
	private TextField query1TextField;

	@FXML
	private TextField query2TextField;

	@FXML
	private TextField query3TextField;

	@FXML
	private Button resetButton;

	@FXML
	private Button searchButton;

	@FXML
	private TableView<DocumentTableModel> searchTableView;

	@FXML
	private Button selectIndexButton;

	@FXML
	private TableView<DocumentTableModel> trainingSetTableView;

	@FXML
	private TableColumn<DocumentTableModel, String> documentTrainingSetColumn;

	@FXML
	private TableColumn<DocumentTableModel, String> dateTrainingSetColumn;

	@FXML
	private TableColumn<DocumentTableModel, String> classTrainingSetColumn;

	@FXML
	private TableColumn<DocumentTableModel, String> titleIndexColumn;

	@FXML
	private Button tokenCollectionSelectButton;

	@FXML
	private TextField tokenCollectionTextField;

	@FXML
	private TableColumn<DocumentTableModel, String> urlIndexColumn;

	@FXML
	private TableColumn<DocumentTableModel, String> urlSearchColumn;

	@FXML
	private WebView documentWebView;

	/**
	 * These holders are passed to the selection dialogs, which fill them in place; the same
	 * instances serve every later dialog, load and search.
	 */
	private Index index = new Index();
	private CategorySet catSet = new CategorySet();
	private ITokenCollection tokenCollection = new TokenCollection();
	/**
	 * Rebuilt on every search and load from the index chosen at that moment.
	 */
	private IndexExplorerInvoke indexExplorerInvoke;

	/**
	 * Initialize method. Actions to be performed before the view is showed to the
	 * user.
	 * 
	 * @param location  The location used to resolve relative paths for the root
	 *                  object, or null if the location is not known.
	 * @param resources The resources used to localize the root object, or null if
	 *                  the root object was not localized.
	 * 
	 * @see javafx.fxml.Initializable
	 */
	@Override
	public void initialize(URL location, ResourceBundle resources) {
		// Every factory returns the row model's live property rather than a copy, so changes to a
		// model show in the index, search and training-set tables without resetting their items.
		titleIndexColumn.setCellValueFactory(new Callback<CellDataFeatures<DocumentTableModel, String>, ObservableValue<String>>() {
			@Override
			public ObservableValue<String> call(CellDataFeatures<DocumentTableModel, String> cellData) {
				return cellData.getValue().titleProperty();
			}
		});

		lastModifiedIndexColumn.setCellValueFactory(new Callback<CellDataFeatures<DocumentTableModel, String>, ObservableValue<String>>() {
			@Override
			public ObservableValue<String> call(CellDataFeatures<DocumentTableModel, String> cellData) {
				return cellData.getValue().dateProperty();
			}
		});

		urlIndexColumn.setCellValueFactory(new Callback<CellDataFeatures<DocumentTableModel, String>, ObservableValue<String>>() {
			@Override
			public ObservableValue<String> call(CellDataFeatures<DocumentTableModel, String> cellData) {
				return cellData.getValue().urlProperty();
			}
		});

		fieldDocumentColumn.setCellValueFactory(new Callback<CellDataFeatures<DocumentFieldTableModel, String>, ObservableValue<String>>() {
			@Override
			public ObservableValue<String> call(CellDataFeatures<DocumentFieldTableModel, String> cellData) {
				return cellData.getValue().fieldProperty();
			}
		});

		valueDocumentColumn.setCellValueFactory(new Callback<CellDataFeatures<DocumentFieldTableModel, String>, ObservableValue<String>>() {
			@Override
			public ObservableValue<String> call(CellDataFeatures<DocumentFieldTableModel, String> cellData) {
				return cellData.getValue().valueProperty();
			}
		});

		documentSearchColumn.setCellValueFactory(new Callback<CellDataFeatures<DocumentTableModel, String>, ObservableValue<String>>() {
			@Override
			public ObservableValue<String> call(CellDataFeatures<DocumentTableModel, String> cellData) {
				return cellData.getValue().titleProperty();
			}
		});

		dateSearchColumn.setCellValueFactory(new Callback<CellDataFeatures<DocumentTableModel, String>, ObservableValue<String>>() {
			@Override
			public ObservableValue<String> call(CellDataFeatures<DocumentTableModel, String> cellData) {
				return cellData.getValue().dateProperty();
			}
		});

		urlSearchColumn.setCellValueFactory(new Callback<CellDataFeatures<DocumentTableModel, String>, ObservableValue<String>>() {
			@Override
			public ObservableValue<String> call(CellDataFeatures<DocumentTableModel, String> cellData) {
				return cellData.getValue().urlProperty();
			}
		});

		documentTrainingSetColumn.setCellValueFactory(new Callback<CellDataFeatures<DocumentTableModel, String>, ObservableValue<String>>() {
			@Override
			public ObservableValue<String> call(CellDataFeatures<DocumentTableModel, String> cellData) {
				return cellData.getValue().titleProperty();
			}
		});

		dateTrainingSetColumn.setCellValueFactory(new Callback<CellDataFeatures<DocumentTableModel, String>, ObservableValue<String>>() {
			@Override
			public ObservableValue<String> call(CellDataFeatures<DocumentTableModel, String> cellData) {
				return cellData.getValue().dateProperty();
			}
		});

		// The training-set class column reads categoryName, which stays empty until a category
		// name is set on the row model.
		classTrainingSetColumn.setCellValueFactory(new Callback<CellDataFeatures<DocumentTableModel, String>, ObservableValue<String>>() {
			@Override
			public ObservableValue<String> call(CellDataFeatures<DocumentTableModel, String> cellData) {
				return cellData.getValue().categoryNameProperty();
			}
		});
	}

	/**
	 * Method called when the value of the search button is clicked.
	 * 
	 * @param event The action triggered when this button is pressed.
	 * 
	 * @see javafx.event.ActionEvent
	 */
	@FXML
	void accionSearchButton(ActionEvent event) {
		try {
			indexExplorerInvoke = new IndexExplorerInvoke(index);
		} catch (IOException e) {
			new MessageDialog(e);
			return;
		}

		// Slots stay null when nothing is chosen or typed, so index k of all three arrays
		// describes the same query row.
		String[] logicals = new String[3];
		String[] fields = new String[3];
		String[] queries = new String[3];

		if (logical1ComboBox.getSelectionModel().getSelectedItem() != null)
			logicals[0] = logical1ComboBox.getSelectionModel().getSelectedItem().toString();
		if (logical2ComboBox.getSelectionModel().getSelectedItem() != null)
			logicals[1] = logical2ComboBox.getSelectionModel().getSelectedItem().toString();
		if (logical3ComboBox.getSelectionModel().getSelectedItem() != null)
			logicals[2] = logical3ComboBox.getSelectionModel().getSelectedItem().toString();

		if (field1ComboBox.getSelectionModel().getSelectedItem() != null)
			fields[0] = field1ComboBox.getSelectionModel().getSelectedItem().toString();
		if (field2ComboBox.getSelectionModel().getSelectedItem() != null)
			fields[1] = field2ComboBox.getSelectionModel().getSelectedItem().toString();
		if (field3ComboBox.getSelectionModel().getSelectedItem() != null)
			fields[2] = field3ComboBox.getSelectionModel().getSelectedItem().toString();

		if (!query1TextField.getText().isEmpty()) {
			queries[0] = query1TextField.getText();
		}
		if (!query2TextField.getText().isEmpty()) {
			queries[1] = query2TextField.getText();
		}
		if (!query3TextField.getText().isEmpty()) {
			queries[2] = query3TextField.getText();
		}

		// Only the leading run of filled-in queries is used
		int i = 0;
		// Example: if query rows one and three are filled and row two is empty, i ends at 1 and
		// only row one is sent. If no row is filled, i is 0 and three empty arrays are passed.
		for (i = 0; i < 3; i++) {
			if (queries[i] == null)
				break;
		}

		// Within the copied rows, the logical and field slots may still be null when their combo
		// boxes have no selection.
		String[] logicalsCopy = new String[i];
		String[] fieldsCopy = new String[i];
		String[] queriesCopy = new String[i];

		System.arraycopy(logicals, 0, logicalsCopy, 0, i);
		System.arraycopy(fields, 0, fieldsCopy, 0, i);
		System.arraycopy(queries, 0, queriesCopy, 0, i);

		try {
			// The return value is not read here; results reach the search table through the list
			// bound to it.
			indexExplorerInvoke.searchDocuments(fieldsCopy, queriesCopy, logicalsCopy);
			searchTableView.setItems(indexExplorerInvoke.getSearchDocuments());
		} catch (ParseException | IOException e) {
			new MessageDialog(e);
		}
	}

	/**
	 * Method called when the value of the reset button is clicked.
	 * 
	 * @param event The action triggered when this button is pressed.
	 * 
	 * @see javafx.event.ActionEvent
	 */
	@FXML
	void actionResetButton(ActionEvent event) {
		logical1ComboBox.getSelectionModel().select(null);
		logical2ComboBox.getSelectionModel().select(null);
		logical3ComboBox.getSelectionModel().select(null);
		field1ComboBox.getSelectionModel().select(null);
		field2ComboBox.getSelectionModel().select(null);
		field3ComboBox.getSelectionModel().select(null);
		query1TextField.setText("");
		query2TextField.setText("");
		query3TextField.setText("");
	}

	/**
	 * Method called when the select index button is clicked.
	 * 
	 * @param event The action triggered when this button is pressed.
	 * 
	 * @see javafx.event.ActionEvent
	 */
	@FXML
	void actionSelectIndexButton(ActionEvent event) {
		Stage stage = new Stage();
		stage.setTitle("Select index");

		// The dialog receives the shared index and the text field so it can write the choice back
		// into both. show() returns at once even for a modal stage, so no code here runs after the
		// user has chosen.
		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/uoc/tfg/gui/views/document/SelectIndexView.fxml"));
		Parent root = null;
		try {
			root = fxmlLoader.load();
		} catch (IOException e) {
			new MessageDialog(e);
		}
		// Fetched after load(), because FXMLLoader creates the controller and injects its fields
		// during loading.
		SelectIndexViewController controller = fxmlLoader.getController();
		controller.initialize(index, exploreIndexTextField);

		Scene scene = new Scene(root, 600, 400, Color.WHITE);

		stage.setScene(scene);
		stage.setResizable(false);
		stage.initModality(Modality.APPLICATION_MODAL);
		stage.show();
	}

	/**
	 * Method called when the load index button is clicked.
	 * 
	 * @param event The action triggered when this button is pressed.
	 * 
	 * @see javafx.event.ActionEvent
	 */
	@FXML
	void actionLoadIndexButton(ActionEvent event) {
		try {
			indexExplorerInvoke = new IndexExplorerInvoke(index);
		} catch (IOException e) {
			new MessageDialog(e);
			return;
		}

		try {
			indexTableView.setItems(indexExplorerInvoke.getDocuments());
			trainingSetTableView.setItems(FXCollections.observableArrayList(indexTableView.getItems()));
		} catch (IOException e) {
			new MessageDialog(e);
		}
		// Binds the search table to the invoke object's result list. Searches then refresh this
		// table through that list.
		searchTableView.setItems(indexExplorerInvoke.getSearchDocuments());

		// The caption is used as a prefix, with the index name appended. Example: "Index:" becomes
		// "Index: a". The document label takes the same prefix.
		String indexName = "Index:";
		indexNameText.setText(indexName + " " + index.getName());
		indexDocumentText.setText(indexName + " " + index.getName());
		String numDocs = "Documents:";

		try {
			numberDocsText.setText(numDocs + " " + String.valueOf(indexExplorerInvoke.getNumDocuments()));
		} catch (IOException e) {
			new MessageDialog(e);
		}

	}

	/**
	 * Method called when the mouse'event is triggered for indexTableView.
	 * 
	 * @param event The mouse event triggered on the table.
	 * 
	 * @see javafx.scene.input.MouseEvent
	 */
	@FXML
	void actionOnSelectEntryIndex(MouseEvent event) {
		// Clicking empty space or a header can fire this with no selected row, hence the null
		// check. The detail table and web view then show the selected document's fields and URL.
		// The search and training-set handlers below differ only in their source table.
		DocumentTableModel doc = indexTableView.getSelectionModel().getSelectedItem();
		if (doc != null) {
			documentTableView.setItems(doc.getFieldModels());
			WebEngine webEngine = documentWebView.getEngine();
			webEngine.load(doc.getUrl());
		}
	}

	/**
	 * Method called when the mouse'event is triggered for searchTableView.
	 * 
	 * @param event The mouse event triggered on the table.
	 * 
	 * @see javafx.scene.input.MouseEvent
	 */
	@FXML
	void actionOnSelectEntrySearch(MouseEvent event) {
		DocumentTableModel doc = searchTableView.getSelectionModel().getSelectedItem();
		if (doc != null) {
			documentTableView.setItems(doc.getFieldModels());
			WebEngine webEngine = documentWebView.getEngine();
			webEngine.load(doc.getUrl());
		}
	}

	/**
	 * Method called when the mouse'event is triggered for trainingSetTableView.
	 * 
	 * @param event The mouse event triggered on the table.
	 * 
	 * @see javafx.scene.input.MouseEvent
	 */
	@FXML
	void actionOnSelectEntryTrainingSet(MouseEvent event) {
		DocumentTableModel doc = trainingSetTableView.getSelectionModel().getSelectedItem();
		if (doc != null) {
			documentTableView.setItems(doc.getFieldModels());
			WebEngine webEngine = documentWebView.getEngine();
			webEngine.load(doc.getUrl());
		}
	}

	/**
	 * Method called when the select classification set button is clicked.
	 * 
	 * @param event The action triggered when this button is pressed.
	 * 
	 * @see javafx.event.ActionEvent
	 */
	@FXML
	void actionClassSetSelectButton(ActionEvent event) {
		Stage stage = new Stage();
		stage.setTitle("Select classification set");

		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/uoc/tfg/gui/views/analysis/SelectClassSetView.fxml"));
		Parent root = null;
		try {
			root = fxmlLoader.load();
		} catch (IOException e) {
			new MessageDialog(e);
		}

		SelectClassSetViewController controller = fxmlLoader.getController();
		controller.initialize(catSet, classSetTextField);

		Scene scene = new Scene(root, 600, 400, Color.WHITE);

		stage.setScene(scene);
		stage.setResizable(false);
		stage.initModality(Modality.APPLICATION_MODAL);
		stage.show();
	}

	/**
	 * Method called when the token collection select button is clicked.
	 * 
	 * @param event The action triggered when this button is pressed.
	 * 
	 * @see javafx.event.ActionEvent
	 */
	@FXML
	void actionTokenCollectionSelectButton(ActionEvent event) {
		Stage stage = new Stage();
		stage.setTitle("Select token collection");

		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/uoc/tfg/gui/views/analysis/SelectTokenCollectionView.fxml"));
		Parent root = null;
		try {
			root = fxmlLoader.load();
		} catch (IOException e) {
			new MessageDialog(e);
		}

		SelectTokenCollectionViewController controller = fxmlLoader.getController();
		controller.initialize(tokenCollection, tokenCollectionTextField);

		Scene scene = new Scene(root, 600, 400, Color.WHITE);

		stage.setScene(scene);
		stage.setResizable(false);
		stage.initModality(Modality.APPLICATION_MODAL);
		stage.show();
	}

	/**
	 * Method called when the value of the classify document button is clicked.
	 * 
	 * @param event The action triggered when this button is pressed.
	 * 
	 * @see javafx.event.ActionEvent
	 */
	@FXML
	void actionClassifyDocumentButton(ActionEvent event) {
		// Works on the training-set selection only, not on the index table, once a category set is
		// chosen. The dialog gets the row model itself, so any category it assigns is stored on it.
		DocumentTableModel doc = trainingSetTableView.getSelectionModel().getSelectedItem();
		if (doc != null && catSet.getCategories() != null) {

			Stage stage = new Stage();
			stage.setTitle("Assign Category");

			FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/uoc/tfg/gui/views/analysis/SelectClassView.fxml"));
			Parent root = null;
			try {
				root = fxmlLoader.load();
			} catch (IOException e) {
				new MessageDialog(e);
			}

			SelectClassViewController controller = fxmlLoader.getController();
			controller.initialize(doc, catSet);

			Scene scene = new Scene(root, 350, 40, Color.WHITE);

			stage.setScene(scene);
			stage.setResizable(false);
			stage.initModality(Modality.APPLICATION_MODAL);
			stage.show();
		} else {
			new MessageDialog("You need to make a selection");
		}
	}

	/**
	 * Method called when the value of the remove document button is clicked.
	 * 
	 * @param event The action triggered when this button is pressed.
	 * 
	 * @see javafx.event.ActionEvent
	 */
	@FXML
	void actionRemoveDocumentButton(ActionEvent event) {
		// The row picked in the training-set table is removed from its items. DocumentTableModel
		// does not override equals, so only that same instance is removed.
		DocumentTableModel doc = trainingSetTableView.getSelectionModel().getSelectedItem();
		if (doc != null) {
			trainingSetTableView.getItems().remove(doc);
		} else {
			new MessageDialog("You need to make a selection");
		}
	}

	/**
	 * Method called when the accept button is clicked.
	 * 
	 * @param event The action triggered when this button is pressed.
	 * 
	 * @see javafx.event.ActionEvent
	 */
	@FXML
	void accionAcceptButton(ActionEvent event) {
		((Stage) ((Node) event.getSource()).getScene().getWindow()).close();
	}

	/**
	 * Method called when the cancel button is clicked.
	 * 
	 * @param event The action triggered when this button is pressed.
	 * 
	 * @see javafx.event.ActionEvent
	 */
	@FXML
	void actionCancelButton(ActionEvent event) {
		// Finds the window through the clicked node, so the controller needs no stored Stage
		// reference.
		Stage stage = (Stage) ((Node) event.getSource()).getScene().getWindow();
		stage.close();
	}

}
