/*
 * Drives the seed search window. Listing and searching fill the table through
 * WebCrawlingSeedInvoke, and deleting removes the selected seed both through that service and from
 * the table. Editing opens a modal seed window that receives the selected seed and this table.
 * Each caught error is shown in a MessageDialog.
 */
package uoc.tfg.gui.views.webcrawling;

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
import uoc.tfg.gui.views.MessageDialog;
import uoc.tfg.invoke.webcrawling.WebCrawlingSeedInvoke;
import uoc.tfg.model.news.webcrawler.WebCrawlingSeed;

/**
 * FXML controller for the search of web crawling seeds: search by name, list all, edit and
 * delete.
 */
public class SearchWebCrawlingSeedViewController implements Initializable {

    @FXML
    private ResourceBundle resources;
    @FXML
    private URL location;
    @FXML
    private Button deleteButton;
    @FXML
    private Button editButton;
    @FXML
    private Button exitSearchSeedButton;
    @FXML
    private Button listAllSeedButton;
    @FXML
    private Button resetSearchSeedButton;
    @FXML
    private Button searchSeedButton;
    @FXML
    private TextField searchSeedName;
    @FXML
    private TableColumn<WebCrawlingSeed, String> seedDescription;
    @FXML
    private TableColumn<WebCrawlingSeed, String> seedName;
    @FXML
    private TableView<WebCrawlingSeed> table;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // PropertyValueFactory reads the name and description properties of each WebCrawlingSeed
        // row by reflection.
        seedName.setCellValueFactory(new PropertyValueFactory<>("name"));
        seedDescription.setCellValueFactory(new PropertyValueFactory<>("description"));
    }

    @FXML
    void accionListAllSeedButton(ActionEvent event) {
        try {
            // setAll replaces every row; when the lookup throws, the table keeps its old rows.
            table.getItems().setAll(WebCrawlingSeedInvoke.getAllWebCrawlingSeed());
        } catch (MalformedURLException | NamingException e) {
            new MessageDialog(e);
        }
    }

    @FXML
    void accionSearchSeedButton(ActionEvent event) {
        // Collects at most one result. The list stays empty when the lookup throws.
        List<WebCrawlingSeed> wcss = new ArrayList<WebCrawlingSeed>();
        try {
            wcss.add(WebCrawlingSeedInvoke.getWebCrawlingSeed(searchSeedName.getText()));
        } catch (MalformedURLException | NamingException | DatabaseException e) {
            new MessageDialog(e);
        }
        // Runs even after an error, so a failed search leaves the table empty rather than showing
        // the previous rows.
        table.getItems().setAll(wcss);
    }

    @FXML
    void actionDeleteButton(ActionEvent event) {
        WebCrawlingSeed wcs = table.getSelectionModel().getSelectedItem();
        try {
            // The seed is deleted by its name.
            WebCrawlingSeedInvoke.deleteWebCrawlingSeed(wcs.getName());
        } catch (NamingException | DatabaseException e) {
            new MessageDialog(e);
        }
        table.getItems().remove(wcs);
    }

    @FXML
    void actionEditButton(ActionEvent event) {
        WebCrawlingSeed wcs = table.getSelectionModel().getSelectedItem();
        Stage stage = new Stage();
        stage.setTitle("Edit Web crawling seed");
        // The seed form is loaded from the classpath; getController below only returns its
        // controller after load has run.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/uoc/tfg/gui/views/webcrawling/WebCrawlingSeedView.fxml"));
        Parent root = null;
        try {
            root = fxmlLoader.load();
        } catch (IOException e) {
            new MessageDialog(e);
        }
        WebCrawlingSeedViewController controller = fxmlLoader.getController();
        // The seed window edits the selected seed object.
        controller.initialize(wcs, table, false);
        Scene scene = new Scene(root, 600, 400, Color.WHITE);
        stage.setScene(scene);
        stage.setResizable(false);
        // Application modality blocks input to the other windows of the program while the edit
        // window is open; show() returns without waiting for it to close.
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.show();
    }

    @FXML
    void actionExitSearchSeedButton(ActionEvent event) {
        ((Stage) ((Node) event.getSource()).getScene().getWindow()).close();
    }

    @FXML
    void actionResetSearchSeedButton(ActionEvent event) {
        // Only the search field is cleared. The table keeps its rows.
        searchSeedName.clear();
    }
}
