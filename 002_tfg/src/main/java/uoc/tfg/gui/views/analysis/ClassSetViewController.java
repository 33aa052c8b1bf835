/*
 * Builds a new category set from a form. OK reads an inclusive integer range, makes one
 * empty-named category per value and lists them in a table. Edit opens a small modal window to
 * rename the selected row. Accept stores the set with the form's name and description through
 * CategorySetInvoke and closes the window. Each table row wraps the same Category object held in
 * the set, so a rename made through a row changes the set itself. Pressing OK again replaces both
 * the table and the set.
 */
package uoc.tfg.gui.views.analysis;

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
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.util.Callback;

import uoc.tfg.exception.GuiException;
import uoc.tfg.gui.views.MessageDialog;
import uoc.tfg.invoke.analysis.CategorySetInvoke;
import uoc.tfg.model.textanalysis.classification.Category;
import uoc.tfg.model.textanalysis.classification.CategorySet;

public class ClassSetViewController implements Initializable {

	@FXML
	private ResourceBundle resources;

	@FXML
	private URL location;

	@FXML
	private Button acceptButton;

	@FXML
	private Button cancelButton;

	@FXML
	private TableColumn<ClassTableModel, String> classColumn;

	@FXML
	private TableView<ClassTableModel> classSetTableView;

	@FXML
	private TableColumn<ClassTableModel, String> descriptionColumn;

	@FXML
	private Button editButton;

	@FXML
	private TextField maxClassTextField;

	@FXML
	private TextField minClassTextField;

	@FXML
	private Button okButton;

	@FXML
	private TextField descriptionTextField;

	@FXML
	private TextField nameTextField;

	CategorySet categorySet;

	@Override
	public void initialize(URL url, ResourceBundle rb) {
		// The class column shows each category's value and the description column its name, both
		// bound to the row's properties so a rename shows at once.
		classColumn.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<ClassTableModel, String>, ObservableValue<String>>() {
			@Override
			public ObservableValue<String> call(TableColumn.CellDataFeatures<ClassTableModel, String> param) {
				return param.getValue().valueProperty();
			}
		});
		descriptionColumn.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<ClassTableModel, String>, ObservableValue<String>>() {
			@Override
			public ObservableValue<String> call(TableColumn.CellDataFeatures<ClassTableModel, String> param) {
				return param.getValue().nameProperty();
			}
		});
	}

	@FXML
	void accionAcceptButton(ActionEvent event) {
		String name = nameTextField.getText();
		String description = descriptionTextField.getText();

		// The set is saved, and the window closed, only when both name and description are
		// non-empty and OK has built the set. Otherwise the window stays open.
		if (!name.isEmpty() && !description.isEmpty() && categorySet != null) {
			// Name and description are read again here, so edits made to the form after OK still
			// reach the saved set.
			categorySet.setName(name);
			categorySet.setDescription(description);
			CategorySetInvoke.newCategorySet(categorySet);
			((Stage) ((Node) event.getSource()).getScene().getWindow()).close();
		} else {
			new MessageDialog(new GuiException(GuiException.FORM_NOT_COMPLETE));
		}
	}

	@FXML
	void accionEditButton(ActionEvent event) {
		Stage stage = new Stage();
		stage.setTitle("Category");
		FXMLLoader fxmlLoader = new FXMLLoader(
				this.getClass().getResource("/uoc/tfg/gui/views/analysis/ClassView.fxml"));
		Parent root = null;
		try {
			root = fxmlLoader.load();
		} catch (IOException e) {
			new MessageDialog(e);
		}
		ClassViewController controller = fxmlLoader.<ClassViewController>getController();
		// The editor gets the selected row itself, so its rename updates both the table cell and
		// the Category inside the set.
		controller.initialize(classSetTableView.getSelectionModel().getSelectedItem());
		Scene scene = new Scene(root, 350, 40, Color.WHITE);
		stage.setScene(scene);
		stage.setResizable(false);
		stage.initModality(Modality.APPLICATION_MODAL);
		stage.show();
	}

	@FXML
	void actionCancelButton(ActionEvent event) {
		((Stage) ((Node) event.getSource()).getScene().getWindow()).close();
	}

	@FXML
	void actionOkButton(ActionEvent event) {
		Integer min;
		Integer max;
		// Empty or non-numeric text, or a maximum below the minimum, is reported and leaves the
		// table and the set as they were.
		try {
			min = Integer.valueOf(minClassTextField.getText());
			max = Integer.valueOf(maxClassTextField.getText());
		} catch (NumberFormatException e) {
			new MessageDialog(e);
			return;
		}
		// Equal values pass, giving a set with a single category.
		if (max < min) {
			new MessageDialog(new GuiException("The maximum is less than the minimum."));
			return;
		}
		classSetTableView.getItems().clear();
		// There is one slot per integer in the inclusive range. For example, min 1 and max 5 give
		// 5 categories valued 1 to 5 at indexes 0 to 4.
		categorySet = new CategorySet(nameTextField.getText(), descriptionTextField.getText(),
				new Category[max - min + 1]);
		for (int i = min; i <= max; i++) {
			// Each category starts with an empty name and takes the loop integer as its value;
			// names are filled in later through Edit.
			Category c = new Category("", i);
			categorySet.addCategory(c, i - min);
			classSetTableView.getItems().add(new ClassTableModel(c));
		}
	}

}
