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
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.stage.Stage;

import javax.naming.NamingException;

import uoc.tfg.gui.views.MessageDialog;
import uoc.tfg.invoke.webcrawling.WebCrawlingURLInvoke;
import uoc.tfg.model.news.webcrawler.WebCrawlingURL;

/**
 * Dialog for choosing any number of crawling URLs from all stored ones and appending them to the
 * caller's URL table.
 */
public class SelectWebCrawlingURLViewController implements Initializable {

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
    private Button removeURLButton;

    @FXML
    private TableColumn<WebCrawlingURL, String> selectedColumn;

    @FXML
    private TableView<WebCrawlingURL> selectedTableView;

    @FXML
    private TableColumn<WebCrawlingURL, String> unselectedColumn;

    @FXML
    private TableView<WebCrawlingURL> unselectedTableView;

    private TableView<WebCrawlingURL> urlTableView;

    /**
     * Inicializar controlador de la clase.
     *
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {

    }

    /**
     * Inicializar controlador de la clase, se cargan todas las URLs.
     *
     * @param urlTableView {@code TableView}
     */
    public void initialize(TableView<WebCrawlingURL> urlTableView) {
        // Both tables show each URL by its "urlText" property. The target table is stored before
        // the lookup, so it is set even if loading fails.
        this.unselectedColumn.setCellValueFactory(new PropertyValueFactory<>("urlText"));
        this.selectedColumn.setCellValueFactory(new PropertyValueFactory<>("urlText"));

        this.urlTableView = urlTableView;

        // Se cargan todas las URLs en unselectedTableView
        try {
            this.unselectedTableView.getItems().addAll(WebCrawlingURLInvoke.getAllWebCrawlingURL());
        } catch (MalformedURLException | NamingException e) {
            // If the lookup fails, the error is shown and the unselected table stays empty.
            new MessageDialog(e);
        }
    }

    /**
     * Acción llamada al presionar el botón "Aceptar".
     *
     * @param event {@code ActionEvent}
     */
    @FXML
    void accionAcceptButton(ActionEvent event) {
        // Cada URL de selectedTableView se añade a urlTableView
        for (WebCrawlingURL wcu : this.selectedTableView.getItems()) {
           // URLs are appended as they are. Nothing here checks whether urlTableView already holds
           // them, so accepting the same URL twice lists it twice. Cancel leaves urlTableView
           // untouched.
           this.urlTableView.getItems().add(wcu);
        }

        Stage stage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        stage.close();
    }

    /**
     * Acción llamada al presionar el botón "Cancelar".
     *
     * @param event {@code ActionEvent}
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
        if (!this.unselectedTableView.getSelectionModel().isEmpty()) {
            WebCrawlingURL wcu = this.unselectedTableView.getSelectionModel().getSelectedItem();

            // Unlike the seed and strategy dialogs, any number of URLs can be moved across here.
            this.selectedTableView.getItems().add(wcu);
            this.unselectedTableView.getItems().remove(wcu);
        }
    }

    /**
     * Acción llamada al presionar el botón "Borrar".
     *
     * @param event {@code ActionEvent}
     */
    @FXML
    void actionRemoveURLButton(ActionEvent event) {
        if (!this.selectedTableView.getSelectionModel().isEmpty()) {
            WebCrawlingURL wcu = this.selectedTableView.getSelectionModel().getSelectedItem();
            this.unselectedTableView.getItems().add(wcu);
            // Moves the URL back so it can be chosen again. Nothing happens when no row is
            // selected.
            this.selectedTableView.getItems().remove(wcu);
        }
    }
}
