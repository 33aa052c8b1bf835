/*
 * Checks the analysis views: each FXML file must load with its matching controller, and the
 * category set form must reject incomplete input, build classes from a range and store the set.
 * Every UI step runs on the JavaFX thread through Fx.call, and press reads back whichever message
 * dialog a button opened.
 */
package uoc.tfg.gui.views.analysis;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.Window;
import uoc.tfg.gui.Fx;
import uoc.tfg.gui.views.MessageDialog;
import uoc.tfg.invoke.analysis.CategorySetInvoke;
import uoc.tfg.model.textanalysis.classification.Category;

public class AnalysisViewsTest {

	@Test
	public void everyAnalysisViewLoadsWithItsController() throws Exception {
		Fx.start();
		Class<?>[] controllers = { ClassSetViewController.class, ClassViewController.class,
				TokenCollectionViewController.class, SelectClassSetViewController.class,
				SelectClassViewController.class, SelectTokenCollectionViewController.class };
		for (Class<?> controller : controllers) {
			// The view name is derived from the controller name, so ClassSetViewController maps to
			// ClassSetView.fxml; renaming either one breaks the lookup.
			String view = "/uoc/tfg/gui/views/analysis/" + controller.getSimpleName().replace("Controller", ".fxml");
			assertEquals(controller, Fx.call(() -> {
				FXMLLoader loader = new FXMLLoader(getClass().getResource(view));
				loader.load();
				return loader.getController().getClass();
			}), view);
		}
	}

	/** Sets the fields of the form, presses the button and returns the message of the dialog it opened, if any. */
	private static String press(Map<String, Object> form, String button, String... fields) {
		// The fields array alternates id and text, so its length must be even: ("nameTextField",
		// "x", "descriptionTextField", "d") fills two fields.
		for (int i = 0; i < fields.length; i += 2)
			((TextField) form.get(fields[i])).setText(fields[i + 1]);
		// Windows open before the click are copied, so the new dialog is the only window missing
		// from this list; if the button opened none, null is returned.
		List<Window> before = List.copyOf(Window.getWindows());
		((Button) form.get(button)).fire();
		MessageDialog dialog = (MessageDialog) Window.getWindows().stream().filter(w -> !before.contains(w)).findFirst().orElse(null);
		if (dialog == null)
			return null;
		dialog.close();
		return dialog.getMessage();
	}

	@Test
	public void categorySetFormAsksForAValidRangeThenSavesTheSet() throws Exception {
		Fx.start();
		// A unique name keeps repeated runs from clashing with a set stored earlier.
		String name = "set" + System.nanoTime();
		Map<String, Object> form = Fx.call(() -> {
			FXMLLoader loader = new FXMLLoader(getClass().getResource("/uoc/tfg/gui/views/analysis/ClassSetView.fxml"));
			Stage stage = new Stage();
			stage.setScene(new Scene((Parent) loader.load()));
			stage.show();
			return loader.getNamespace();
		});
		assertEquals("The form is not completed.", Fx.call(() -> press(form, "acceptButton", "nameTextField", name, "descriptionTextField", "d")));
		// An empty maximum makes number parsing fail and the dialog shows the exception text; the
		// next check confirms no row reached the table.
		assertEquals("java.lang.NumberFormatException: For input string: \"\"",
				Fx.call(() -> press(form, "okButton", "minClassTextField", "1", "maxClassTextField", "")));
		assertEquals(0, Fx.call(() -> ((TableView<?>) form.get("classSetTableView")).getItems().size()));
		// With a range of 1 to 2 no dialog appears, and saving afterwards closes the form.
		assertEquals(null, Fx.call(() -> press(form, "okButton", "maxClassTextField", "2")));
		assertEquals(null, Fx.call(() -> press(form, "acceptButton")));
		assertFalse(Fx.call(() -> ((Button) form.get("acceptButton")).getScene().getWindow().isShowing()));
		// The stored set is read back through the invoke layer; its first two categories must
		// carry the values 1 and 2 from the range.
		Category[] stored = CategorySetInvoke.getCategorySet(name).getCategories();
		assertArrayEquals(new int[] { 1, 2 }, new int[] { stored[0].getValue(), stored[1].getValue() });
	}
}
