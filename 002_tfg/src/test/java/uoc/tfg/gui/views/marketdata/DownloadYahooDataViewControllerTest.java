/*
 * Runs the historical prices download from the main menu against a stub prices server started for
 * a unique symbol. It checks that the form refuses missing input before it writes the rows it
 * receives. The test creates the server itself, and it is stopped after each test.
 */
package uoc.tfg.gui.views.marketdata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.MenuBar;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.Window;
import stubs.PricesServer;
import uoc.tfg.gui.Fx;
import uoc.tfg.gui.MainWindow;
import uoc.tfg.invoke.marketdata.MarketdataYahooInvokeTest;

public class DownloadYahooDataViewControllerTest {

	private PricesServer server;

	@AfterEach
	public void stopServer() {
		server.stop();
	}

	@Test
	public void viewRefusesAnEmptySymbolOrDayThenDownloadsMonthlyRowsAndCloses() throws Exception {
		String symbol = "T" + System.nanoTime();
		server = MarketdataYahooInvokeTest.startPricesServer(symbol);
		MainWindow main = Fx.start();
		Stage stage = Fx.call(() -> {
			((MenuBar) main.getScene().getRoot().lookup(".menu-bar")).getMenus().stream()
					.flatMap(m -> m.getItems().stream()).filter(i -> i.getText().equals("Download historical prices"))
					.findFirst().get().fire();
			// The newest window in the list is taken as the one the menu item just opened.
			return (Stage) Window.getWindows().get(Window.getWindows().size() - 1);
		});
		assertEquals("Download historical market data", stage.getTitle());
		String refused = Fx.call(() -> {
			Parent root = stage.getScene().getRoot();
			assertEquals(List.of("daily", "weekly", "monthly"), ((ComboBox<?>) root.lookup("#dataFrequencyComboBox")).getItems());
			assertEquals("daily", ((ComboBox<?>) root.lookup("#dataFrequencyComboBox")).getValue());
			// A full date range is submitted with no symbol, so the symbol is the only missing
			// field.
			String[][] fields = { { "#dayFrom", "1" }, { "#monthFrom", "1" }, { "#yearFrom", "2014" },
					{ "#dayTo", "28" }, { "#monthTo", "2" }, { "#yearTo", "2014" } };
			for (String[] field : fields) {
				((TextField) root.lookup(field[0])).setText(field[1]);
			}
			((Button) root.lookup("#acceptButton")).fire();
			// lastMessage closes the dialog this click showed; both refusals give the same text,
			// as the joined assertion expects.
			String noSymbol = Fx.lastMessage();
			((TextField) root.lookup("#symbolTextField")).setText(symbol);
			((TextField) root.lookup("#dayTo")).setText("");
			((Button) root.lookup("#acceptButton")).fire();
			String noDay = Fx.lastMessage();
			((TextField) root.lookup("#dayTo")).setText("28");
			((ComboBox<String>) root.lookup("#dataFrequencyComboBox")).setValue("monthly");
			((Button) root.lookup("#acceptButton")).fire();
			return noSymbol + " " + noDay;
		});
		assertEquals("The form is not completed. The form is not completed.", refused);
		assertFalse(Fx.call(stage::isShowing));
		// The download writes a file named after the symbol in the working directory.
		assertEquals(List.of("Date,Open,High,Low,Close,Volume,Adj Close",
				"2014-01-02,10,12,9,11.2,600,11.2",
				"2014-02-03,11.2,13,8,9,900,9"), Files.readAllLines(new File(symbol).toPath()));
	}
}
