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
import uoc.tfg.invoke.webcrawling.WebCrawlingSeedInvoke;
import uoc.tfg.model.news.webcrawler.WebCrawlingSeed;

/**
 * Dialog for picking one seed out of all stored seeds. The choice is written back into the seed
 * object and the text field that the caller passes in.
 */
public class SelectWebCrawlingSeedViewController implements Initializable {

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
    private TableColumn<WebCrawlingSeed, String> selectedColumn;

    @FXML
    private TableView<WebCrawlingSeed> selectedTableView;

    @FXML
    private TableColumn<WebCrawlingSeed, String> unselectedColumn;

    @FXML
    private TableView<WebCrawlingSeed> unselectedTableView;

    private WebCrawlingSeed webCrawlingSeed;

    private TextField seedTextField;

    /**
     * Inicializar controlador de la clase.
     *
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {

    }

    /**
     * Inicializar controlador de la clase, se cargan todas las semillas.
     *
     * @param webCrawlingSeed {@code WebCrawlingSeed}
     * @param seedTextField   {@code TextField}
     */
    public void initialize(WebCrawlingSeed webCrawlingSeed, TextField seedTextField) {
        // Call this after the FXML has been loaded, because the tables and columns are injected
        // only then. Both tables show each seed by its "name" property.
        this.unselectedColumn.setCellValueFactory(new PropertyValueFactory<>("name"));
        this.selectedColumn.setCellValueFactory(new PropertyValueFactory<>("name"));

        // Se cargan todas las semillas en unselectedTableView
        try {
            this.unselectedTableView.getItems().addAll(WebCrawlingSeedInvoke.getAllWebCrawlingSeed());
        } catch (MalformedURLException | NamingException e) {
            // If the lookup fails, the error is shown and the unselected table stays empty. The
            // dialog still opens, and the references below are still stored.
            new MessageDialog(e);
        }

        this.webCrawlingSeed = webCrawlingSeed;
        this.seedTextField = seedTextField;
    }

    public void initialize(WebCrawlingStrategyViewController webCrawlingStrategyViewController) {

    }

    /**
     * Acción llamada al presionar el botón "Aceptar".
     *
     * @param event {@code ActionEvent}
     */
    @FXML
    void accionAcceptButton(ActionEvent event) {
        // Se copian los datos de la semilla seleccionada en el objeto webCrawlingSeed
        for (WebCrawlingSeed wcs : this.selectedTableView.getItems()) {
            // The selected table never holds more than one seed, so this copies one seed's fields.
            // The caller's object is updated in place rather than replaced, so its holder sees the
            // change. With nothing selected, the object is left as it was.
            webCrawlingSeed.setName(wcs.getName());
            webCrawlingSeed.setDescription(wcs.getDescription());
            webCrawlingSeed.setURLs(wcs.getURLs());
        }

        // Shows the name the seed object now holds, which is the previous name when no seed was
        // chosen.
        this.seedTextField.setText(this.webCrawlingSeed.getName());

        // The window is reached through the button that fired the event, so the event source must
        // be a node shown in a Stage.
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
        if (!this.unselectedTableView.getSelectionModel().isEmpty()) {
            WebCrawlingSeed wcs = this.unselectedTableView.getSelectionModel().getSelectedItem();

            // Si selectedTableView está vacío se añade la fuente, y si no se mueve la
            // fuente de selectedTableView a unselectedTableView
            if (!this.selectedTableView.getItems().isEmpty()) {
                // Keeps the single-choice rule: a seed that was already chosen goes back to the
                // unselected table before the new one is added.
                this.unselectedTableView.getItems().add(this.selectedTableView.getItems().remove(0));
            }

            this.selectedTableView.getItems().add(wcs);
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
        if (!this.selectedTableView.getSelectionModel().isEmpty()) {
            WebCrawlingSeed wcs = this.selectedTableView.getSelectionModel().getSelectedItem();
            // Moves the seed back so it can be picked again. Nothing happens when no row is
            // selected.
            this.unselectedTableView.getItems().add(wcs);
            this.selectedTableView.getItems().remove(wcs);
        }
    }
}
