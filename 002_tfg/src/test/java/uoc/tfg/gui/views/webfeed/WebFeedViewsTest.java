/*
 * Loads each web-feed FXML view and drives its controller. The tests check the view-to-controller
 * pairing, the format shown by the URL form, the list-all menu item of the main window, and how
 * buttons and tables behave with no row selected. The load helper returns the loader itself, so
 * tests can reach both the controller and the namespace of fx:id nodes. The list test first stores
 * a URL and a subscription, then counts every stored subscription; the table opened from the menu
 * has to match that count.
 */
package uoc.tfg.gui.views.webfeed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.Arrays;
import java.util.Date;

import org.junit.jupiter.api.Test;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.MenuBar;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.Window;
import uoc.tfg.exception.GuiException;
import uoc.tfg.gui.Fx;
import uoc.tfg.gui.MainWindow;
import uoc.tfg.invoke.webfeed.WebFeedSubscriptionInvoke;
import uoc.tfg.invoke.webfeed.WebFeedURLInvoke;
import uoc.tfg.model.Interval;
import uoc.tfg.model.news.webfeed.WebFeedFormat;
import uoc.tfg.model.news.webfeed.WebFeedSubscription;
import uoc.tfg.model.news.webfeed.WebFeedURL;

public class WebFeedViewsTest {

	/**
	 * Each entry is the FXML file name, and with "Controller" appended it is the simple name of
	 * that view's controller class.
	 */
	private static final String[] VIEWS = { "WebFeedSubscriptionView", "SearchWebFeedSubscriptionView", "WebFeedURLView",
			"SelectWebFeedURLView", "WebFeedReaderView", "SelectWebFeedSubscriptionView" };

	/**
	 * Returns the loader rather than the root, because getController and getNamespace are only
	 * filled once load has run.
	 */
	private static FXMLLoader load(String view) throws Exception {
		FXMLLoader loader = new FXMLLoader(WebFeedViewsTest.class.getResource("/uoc/tfg/gui/views/webfeed/" + view + ".fxml"));
		loader.load();
		return loader;
	}

	@Test
	public void everyViewLoadsWithItsController() throws Exception {
		Fx.start();
		for (String view : VIEWS)
			assertEquals(view + "Controller", Fx.call(() -> load(view).getController().getClass().getSimpleName()));
	}

	@Test
	public void editURLShowsItsFormat() throws Exception {
		Fx.start();
		WebFeedURL wfu = new WebFeedURL("http://127.0.0.1/" + System.nanoTime(), "n", "d", WebFeedFormat.RSS20, new Date(0));
		// WebFeedFormat.RSS20 has to show as the text "RSS 2.0" once initialize has filled the
		// form from the URL.
		assertEquals("RSS 2.0", Fx.call(() -> {
			FXMLLoader loader = load("WebFeedURLView");
			((WebFeedURLViewController) loader.getController()).initialize(wfu, new TableView<>(), false);
			// The namespace maps fx:id names to nodes, so the combo box is reached without a CSS
			// lookup.
			return ((ComboBox<?>) loader.getNamespace().get("formatWebFeedURLComboBox")).getValue();
		}));
	}

	@Test
	public void menuListAllShowsEverySubscriptionOnce() throws Exception {
		MainWindow window = Fx.start();
		String name = "list " + System.nanoTime();
		WebFeedURL wfu = new WebFeedURL("http://127.0.0.1/" + System.nanoTime(), "n", "d", WebFeedFormat.ATOM, new Date(0));
		WebFeedURLInvoke.newWebFeedURL(wfu);
		WebFeedSubscriptionInvoke.newWebFeedSubscription(new WebFeedSubscription(name, "d", Arrays.asList(wfu), Interval.ONE_DAY.getMilliseconds()));
		// The count is taken after storing, so it includes the new subscription.
		int all = WebFeedSubscriptionInvoke.getAllWebFeedSubscriptions().size();

		Stage shown = Fx.call(() -> {
			((MenuBar) window.getScene().getRoot().lookup(".menu-bar")).getMenus().stream().flatMap(m -> m.getItems().stream())
					.filter(i -> "listAllWebFeedSubscription".equals(i.getId())).findFirst().get().fire();
			return (Stage) Window.getWindows().stream().filter(w -> w instanceof Stage && "Web feed subscriptions".equals(((Stage) w).getTitle()))
					.findFirst().get();
		});
		TableView<WebFeedSubscription> table = Fx.call(() -> (TableView<WebFeedSubscription>) shown.getScene().lookup("#table"));
		assertNotNull(Fx.call(() -> table.getItems().stream().filter(s -> s.getName().equals(name)).findFirst().orElse(null)));
		// A size equal to the stored count means no subscription is missing and none is listed
		// twice.
		assertEquals(all, (int) Fx.call(() -> table.getItems().size()));

		// listing all again shows each subscription once
		assertEquals(all, (int) Fx.call(() -> {
			((Button) shown.getScene().lookup("#listAllWebFeedSubscriptionButton")).fire();
			// Closing the stage is done before reading the size; the table reference is already
			// held.
			shown.close();
			return table.getItems().size();
		}));
	}

	@Test
	public void clicksWithNoRowSelectedAskForOneOrDoNothing() throws Exception {
		Fx.start();
		Fx.call(() -> {
			// Each pair names a view and a button that needs a selected row.
			String[][] buttons = { { "WebFeedSubscriptionView", "#editURLButton" }, { "SearchWebFeedSubscriptionView", "#deleteButton" },
					{ "SearchWebFeedSubscriptionView", "#editButton" } };
			for (String[] button : buttons) {
				((Button) ((Parent) load(button[0]).getRoot()).lookup(button[1])).fire();
				// The button id is the assertion message, so a failure names the button that
				// answered wrongly.
				assertEquals(GuiException.NOT_SELECTION, Fx.lastMessage(), button[1]);
			}
			FXMLLoader reader = load("WebFeedReaderView");
			// A single primary-button click on each reader table with nothing selected must not
			// throw; reaching the end of the block is the whole check.
			for (String table : new String[] { "webFeedSubscriptionsTable", "webContentTable" })
				((TableView<?>) reader.getNamespace().get(table)).fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
						false, false, false, false, true, false, false, true, false, false, null));
			return null;
		});
	}
}
