/*
 * Labels training documents in the index explorer as a user would: each test opens the explorer on
 * a fresh two-document index, then fires buttons and calls controller actions on the JavaFX
 * thread. openExplorer stores the controller and the FXML namespace in fields, so fire and table
 * only work after it has run. Selection dialogs are found by title, taking the last match in the
 * window list, and answered by picking the row whose first column holds the given name.
 */
package uoc.tfg.gui.views.document;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import javafx.event.ActionEvent;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.Window;
import uoc.tfg.gui.Fx;
import uoc.tfg.gui.views.MessageDialog;
import uoc.tfg.invoke.analysis.CategorySetInvoke;
import uoc.tfg.invoke.analysis.TokenCollectionInvoke;
import uoc.tfg.invoke.document.IndexJobsTest;
import uoc.tfg.model.document.Index;
import uoc.tfg.model.textanalysis.TokenCollection;
import uoc.tfg.model.textanalysis.classification.Category;
import uoc.tfg.model.textanalysis.classification.CategorySet;

/**
 * Labelling a training set in the explorer window, as the user does it.
 */
public class TrainingSetTest {

	/**
	 * Both fields are replaced each time openExplorer runs.
	 */
	private IndexExplorerViewController controller;
	private Map<String, Object> ids;

	/** Opens the explorer and loads a new index of two documents through its Select index dialog. */
	private void openExplorer() throws Exception {
		Fx.start();
		Index index = IndexJobsTest.newIndex("Bolsa de Madrid", "Mercado de valores");
		Fx.call(() -> {
			FXMLLoader loader = new FXMLLoader(getClass().getResource("/uoc/tfg/gui/views/document/IndexExplorerView.fxml"));
			Parent root = loader.load();
			controller = loader.getController();
			ids = loader.getNamespace();
			Stage stage = new Stage();
			stage.setScene(new Scene(root));
			stage.show();
			// The Select index dialog opens on the button press and is answered by choose; only
			// then is the load action called directly, with a null event.
			fire("selectIndexButton");
			choose("Select index", index.getName());
			controller.actionLoadIndexButton(null);
			return null;
		});
	}

	private void fire(String id) {
		((Button) ids.get(id)).fire();
	}

	@SuppressWarnings("unchecked")
	private TableView<DocumentTableModel> table(String id) {
		return (TableView<DocumentTableModel>) ids.get(id);
	}

	private static Parent window(String title) {
		// reduce keeps the last match, so when windows of the same title are left over from
		// earlier steps, the latest one in the list is used; with no match, get() throws.
		return Window.getWindows().stream().filter(w -> w instanceof Stage && title.equals(((Stage) w).getTitle()))
				.reduce((first, last) -> last).get().getScene().getRoot();
	}

	/** Picks the row of that name in a selection dialog and accepts it. */
	private static void choose(String title, String name) {
		Parent root = window(title);
		TableView<?> unselected = (TableView<?>) root.lookup("#unselectedTableView");
		// Every row whose first column equals the name is selected; if none matches, the selection
		// stays empty and Add moves nothing.
		for (int i = 0; i < unselected.getItems().size(); i++)
			if (unselected.getColumns().get(0).getCellData(i).equals(name))
				unselected.getSelectionModel().select(i);
		((Button) root.lookup("#addButton")).fire();
		((Button) root.lookup("#acceptButton")).fire();
	}

	@Test
	public void classifyGivesATrainingDocumentAClassOfTheChosenSet() throws Exception {
		// One unique name serves both the class set and the token collection, so each dialog lists
		// a row under that name.
		String name = "labels" + System.nanoTime();
		// The set has two classes: down with value 1 and up with value 2.
		CategorySetInvoke.newCategorySet(new CategorySet(name, "d", new Category[] { new Category("down", 1), new Category("up", 2) }));
		TokenCollection tc = new TokenCollection();
		tc.setName(name);
		TokenCollectionInvoke.newTokenCollection(tc);
		openExplorer();

		DocumentTableModel doc = Fx.call(() -> {
			fire("classSetSelectButton");
			choose("Select classification set", name);
			fire("tokenCollectionSelectButton");
			choose("Select token collection", name);
			TableView<DocumentTableModel> training = table("trainingSetTableView");
			// Row 1 is the second training document; entry 1 of the category combo box is up,
			// which the assertion then reads back from that row.
			training.getSelectionModel().select(1);
			controller.actionClassifyDocumentButton(null);
			Parent assign = window("Assign Category");
			((ComboBox<?>) assign.lookup("#categoryComboBox")).getSelectionModel().select(1);
			((Button) assign.lookup(".button")).fire();
			return training.getItems().get(1);
		});
		assertEquals("up", doc.getCategoryName());
		assertEquals(name, Fx.call(() -> ((TextField) ids.get("classSetTextField")).getText()));
		assertEquals(name, Fx.call(() -> ((TextField) ids.get("tokenCollectionTextField")).getText()));
		// Accept must close the explorer's window.
		assertTrue(Fx.call(() -> {
			fire("acceptButton");
			return !((Button) ids.get("acceptButton")).getScene().getWindow().isShowing();
		}));
	}

	@Test
	public void removeTakesTheTrainingTableSelection() throws Exception {
		openExplorer();
		List<DocumentTableModel> docs = Fx.call(() -> {
			// Both tables have a selection, and removing must act on the training table's: the
			// index table keeps two rows and the training table keeps only the first document.
			table("indexTableView").getSelectionModel().select(0);
			table("trainingSetTableView").getSelectionModel().select(1);
			controller.actionRemoveDocumentButton(null);
			return table("indexTableView").getItems();
		});
		assertEquals(2, docs.size());
		assertEquals(List.of(docs.get(0)), Fx.call(() -> List.copyOf(table("trainingSetTableView").getItems())));
	}

	@Test
	public void classifyBeforeASetIsChosenAsksForOne() throws Exception {
		openExplorer();
		assertTrue(Fx.call(() -> {
			// No class set has been chosen, so classifying shows a dialog asking for a selection;
			// the newest message dialog is closed and its text checked.
			table("trainingSetTableView").getSelectionModel().select(0);
			controller.actionClassifyDocumentButton(null);
			MessageDialog dialog = (MessageDialog) Window.getWindows().stream().filter(w -> w instanceof MessageDialog).reduce((first, last) -> last).get();
			dialog.close();
			return ((TextArea) dialog.getScene().getRoot().lookup("#messageTextArea")).getText().equals("You need to make a selection");
		}));
	}
}
