/*
 * Loads the web-crawling FXML views and drives their controllers by looking nodes up by id,
 * setting text and firing buttons, as a user would. Each test calls Fx.start first. The crawler
 * test also stores a URL and a seed through the invoke classes before loading the view. It then
 * picks that seed in the chooser window, accepts the strategy form, and reads back through
 * WebCrawlingStrategyInvoke that the stored strategy holds that seed. Names carry
 * System.nanoTime(), so each run uses fresh names in the same database.
 */
package uoc.tfg.gui.views.webcrawling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.TableView;
import javafx.scene.control.TextInputControl;
import javafx.stage.Stage;
import javafx.stage.Window;
import uoc.tfg.exception.GuiException;
import uoc.tfg.gui.Fx;
import uoc.tfg.invoke.webcrawling.WebCrawlingSeedInvoke;
import uoc.tfg.invoke.webcrawling.WebCrawlingStrategyInvoke;
import uoc.tfg.invoke.webcrawling.WebCrawlingURLInvoke;
import uoc.tfg.model.news.webcrawler.WebCrawlingSeed;
import uoc.tfg.model.news.webcrawler.WebCrawlingURL;

public class WebCrawlingViewsTest {

	@Test
	public void everyViewLoadsWithItsController() throws Exception {
		Fx.start();
		// Each name stands for a pair: <name>View.fxml and a controller whose simple class name is
		// <name>ViewController. For example, "WebCrawler" expects WebCrawlerView.fxml with
		// WebCrawlerViewController.
		for (String view : Arrays.asList("WebCrawlingSeed", "SearchWebCrawlingSeed", "WebCrawlingURL",
				"SelectWebCrawlingURL", "WebCrawlingStrategy", "SelectWebCrawlingSeed", "SelectWebCrawlingStrategy", "WebCrawler")) {
			FXMLLoader loader = new FXMLLoader(getClass().getResource("/uoc/tfg/gui/views/webcrawling/" + view + "View.fxml"));
			Fx.call(loader::load);
			// FXMLLoader.getController is null until load has run, so this check has to follow the
			// load above.
			assertEquals(view + "ViewController", loader.getController().getClass().getSimpleName());
		}
	}

	/**
	 * Takes a CSS id selector such as "#acceptButton" and fires the button as a click would; a
	 * node that is not a Button fails the cast.
	 */
	private static void fire(Parent root, String id) {
		((Button) root.lookup(id)).fire();
	}

	@Test
	public void formsReportIncompleteFieldsAndMissingSelectionAndStayOpen() throws Exception {
		Fx.start();
		Fx.call(() -> {
			Parent strategy = new FXMLLoader(getClass().getResource("/uoc/tfg/gui/views/webcrawling/WebCrawlingStrategyView.fxml")).load();
			Stage stage = new Stage();
			stage.setScene(new Scene(strategy));
			stage.show();
			// Every strategy field except the name is filled, so accept has to report the form as
			// incomplete.
			for (String[] field : new String[][] { { "#descriptionStrategyTextArea", "daily" }, { "#maxURLsTextField", "4" },
					{ "#depthTextField", "2" }, { "#delayTextField", "100" } })
				((TextInputControl) strategy.lookup(field[0])).setText(field[1]);
			fire(strategy, "#acceptButton");
			assertEquals(GuiException.FORM_NOT_COMPLETE, Fx.lastMessage());
			// A rejected form keeps its window open.
			assertTrue(stage.isShowing());
			((TextInputControl) strategy.lookup("#nameStrategyTextField")).setText("strategy");
			((TextInputControl) strategy.lookup("#maxURLsTextField")).setText("");
			// The name is now set but maxURLs is empty, so parsing it fails and the message starts
			// with the NumberFormatException class name.
			fire(strategy, "#acceptButton");
			assertTrue(Fx.lastMessage().startsWith("java.lang.NumberFormatException"));
			assertTrue(stage.isShowing());
			stage.close();

			Parent crawler = new FXMLLoader(getClass().getResource("/uoc/tfg/gui/views/webcrawling/WebCrawlerView.fxml")).load();
			((TextInputControl) crawler.lookup("#maxURLsTextField")).setText("four");
			fire(crawler, "#acceptButton");
			assertTrue(Fx.lastMessage().startsWith("java.lang.NumberFormatException"));

			// The seed form has no URL row selected, so its edit button answers with the
			// no-selection message.
			fire(new FXMLLoader(getClass().getResource("/uoc/tfg/gui/views/webcrawling/WebCrawlingSeedView.fxml")).load(), "#editURLButton");
			assertEquals(GuiException.NOT_SELECTION, Fx.lastMessage());
			return null;
		});
	}

	@Test
	public void crawlerViewStoresAStrategyWithTheChosenSeed() throws Exception {
		// One value of n suffixes the URL, seed and strategy names, so the lookups at the end find
		// this run's records only.
		long n = System.nanoTime();
		WebCrawlingURL url = new WebCrawlingURL("a", "a", "http://127.0.0.1/ibex" + n);
		WebCrawlingURLInvoke.newWebCrawlingURL(url);
		WebCrawlingSeedInvoke.newWebCrawlingSeed(new WebCrawlingSeed("seed" + n, "news", Arrays.asList(url)));
		Fx.start();
		FXMLLoader loader = new FXMLLoader(getClass().getResource("/uoc/tfg/gui/views/webcrawling/WebCrawlerView.fxml"));
		Parent root = Fx.call(loader::load);
		Fx.call(() -> {
			Stage stage = new Stage();
			stage.setScene(new Scene(root));
			stage.show();
			// The seed chooser opens as its own stage; it is found among all windows by its title
			// "Select seed", and get() fails the test if none is showing.
			fire(root, "#selectSeedButton");
			Parent select = Window.getWindows().stream().filter(w -> w instanceof Stage && w.isShowing() && "Select seed".equals(((Stage) w).getTitle()))
					.findFirst().get().getScene().getRoot();
			@SuppressWarnings("unchecked")
			TableView<WebCrawlingSeed> seeds = (TableView<WebCrawlingSeed>) select.lookup("#unselectedTableView");
			// The table can list every stored seed, so the one stored above is picked out by name.
			seeds.getSelectionModel().select(seeds.getItems().stream().filter(s -> s.getName().equals("seed" + n)).findFirst().get());
			// Add moves the selected seed to the chosen side; accept hands it back to the crawler
			// view.
			fire(select, "#addButton");
			fire(select, "#acceptButton");
			// All five strategy fields are filled this time, the name included, so accept stores
			// the strategy.
			for (String[] field : new String[][] { { "#nameStrategyTextField", "strategy" + n }, { "#descriptionStrategyTextArea", "daily" },
					{ "#maxURLsTextField", "4" }, { "#depthTextField", "2" }, { "#delayTextField", "100" } })
				((TextInputControl) root.lookup(field[0])).setText(field[1]);
			fire(root, "#acceptButton");
			stage.close();
			return null;
		});
		// This read runs after the block above has returned, so the accept has already run.
		assertEquals("seed" + n, WebCrawlingStrategyInvoke.getWebCrawlingStrategy("strategy" + n).getSeed().getName());
	}
}
