/*
 * Lets the user pick one web crawling strategy from the full list returned by
 * WebCrawlingStrategyInvoke, then copies its settings into a strategy object supplied by the
 * caller and fills the caller's WebCrawlerViewController fields. After FXML loading, the caller
 * must call the three-argument initialize, which sets the cell factories, loads the list and
 * stores the objects that accionAcceptButton later writes to. Two tables split the strategies into
 * unselected and selected, and the add and remove buttons move items between them. Add keeps at
 * most one item in the selected table, and both accept and cancel close the window.
 */
package uoc.tfg.gui.views.webcrawling;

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
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.stage.Stage;

import javax.naming.NamingException;

import uoc.tfg.gui.views.MessageDialog;
import uoc.tfg.invoke.webcrawling.WebCrawlingStrategyInvoke;
import uoc.tfg.model.news.WebContentSimpleParser;
import uoc.tfg.model.news.webcrawler.IWebCrawlingStrategy;

public class SelectWebCrawlingStrategyViewController implements Initializable {

    @FXML
    private ResourceBundle resources;

    @FXML
    private URL location;

    @FXML
    private Button acceptButton;

    @FXML
    private Button addButton;

    @FXML
    private Button cancelButton;

    @FXML
    private Button removeButton;

    @FXML
    private TableColumn<IWebCrawlingStrategy, String> selectedColumn;

    @FXML
    private TableView<IWebCrawlingStrategy> selectedTableView;

    @FXML
    private TableColumn<IWebCrawlingStrategy, String> unselectedColumn;

    @FXML
    private TableView<IWebCrawlingStrategy> unselectedTableView;

    /**
     * The caller's strategy object, which accept overwrites field by field in place so the caller
     * sees the new values through its own reference.
     */
    private IWebCrawlingStrategy webCrawlingStrategy;

    private TextField strategyTextField;

    private WebCrawlerViewController webCrawlerViewController;

    /**
     * Inicializar controlador de la clase.
     *
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {

    }

    /**
     * Inicializar controlador de la clase, se cargan todas las estrategias.
     *
     * @param webCrawlerViewController {@code WebCrawlerViewController}
     * @param webCrawlingStrategy      {@code IWebCrawlingStrategy}
     * @param strategyTextField        {@code TextField}
     */
    public void initialize(WebCrawlerViewController webCrawlerViewController, IWebCrawlingStrategy webCrawlingStrategy, TextField strategyTextField) {
        // With "strategyName", each row's text comes from a strategyName property or
        // getStrategyName getter on the strategy item.
        this.unselectedColumn.setCellValueFactory(new PropertyValueFactory<>("strategyName"));
        this.selectedColumn.setCellValueFactory(new PropertyValueFactory<>("strategyName"));

        // Se cargan todas las estrategias en unselectedTableView
        try {
            // If loading fails, the error is shown in a dialog and the table stays empty, but the
            // assignments below still run, so accept and cancel keep working.
            this.unselectedTableView.getItems().addAll(WebCrawlingStrategyInvoke.getAllWebCrawlingStrategy());
        } catch (NamingException | MalformedURLException e) {
            new MessageDialog(e);
        }

        // Inicialización de las variables necesarias
        this.webCrawlerViewController = webCrawlerViewController;
        this.webCrawlingStrategy = webCrawlingStrategy;
        this.strategyTextField = strategyTextField;
    }

    /**
     * Acción llamada al presionar el botón "Aceptar".
     *
     * @param event {@code ActionEvent}
     */
    @FXML
    void accionAcceptButton(ActionEvent event) {
        // Se copian los datos de la estrategia seleccionada en el objeto webCrawlingStrategy
        for (IWebCrawlingStrategy wcs : this.selectedTableView.getItems()) {
            // Add keeps at most one item in the selected table, so this loop copies that single
            // strategy; with an empty table nothing is copied and the passed object keeps its old
            // values.
            this.webCrawlingStrategy.setStrategyName(wcs.getStrategyName());
            this.webCrawlingStrategy.setDescription(wcs.getDescription());
            this.webCrawlingStrategy.setSeed(wcs.getSeed());
            this.webCrawlingStrategy.setMaxNumUrl(wcs.getMaxNumUrl());
            this.webCrawlingStrategy.setMaxDepth(wcs.getMaxDepth());
            this.webCrawlingStrategy.setDelay(wcs.getDelay());
            this.webCrawlingStrategy.setAlgorithm(wcs.getAlgorithm());
            // The parser is always a new WebContentSimpleParser rather than anything taken from
            // the selected strategy.
            this.webCrawlingStrategy.setContentParser(new WebContentSimpleParser());
        }

        // These values are read back from webCrawlingStrategy, so with nothing selected the fields
        // show whatever the passed object already held.
        this.webCrawlerViewController.getStrategyTextField().setText(this.webCrawlingStrategy.getStrategyName());
        this.webCrawlerViewController.getNameStrategyTextField().setText(this.webCrawlingStrategy.getStrategyName());
        this.webCrawlerViewController.getDescriptionStrategyTextArea().setText(this.webCrawlingStrategy.getDescription());
        this.webCrawlerViewController.getMaxURLsTextField().setText(String.valueOf(this.webCrawlingStrategy.getMaxNumUrl()));
        this.webCrawlerViewController.getDepthTextField().setText(String.valueOf(this.webCrawlingStrategy.getMaxDepth()));
        this.webCrawlerViewController.getDelayTextField().setText(String.valueOf(this.webCrawlingStrategy.getDelay()));
        // getSeed() must return a non-null seed here, since its name is read directly.
        this.webCrawlerViewController.getSeedTextField().setText(String.valueOf(this.webCrawlingStrategy.getSeed().getName()));

        // The window is found from the button that fired the event, so no Stage reference needs to
        // be stored.
        Stage stage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        stage.close();
    }

    /**
     * Acción llamada al presionar el botón "Cancelar".
     *
     */
    @FXML
    void actionCancelButton(ActionEvent event) {
        Stage stage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        stage.close();
    }

    /**
     * Acción llamada al presionar el botón "Añadir".
     *
     * @param event {@code ActionEvent}
     */
    @FXML
    void actionAddURLButton(ActionEvent event) {
        // Nothing happens unless a row is chosen in the unselected table.
        if (!this.unselectedTableView.getSelectionModel().isEmpty()) {
            IWebCrawlingStrategy wcs = this.unselectedTableView.getSelectionModel().getSelectedItem();

            // Si selectedTableView está vacío se añade la fuente, y si no se mueve la
            // fuente de selectedTableView a unselectedTableView
            if (!this.selectedTableView.getItems().isEmpty()) {
                // The strategy already in the selected table goes back to the unselected one
                // first. For example, with A selected and B chosen, A returns to the unselected
                // list and B takes its place.
                this.unselectedTableView.getItems().add(this.selectedTableView.getItems().remove(0));
            }

            this.selectedTableView.getItems().add(wcs);
            // The item is removed by equality, so only its first matching entry in the unselected
            // list goes.
            this.unselectedTableView.getItems().remove(wcs);
        }
    }

    /**
     * Acción llamada al presionar el botón "Borrar".
     *
     * @param event {@code ActionEvent}
     */
    @FXML
    void actionRemoveURLButton(ActionEvent event) {
        // The chosen strategy is moved back to the unselected list, which leaves the selected
        // table empty, and accept then copies nothing.
        if (!this.selectedTableView.getSelectionModel().isEmpty()) {
            IWebCrawlingStrategy wcs = this.selectedTableView.getSelectionModel().getSelectedItem();
            this.unselectedTableView.getItems().add(wcs);
            this.selectedTableView.getItems().remove(wcs);
        }
    }
}
