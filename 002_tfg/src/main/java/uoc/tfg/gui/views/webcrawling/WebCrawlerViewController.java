/*
 * Backs a JavaFX crawler window: it binds the entry table's columns to row model properties, opens
 * modal dialogs to choose a strategy, an index and a seed, and drives a crawl through a
 * WebCrawlerInvoke whose entry list feeds the table. The strategy, index and seed objects held
 * here are handed to those dialogs together with the text field that shows the choice. Start must
 * run before stop, pause or resume, since only start creates the invoker they call. The accept
 * handler builds a new simple strategy from the form fields and the current seed, and a row click
 * loads that entry's URL in the embedded web view.
 */
package uoc.tfg.gui.views.webcrawling;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.value.ObservableValue;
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
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.util.Callback;

import uoc.tfg.exception.GuiException;
import uoc.tfg.exception.WebCrawlingException;
import uoc.tfg.gui.views.MessageDialog;
import uoc.tfg.gui.views.document.SelectIndexViewController;
import uoc.tfg.invoke.webcrawling.WebCrawlerInvoke;
import uoc.tfg.invoke.webcrawling.WebCrawlingStrategyInvoke;
import uoc.tfg.model.document.Index;
import uoc.tfg.model.news.WebContentSimpleParser;
import uoc.tfg.model.news.webcrawler.IWebCrawlingStrategy;
import uoc.tfg.model.news.webcrawler.WebCrawlingSeed;
import uoc.tfg.model.news.webcrawler.WebCrawlingSimpleStrategy;

public class WebCrawlerViewController implements Initializable {

    /**
     * Filled in by FXMLLoader with the bundle and document location the view was loaded from.
     */
    @FXML
    private ResourceBundle resources;

    @FXML
    private URL location;

    @FXML // fx:id="acceptButton"
    private Button acceptButton;

    /**
     * Declared with a wildcard type, so values are read back either by casting, as in the accept
     * handler, or through toString, as in setInterestCriteria.
     */
    @FXML // fx:id="algorithmComboBox"
    private ComboBox<?> algorithmComboBox;

    @FXML // fx:id="cancelButton"
    private Button cancelButton;

    @FXML // fx:id="delayTextField"
    private TextField delayTextField;

    @FXML // fx:id="depthTextField"
    private TextField depthTextField;

    @FXML // fx:id="descriptionStrategyTextArea"
    private TextArea descriptionStrategyTextArea;

    @FXML // fx:id="entryDescriptionColumn"
    private TableColumn<WebCrawlingEntryTableModel, String> entryDescriptionColumn;

    @FXML // fx:id="entryTitleColumn"
    private TableColumn<WebCrawlingEntryTableModel, String> entryTitleColumn;

    @FXML // fx:id="entryTableView"
    private TableView<WebCrawlingEntryTableModel> entryTableView;

    @FXML // fx:id="entryUpdateColumn"
    private TableColumn<WebCrawlingEntryTableModel, String> entryUpdateColumn;

    @FXML // fx:id="criteria1TextField"
    private TextField criteria1TextField;

    @FXML // fx:id="criteria2TextField"
    private TextField criteria2TextField;

    @FXML // fx:id="criteria3TextField"
    private TextField criteria3TextField;

    @FXML // fx:id="field1ComboBox"
    private ComboBox<?> field1ComboBox;

    @FXML // fx:id="field2ComboBox"
    private ComboBox<?> field2ComboBox;

    @FXML // fx:id="field3ComboBox"
    private ComboBox<?> field3ComboBox;

    @FXML // fx:id="logical1ComboBox"
    private ComboBox<?> logical1ComboBox;

    @FXML // fx:id="logical2ComboBox"
    private ComboBox<?> logical2ComboBox;

    @FXML // fx:id="logical3ComboBox"
    private ComboBox<?> logical3ComboBox;

    @FXML // fx:id="maxURLsTextField"
    private TextField maxURLsTextField;

    @FXML // fx:id="nameStrategyTextField"
    private TextField nameStrategyTextField;

    @FXML // fx:id="pauseButton"
    private Button pauseButton;

    @FXML // fx:id="resumeButton"
    private Button resumeButton;

    @FXML // fx:id="seedTextField"
    private TextField seedTextField;

    @FXML // fx:id="selectSeedButton"
    private Button selectSeedButton;

    @FXML // fx:id="selectStrategyButton"
    private Button selectStrategyButton;

    @FXML // fx:id="startButton"
    private Button startButton;

    @FXML // fx:id="statusText"
    private Text statusText;

    @FXML // fx:id="stopButton"
    private Button stopButton;

    @FXML // fx:id="strategyTextField"
    private TextField strategyTextField;

    @FXML // fx:id="indexTextField"
    private TextField indexTextField;

    @FXML // fx:id="visitedUrlsText"
    private Text visitedUrlsText;

    @FXML // fx:id="webView"
    private WebView webView;

    /**
     * Replaced on every start; stop, pause and resume act on whichever invoker the latest
     * successful start stored.
     */
    private WebCrawlerInvoke webCrawlerInvoke;

    /**
     * Defaults exist before any dialog runs, so each dialog receives a non-null object even if the
     * user opens it first.
     */
    private IWebCrawlingStrategy webCrawlingStrategy = new WebCrawlingSimpleStrategy();
    private Index index = new Index();
    private WebCrawlingSeed webCrawlingSeed = new WebCrawlingSeed();

    public void initialize(URL url, ResourceBundle rb) {

        // Each factory returns the row's own property rather than a snapshot string, so the table
        // cell redraws whenever that property changes.
        entryTitleColumn.setCellValueFactory(new Callback<CellDataFeatures<WebCrawlingEntryTableModel, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(CellDataFeatures<WebCrawlingEntryTableModel, String> cellData) {
                return cellData.getValue().titleProperty();
            }
        });

        entryUpdateColumn.setCellValueFactory(new Callback<CellDataFeatures<WebCrawlingEntryTableModel, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(CellDataFeatures<WebCrawlingEntryTableModel, String> cellData) {
                return cellData.getValue().dateProperty();
            }
        });

        entryDescriptionColumn.setCellValueFactory(new Callback<CellDataFeatures<WebCrawlingEntryTableModel, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(CellDataFeatures<WebCrawlingEntryTableModel, String> cellData) {
                return cellData.getValue().descriptionProperty();
            }
        });

    }

    @FXML
    private void actionOnSelectEntry(MouseEvent event) {
        WebEngine webEngine = webView.getEngine();
        // Runs on a click in the table and opens the selected entry's URL in the embedded browser.
        // A click that selects no row, on an empty table or its header, opens nothing.
        if (entryTableView.getSelectionModel().getSelectedItem() != null)
            webEngine.load(entryTableView.getSelectionModel().getSelectedItem().getEntry().getUrl().toString());
    }

    /**
     * Opens the strategy chooser as a separate window built from its FXML file.
     */
    @FXML
    void actionSelectStrategyButton(ActionEvent event) {
        Stage stage = new Stage();
        stage.setTitle("Select startegy");
        // The leading slash resolves the FXML path from the classpath root, not from this class's
        // package.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/uoc/tfg/gui/views/webcrawling/SelectWebCrawlingStrategyView.fxml"));
        Parent root = null;
        try {
            root = fxmlLoader.load();
        } catch (IOException e) {
            new MessageDialog(e);
        }

        // The controller exists only after load has run, so this call must follow it.
        SelectWebCrawlingStrategyViewController controller = fxmlLoader.<SelectWebCrawlingStrategyViewController>getController();
        // Besides the current strategy and its display field, the dialog gets a reference back to
        // this controller.
        controller.initialize(this, this.webCrawlingStrategy, this.strategyTextField);

        // Fixed 600 by 400 white scene, and with resizing turned off the dialog keeps that size.
        Scene scene = new Scene(root, 600, 400, Color.WHITE);
        stage.setScene(scene);
        stage.setResizable(false);
        // Application-modal blocks input to the other windows while the dialog is open, but show
        // returns at once, so this method ends before the user chooses.
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.show();
    }

    /**
     * Opens the index chooser the same way as the strategy dialog, passing the held Index and the
     * field that displays it.
     */
    @FXML
    void actionSelectIndexButton(ActionEvent event) {
        Stage stage = new Stage();
        stage.setTitle("Select index");
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/uoc/tfg/gui/views/document/SelectIndexView.fxml"));
        Parent root = null;
        try {
            root = fxmlLoader.load();
        } catch (IOException e) {
            new MessageDialog(e);
        }

        SelectIndexViewController controller = fxmlLoader.<SelectIndexViewController>getController();
        controller.initialize(this.index, this.indexTextField);

        Scene scene = new Scene(root, 600, 400, Color.WHITE);
        stage.setScene(scene);
        stage.setResizable(false);
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.show();
    }

    /**
     * Each press builds a fresh invoker from this controller and then starts it.
     */
    @FXML
    void actionStartButton(ActionEvent event) {
        try {
            // If construction throws, the assignment never happens, so the field keeps the
            // previous invoker and the early return skips starting anything.
            webCrawlerInvoke = new WebCrawlerInvoke(this);
        } catch (IOException e) {
            new MessageDialog(e);
            return;
        }
        // The table is pointed at the invoker's observable entry list before crawling begins, so
        // entries appear as the list grows.
        entryTableView.setItems(webCrawlerInvoke.getEntries());

        try {
            // A start failure is shown in a dialog, but the new invoker stays stored and its list
            // stays bound to the table.
            webCrawlerInvoke.startWebCrawler();
        } catch (WebCrawlingException e) {
            new MessageDialog(e);
        }

    }

    /**
     * Stop, pause and resume forward straight to the invoker with no state checks of their own.
     */
    @FXML
    void actionStopButton(ActionEvent event) {
        webCrawlerInvoke.stopWebCrawler();
    }

    @FXML
    void actionPauseButton(ActionEvent event) {
        webCrawlerInvoke.pausetWebCrawler();
    }

    @FXML
    void actionResumeButton(ActionEvent event) {
        webCrawlerInvoke.resumeWebCrawler();
    }

    /**
     * Opens the seed chooser, which updates the seed shown in seedTextField.
     */
    @FXML
    private void actionSelectSeedButton(ActionEvent event) {
        Stage stage = new Stage();
        stage.setTitle("Select seed");
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/uoc/tfg/gui/views/webcrawling/SelectWebCrawlingSeedView.fxml"));
        Parent root = null;
        try {
            root = fxmlLoader.load();
        } catch (IOException e) {
            new MessageDialog(e);
        }

        SelectWebCrawlingSeedViewController controller = fxmlLoader.<SelectWebCrawlingSeedViewController>getController();
        // Passes the seed object that the dialog fills in.
        controller.initialize(this.webCrawlingSeed, this.seedTextField);

        Scene scene = new Scene(root, 600, 400, Color.WHITE);
        stage.setScene(scene);
        stage.setResizable(false);
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.show();

    }

    /**
     * Validates the strategy form and registers a new simple strategy built from it together with
     * the current seed and a fresh content parser.
     */
    @FXML
    private void accionAcceptButton(ActionEvent event) {

        String name = nameStrategyTextField.getText();
        String description = descriptionStrategyTextArea.getText();
        // All three numeric fields must hold whole numbers. Empty or non-numeric text is reported
        // here, before the completeness check below runs, so that check only ever sees forms whose
        // numbers parsed.
        Integer maxUrls, depth;
        Long delay;
        try {
            // Parsing runs in order: maximum URLs, then depth, then delay. With max URLs "50" and
            // depth "x", the depth parse throws, one dialog appears and no strategy is created.
            maxUrls = Integer.parseInt(maxURLsTextField.getText());
            depth = Integer.parseInt(depthTextField.getText());
            delay = Long.parseLong(delayTextField.getText());
        } catch (NumberFormatException e) {
            new MessageDialog(e);
            return;
        }
        // The cast needs the combo to hold strings; with nothing chosen, getValue gives null and
        // that null is passed on as the algorithm.
        String algo = (String) algorithmComboBox.getValue();

        // Only name and description are checked, and a value of spaces counts as filled because
        // isEmpty does not trim.
        if (!name.isEmpty() && !description.isEmpty()) {

            // The seed is the one chosen in the seed dialog or last stored by setWebCrawlingSeed.
            IWebCrawlingStrategy wcs = new WebCrawlingSimpleStrategy(name, description, maxUrls, depth, algo, delay,
                    this.webCrawlingSeed, new WebContentSimpleParser());
            // Registration goes through a static call, and the webCrawlingStrategy field of this
            // controller is left unchanged.
            WebCrawlingStrategyInvoke.newWebCrawlingStrategy(wcs);

        } else {
            new MessageDialog(new GuiException(GuiException.FORM_NOT_COMPLETE));
        }

    }

    /**
     * Closes the window that holds the clicked button, found through the event source's scene.
     */
    @FXML
    private void actionCancelButton(ActionEvent event) {
        ((Stage) ((Node) event.getSource()).getScene().getWindow()).close();
    }

    /**
     * Returns the held seed object itself, so changes made through it are seen here.
     */
    public WebCrawlingSeed getWebCrawlingSeed() {
        return webCrawlingSeed;
    }

    /**
     * Replaces the seed and immediately shows the new seed's name in the seed field.
     */
    public void setWebCrawlingSeed(WebCrawlingSeed webCrawlingSeed) {
        this.webCrawlingSeed = webCrawlingSeed;
        this.seedTextField.setText(this.webCrawlingSeed.getName());
    }

    /**
     * Collects up to three search rows, each a logical operator, a field and a query text, from
     * the combos and text fields.
     */
    private void setInterestCriteria() {
        String[] logicals = new String[3];
        String[] fields = new String[3];
        String[] queries = new String[3];

        // An unselected combo leaves its slot null instead of holding a string.
        if (logical1ComboBox.getSelectionModel().getSelectedItem() != null) {
            logicals[0] = logical1ComboBox.getSelectionModel().getSelectedItem().toString();
        }

        if (logical2ComboBox.getSelectionModel().getSelectedItem() != null) {
            logicals[1] = logical2ComboBox.getSelectionModel().getSelectedItem().toString();
        }

        if (logical3ComboBox.getSelectionModel().getSelectedItem() != null) {
            logicals[2] = logical3ComboBox.getSelectionModel().getSelectedItem().toString();
        }

        if (field1ComboBox.getSelectionModel().getSelectedItem() != null) {
            fields[0] = field1ComboBox.getSelectionModel().getSelectedItem().toString();
        }

        if (field2ComboBox.getSelectionModel().getSelectedItem() != null) {
            fields[1] = field2ComboBox.getSelectionModel().getSelectedItem().toString();
        }

        if (field3ComboBox.getSelectionModel().getSelectedItem() != null) {
            fields[2] = field3ComboBox.getSelectionModel().getSelectedItem().toString();
        }

        // An empty query text likewise leaves its slot null.
        if (!criteria1TextField.getText().isEmpty()) {
            queries[0] = criteria1TextField.getText();
        }

        if (!criteria2TextField.getText().isEmpty()) {
            queries[1] = criteria2TextField.getText();
        }

        if (!criteria3TextField.getText().isEmpty()) {
            queries[2] = criteria3TextField.getText();
        }

        // After the loop, i is the number of filled queries counted from the first row, stopping
        // at the first gap. Queries "a", "", "c" give i = 1, and "a", "b", "c" give i = 3.
        int i = 0;
        for (i = 0; i < 3; i++) {
            if (queries[i] == null) {
                break;
            }
        }

        // The copies keep only the first i rows, so a row after a gap is dropped. A kept row can
        // still carry a null operator or field if its combo was left unselected.
        String[] logicalsCopy = new String[i];
        String[] fieldsCopy = new String[i];
        String[] queriesCopy = new String[i];

        System.arraycopy(logicals, 0, logicalsCopy, 0, i);
        System.arraycopy(fields, 0, fieldsCopy, 0, i);
        System.arraycopy(queries, 0, queriesCopy, 0, i);
    }

    /**
     * These setters only swap the stored reference and do not place the new control in the scene.
     * Later reads, such as in the accept handler, use whichever control is stored at that moment.
     */
    public ComboBox<?> getAlgorithmComboBox() {
        return algorithmComboBox;
    }

    public void setAlgorithmComboBox(ComboBox<?> algorithmComboBox) {
        this.algorithmComboBox = algorithmComboBox;
    }

    public TextField getDelayTextField() {
        return delayTextField;
    }

    public void setDelayTextField(TextField delayTextField) {
        this.delayTextField = delayTextField;
    }

    public TextField getDepthTextField() {
        return depthTextField;
    }

    public void setDepthTextField(TextField depthTextField) {
        this.depthTextField = depthTextField;
    }

    public TextArea getDescriptionStrategyTextArea() {
        return descriptionStrategyTextArea;
    }

    public void setDescriptionStrategyTextArea(TextArea descriptionStrategyTextArea) {
        this.descriptionStrategyTextArea = descriptionStrategyTextArea;
    }

    public TextField getCriteria1TextField() {
        return criteria1TextField;
    }

    public void setCriteria1TextField(TextField criteria1TextField) {
        this.criteria1TextField = criteria1TextField;
    }

    public TextField getCriteria2TextField() {
        return criteria2TextField;
    }

    public void setCriteria2TextField(TextField criteria2TextField) {
        this.criteria2TextField = criteria2TextField;
    }

    public TextField getCriteria3TextField() {
        return criteria3TextField;
    }

    public void setCriteria3TextField(TextField criteria3TextField) {
        this.criteria3TextField = criteria3TextField;
    }

    public ComboBox<?> getField1ComboBox() {
        return field1ComboBox;
    }

    public void setField1ComboBox(ComboBox<?> field1ComboBox) {
        this.field1ComboBox = field1ComboBox;
    }

    public ComboBox<?> getField2ComboBox() {
        return field2ComboBox;
    }

    public void setField2ComboBox(ComboBox<?> field2ComboBox) {
        this.field2ComboBox = field2ComboBox;
    }

    public ComboBox<?> getField3ComboBox() {
        return field3ComboBox;
    }

    public void setField3ComboBox(ComboBox<?> field3ComboBox) {
        this.field3ComboBox = field3ComboBox;
    }

    public ComboBox<?> getLogical1ComboBox() {
        return logical1ComboBox;
    }

    public void setLogical1ComboBox(ComboBox<?> logical1ComboBox) {
        this.logical1ComboBox = logical1ComboBox;
    }

    public ComboBox<?> getLogical2ComboBox() {
        return logical2ComboBox;
    }

    public void setLogical2ComboBox(ComboBox<?> logical2ComboBox) {
        this.logical2ComboBox = logical2ComboBox;
    }

    public ComboBox<?> getLogical3ComboBox() {
        return logical3ComboBox;
    }

    public void setLogical3ComboBox(ComboBox<?> logical3ComboBox) {
        this.logical3ComboBox = logical3ComboBox;
    }

    public TextField getMaxURLsTextField() {
        return maxURLsTextField;
    }

    public void setMaxURLsTextField(TextField maxURLsTextField) {
        this.maxURLsTextField = maxURLsTextField;
    }

    public TextField getNameStrategyTextField() {
        return nameStrategyTextField;
    }

    public void setNameStrategyTextField(TextField nameStrategyTextField) {
        this.nameStrategyTextField = nameStrategyTextField;
    }

    public TextField getSeedTextField() {
        return seedTextField;
    }

    public void setSeedTextField(TextField seedTextField) {
        this.seedTextField = seedTextField;
    }

    public TextField getStrategyTextField() {
        return strategyTextField;
    }

    public void setStrategyTextField(TextField strategyTextField) {
        this.strategyTextField = strategyTextField;
    }

    public Text getVisitedUrlsText() {
        return visitedUrlsText;
    }

    public void setVisitedUrlsText(Text visitedUrlsText) {
        this.visitedUrlsText = visitedUrlsText;
    }

    /**
     * Returns the stored strategy, which the accept handler never replaces.
     */
    public IWebCrawlingStrategy getWebCrawlingStrategy() {
        return webCrawlingStrategy;
    }

    public void setWebCrawlingStrategy(IWebCrawlingStrategy webCrawlingStrategy) {
        this.webCrawlingStrategy = webCrawlingStrategy;
    }

    /**
     * Returns the same Index instance that the index dialog receives.
     */
    public Index getIndex() {
        return index;
    }

    public void setIndex(Index index) {
        this.index = index;
    }

    /**
     * Exposes the status label so code holding this controller can write crawl status into it.
     */
    public Text getStatusText() {
        return statusText;
    }

    public void setStatusText(Text statusText) {
        this.statusText = statusText;
    }
}
