/*
 * Opens the document FXML views in stages of their own and drives the index explorer through its
 * Select index dialog and search form. The assertions expect the first test index to hold two
 * documents and the second to hold one. Both chooseAndLoad and search touch JavaFX controls, so
 * they must run inside Fx.call.
 */
package uoc.tfg.gui.views.document;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.stage.Window;
import uoc.tfg.gui.Fx;
import uoc.tfg.gui.views.MessageDialog;
import uoc.tfg.invoke.document.IndexInvoke;
import uoc.tfg.invoke.document.IndexJobsTest;
import uoc.tfg.model.document.Index;

/**
 * The document views with their controllers, and the explorer driven as a user drives it.
 */
public class DocumentViewsTest {

	/**
	 * Loads the view from the document views folder, shows it in a new stage and returns the
	 * loader, whose controller and namespace the tests read.
	 */
	private static FXMLLoader show(String view) throws Exception {
		FXMLLoader loader = new FXMLLoader(DocumentViewsTest.class.getResource("/uoc/tfg/gui/views/document/" + view + ".fxml"));
		Stage stage = new Stage();
		stage.setScene(new Scene((Parent) loader.load()));
		stage.show();
		return loader;
	}

	@Test
	public void eachViewLoadsWithItsController() throws Exception {
		Fx.start();
		// Each view's FXML must name the matching controller class.
		assertTrue(Fx.call(() -> show("IndexView").getController()) instanceof IndexViewController);
		assertTrue(Fx.call(() -> show("SelectIndexView").getController()) instanceof SelectIndexViewController);
		assertTrue(Fx.call(() -> show("IndexExplorerView").getController()) instanceof IndexExplorerViewController);
	}

	/**
	 * Chooses the index in the Select index dialog, then presses Load.
	 */
	@SuppressWarnings("unchecked")
	private static void chooseAndLoad(Map<String, Object> explorer, Index index) {
		((Button) explorer.get("selectIndexButton")).fire();
		// Takes the first showing window titled Select index, the one the button just opened; if
		// none is found, get() throws.
		Parent dialog = Window.getWindows().stream().filter(w -> "Select index".equals(((Stage) w).getTitle()) && w.isShowing())
				.findFirst().get().getScene().getRoot();
		TableView<Index> unselected = (TableView<Index>) dialog.lookup("#unselectedTableView");
		// Selects the row whose name matches, moves it across with Add and confirms; the Load
		// button has no id, so it is found by its text among the select button's siblings.
		unselected.getSelectionModel().select(unselected.getItems().stream().filter(i -> i.getName().equals(index.getName())).findFirst().get());
		((Button) dialog.lookup("#addButton")).fire();
		((Button) dialog.lookup("#acceptButton")).fire();
		((Node) explorer.get("selectIndexButton")).getParent().getChildrenUnmodifiable().stream()
				.filter(n -> n instanceof Button && "Load".equals(((Button) n).getText())).forEach(n -> ((Button) n).fire());
	}

	@SuppressWarnings("unchecked")
	private static int search(Map<String, Object> explorer, String query) {
		((ComboBox<String>) explorer.get("logical1ComboBox")).getSelectionModel().select("AND");
		((ComboBox<String>) explorer.get("field1ComboBox")).getSelectionModel().select("title");
		((TextField) explorer.get("query1TextField")).setText(query);
		((Button) explorer.get("searchButton")).fire();
		// Only the first query row is used, with AND and the title field, and the result is the
		// number of rows in the search table.
		return ((TableView<?>) explorer.get("searchTableView")).getItems().size();
	}

	@Test
	public void explorerReloadsSearchesAndResetsOnTheChosenIndex() throws Exception {
		Fx.start();
		Index first = IndexJobsTest.newIndex("Bolsa de Madrid", "Mercado de valores");
		Index second = IndexJobsTest.newIndex("Bolsa y mercado");
		Map<String, Object> explorer = Fx.call(() -> show("IndexExplorerView").getNamespace());
		Fx.call(() -> {
			// Loading the same index twice must not double its rows: both tables still hold two
			// documents afterwards.
			chooseAndLoad(explorer, first);
			chooseAndLoad(explorer, first);
			return null;
		});
		assertEquals(2, Fx.call(() -> ((TableView<?>) explorer.get("indexTableView")).getItems().size()));
		assertEquals(2, Fx.call(() -> ((TableView<?>) explorer.get("trainingSetTableView")).getItems().size()));
		assertEquals("Index: " + first.getName(), Fx.call(() -> ((Text) explorer.get("indexNameText")).getText()));
		assertEquals("Documents: 2", Fx.call(() -> ((Text) explorer.get("numberDocsText")).getText()));
		assertEquals(1, Fx.call(() -> search(explorer, "madrid")));
		// After reset, an OR query on the title field must find both documents.
		assertEquals(2, Fx.call(() -> {
			((Button) explorer.get("resetButton")).fire();
			return search(explorer, "bolsa OR mercado");
		}));
		assertEquals(1, Fx.call(() -> {
			// Choosing another index replaces the loaded one, so its single document is what the
			// search and the index table now show.
			chooseAndLoad(explorer, second);
			return search(explorer, "bolsa");
		}));
		assertEquals(1, Fx.call(() -> ((TableView<?>) explorer.get("indexTableView")).getItems().size()));
	}

	@Test
	public void explorerReportsAnIndexItCannotOpen() throws Exception {
		Fx.start();
		// The index's folder is a plain file, which Lucene refuses to open.
		Index index = new Index("index" + System.nanoTime(), "test", Files.createTempFile("index", ".txt").toString());
		// Registering the index succeeds; the failure only appears once the explorer tries to open
		// it.
		IndexInvoke.newIndex(index);
		Map<String, Object> explorer = Fx.call(() -> show("IndexExplorerView").getNamespace());
		List<Window> dialogs = Fx.call(() -> {
			List<Window> before = List.copyOf(Window.getWindows());
			chooseAndLoad(explorer, index);
			search(explorer, "bolsa");
			// Both the load and the search run before counting, and exactly two new message
			// dialogs must appear; they are hidden so later tests do not find them.
			List<Window> opened = Window.getWindows().stream().filter(w -> w instanceof MessageDialog && !before.contains(w)).collect(Collectors.toList());
			opened.forEach(Window::hide);
			return opened;
		});
		assertEquals(2, dialogs.size());
		// The name text keeps its bare label, showing that no index was loaded.
		assertEquals("Index:", Fx.call(() -> ((Text) explorer.get("indexNameText")).getText()));
	}
}
