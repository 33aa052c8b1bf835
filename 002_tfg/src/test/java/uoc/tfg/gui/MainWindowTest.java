/*
 * Drives the running program's main window through Fx: each test starts it once per run and
 * inspects or triggers its controls on the JavaFX thread, covering the menu bar, the New index
 * item and the message dialog.
 */
package uoc.tfg.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextArea;
import javafx.stage.Stage;
import javafx.stage.Window;
import uoc.tfg.gui.views.MessageDialog;

public class MainWindowTest {

	@Test
	public void mainWindowShowsEveryMenuItem() throws Exception {
		MainWindow window = Fx.start();
		// Gathers the direct items of every menu in the bar, which is found by its CSS class;
		// items inside submenus are not flattened.
		List<MenuItem> items = Fx.call(() -> ((MenuBar) window.getScene().getRoot().lookup(".menu-bar"))
				.getMenus().stream().flatMap(m -> m.getItems().stream()).collect(Collectors.toList()));
		assertTrue(Fx.call(window::isShowing));
		// The count pins the menu contents, so adding or removing an item makes this fail.
		assertEquals(16, items.size());
		assertTrue(items.stream().allMatch(i -> i.getOnAction() != null));
	}

	@Test
	public void newIndexMenuItemOpensTheIndexWindow() throws Exception {
		MainWindow window = Fx.start();
		boolean shown = Fx.call(() -> {
			((MenuBar) window.getScene().getRoot().lookup(".menu-bar")).getMenus().stream().flatMap(m -> m.getItems().stream())
					.filter(i -> "New index".equals(i.getText())).findFirst().get().fire();
			// The window is found by its title and hidden so later tests do not see it; the result
			// only says whether it opened.
			Window opened = Window.getWindows().stream().filter(w -> w.isShowing() && "New index".equals(((Stage) w).getTitle())).findFirst().orElse(null);
			if (opened != null)
				opened.hide();
			return opened != null;
		});
		assertTrue(shown);
	}

	@Test
	public void messageDialogShowsItsMessage() throws Exception {
		Fx.start();
		String shown = Fx.call(() -> {
			// The dialog's text area, found by its id, must show the message given to the
			// constructor.
			MessageDialog dialog = new MessageDialog("Disk full");
			String text = ((TextArea) dialog.getScene().getRoot().lookup("#messageTextArea")).getText();
			dialog.close();
			return text;
		});
		assertEquals("Disk full", shown);
	}
}
