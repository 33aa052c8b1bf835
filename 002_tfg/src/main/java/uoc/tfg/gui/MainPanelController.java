/*
 * Handles the main menu: each action handler loads one FXML view from the classpath, puts it in a
 * white Scene of fixed size and shows it in a new Stage. Form and search windows are modal and
 * fixed in size. The feed reader, crawler, streaming and document explorer windows are not modal.
 * Handlers share no state, so every click opens a fresh, independent window. If a view fails to
 * load, a MessageDialog reports it and no window opens.
 */
package uoc.tfg.gui;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.MenuItem;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Stage;

import uoc.tfg.gui.views.MessageDialog;

public class MainPanelController implements Initializable {
	@FXML // ResourceBundle that was given to the FXMLLoader
	private ResourceBundle resources;

	@FXML // URL location of the FXML file that was given to the FXMLLoader
	private URL location;

	@FXML // fx:id="listAllWebFeedSubscription"
	private MenuItem listAllWebFeedSubscription; // Value injected by FXMLLoader

	@FXML // fx:id="newSeedMenuItem"
	private MenuItem newSeedMenuItem; // Value injected by FXMLLoader

	@FXML // fx:id="newWebFeedSubscription"
	private MenuItem newWebFeedSubscription; // Value injected by FXMLLoader

	@FXML // fx:id="openCrawlerMenuItem"
	private MenuItem openCrawlerMenuItem; // Value injected by FXMLLoader

	@FXML // fx:id="openWebFeedReader"
	private MenuItem openWebFeedReader; // Value injected by FXMLLoader

	@FXML // fx:id="searchSeedMenuItem"
	private MenuItem searchSeedMenuItem; // Value injected by FXMLLoader

	@FXML // fx:id="searchWebFeedSubscription"
	private MenuItem searchWebFeedSubscription; // Value injected by FXMLLoader

	@FXML // fx:id="setStrategyMenuItem"
	private MenuItem setStrategyMenuItem; // Value injected by FXMLLoader

	/**
	 * Nothing to prepare here; every handler builds its own window when its menu item fires.
	 */
	@Override
	public void initialize(URL url, ResourceBundle rb) {
	}
	
	/**
	 * Opens the subscription form in a 600x400 window; APPLICATION_MODAL blocks input to every
	 * other window of the application until this one closes.
	 */
	@FXML
	private void actionNewWebFeedSubscription(ActionEvent event) {
		Stage stage = new Stage();
		stage.setTitle("New Web feed subscription");
		// root starts as null so the compiler sees it assigned on every path; the catch returns
		// before the Scene line, so a failed load never reaches new Scene.
		Parent root = null;
		try {
			root = FXMLLoader.load(getClass().getResource("/uoc/tfg/gui/views/webfeed/WebFeedSubscriptionView.fxml"));
		} catch (IOException e) {
			// The handlers below use the same pattern: the exception is handed to MessageDialog
			// and the method returns without creating a window.
			new MessageDialog(e);
			return;
		}
		Scene scene = new Scene(root, 600, 400, Color.WHITE);
		
		stage.setScene(scene);
		stage.setResizable(false);
		// initModality must come before show, because JavaFX throws IllegalStateException when
		// modality is set on a stage that is already showing.
		stage.initModality(Modality.APPLICATION_MODAL);
		stage.show();
	}

	/**
	 * Loads the same view as actionSearchWebFeedSubscription, but fires its list-all button before
	 * showing, so the window opens already filled. The lookup works on the loaded node tree even
	 * though no Scene exists yet.
	 */
	@FXML
	void actionListAllWebFeedSubscription(ActionEvent event) {
		Stage stage = new Stage();
		stage.setTitle("Web feed subscriptions");
		Parent root = null;
		try {
			root = FXMLLoader.load(getClass().getResource("/uoc/tfg/gui/views/webfeed/SearchWebFeedSubscriptionView.fxml"));
		} catch (IOException e) {
			new MessageDialog(e);
			return;
		}
		// The search window's own list-all button fills its table with every subscription.
		((Button) root.lookup("#listAllWebFeedSubscriptionButton")).fire();
		Scene scene = new Scene(root, 600, 700, Color.WHITE);

		stage.setScene(scene);
		stage.setResizable(false);
		stage.initModality(Modality.APPLICATION_MODAL);
		stage.show();
	}

	/**
	 * Opens the subscription search view in a 600x700 modal window, without firing its list
	 * button, so its table starts as the FXML defines it.
	 */
	@FXML
	private void actionSearchWebFeedSubscription(ActionEvent event) {
		Stage stage = new Stage();
		stage.setTitle("Search Web feed subscription");
		Parent root = null;
		try {
			root = FXMLLoader.load(getClass().getResource("/uoc/tfg/gui/views/webfeed/SearchWebFeedSubscriptionView.fxml"));
		} catch (IOException e) {
			new MessageDialog(e);
			return;
		}
		Scene scene = new Scene(root, 600, 700, Color.WHITE);
		
		stage.setScene(scene);
		stage.setResizable(false);
		stage.initModality(Modality.APPLICATION_MODAL);
		stage.show();
	}

	/**
	 * Opens the feed reader in a 750x400 window that is neither modal nor fixed in size, so other
	 * windows stay usable while it is open.
	 */
	@FXML
	private void actionOpenWebFeedReader(ActionEvent event) {
		Stage stage = new Stage();
		stage.setTitle("Web feed reader");
		Parent root =null;
		try {
			root = FXMLLoader.load(getClass().getResource("/uoc/tfg/gui/views/webfeed/WebFeedReaderView.fxml"));
		} catch (IOException e) {
			new MessageDialog(e);
			return;
		}
		Scene scene = new Scene(root, 750, 400, Color.WHITE);
		
		stage.setScene(scene);
		stage.show();
	}
	
	/**
	 * Opens the crawling seed form in a 600x400 modal window with a fixed size, like the
	 * subscription form.
	 */
	@FXML
	void actionNewSeedMenuItem(ActionEvent event) {
		Stage stage = new Stage();
		stage.setTitle("New Web crawling seed");
		Parent root =null;
		try {
			root = FXMLLoader.load(getClass().getResource("/uoc/tfg/gui/views/webcrawling/WebCrawlingSeedView.fxml"));
		} catch (IOException e) {
			new MessageDialog(e);
			return;
		}
		Scene scene = new Scene(root, 600, 400, Color.WHITE);
		
		stage.setScene(scene);
		stage.setResizable(false);
		stage.initModality(Modality.APPLICATION_MODAL);
		stage.show();
	}
	
	/**
	 * Opens the seed search view in a 600x700 modal window with a fixed size.
	 */
	@FXML
	void actionSearchSeedMenuItem(ActionEvent event) {
		Stage stage = new Stage();
		stage.setTitle("Search Web crawling seed");
		Parent root =null;
		try {
			root = FXMLLoader.load(getClass().getResource("/uoc/tfg/gui/views/webcrawling/SearchWebCrawlingSeedView.fxml"));
		} catch (IOException e) {
			new MessageDialog(e);
			return;
		}
		Scene scene = new Scene(root, 600, 700, Color.WHITE);
		
		stage.setScene(scene);
		stage.setResizable(false);
		stage.initModality(Modality.APPLICATION_MODAL);
		stage.show();
	}
	
	/**
	 * Opens the crawling strategy form in a 600x580 modal window with a fixed size.
	 */
	@FXML
	void actionSetStrategyMenuItem(ActionEvent event) {
		Stage stage = new Stage();
		stage.setTitle("Web crawling strategy");
		Parent root =null;
		try {
			root = FXMLLoader.load(getClass().getResource("/uoc/tfg/gui/views/webcrawling/WebCrawlingStrategyView.fxml"));
		} catch (IOException e) {
			new MessageDialog(e);
			return;
		}
		Scene scene = new Scene(root, 600, 580, Color.WHITE);
		
		stage.setScene(scene);
		stage.setResizable(false);
		stage.initModality(Modality.APPLICATION_MODAL);
		stage.show();
	}

	/**
	 * Opens the crawler in a 900x700 resizable, non-modal window, so several crawler windows can
	 * be open at once.
	 */
	@FXML
	void actionOpenCrawlerMenuItem(ActionEvent event) {
		Stage stage = new Stage();
		stage.setTitle("Web crawler");
		Parent root =null;
		try {
			root = FXMLLoader.load(getClass().getResource("/uoc/tfg/gui/views/webcrawling/WebCrawlerView.fxml"));
		} catch (IOException e) {
			new MessageDialog(e);
			return;
		}
		Scene scene = new Scene(root, 900, 700, Color.WHITE);
		
		stage.setScene(scene);
		stage.setResizable(true);
		stage.show();
	}
	
	/**
	 * Opens the streaming market data view in an 850x917 resizable, non-modal window.
	 */
	@FXML
	void actionOpenStreamingData(ActionEvent event) {
		Stage stage = new Stage();
		stage.setTitle("Streaming marketdata");
		Parent root =null;
		try {
			root = FXMLLoader.load(getClass().getResource("/uoc/tfg/gui/views/marketdata/StreamingAdapterView.fxml"));
		} catch (IOException e) {
			new MessageDialog(e);
			return;
		}
		Scene scene = new Scene(root, 850, 917, Color.WHITE);
		
		stage.setScene(scene);
		stage.setResizable(true);
		stage.show();
	}

	/**
	 * Opens the historical data download form in a small 600x200 modal window with a fixed size.
	 */
	@FXML
	void actionDownloadHistoricalData(ActionEvent event) {
		Stage stage = new Stage();
		stage.setTitle("Download historical market data");
		Parent root =null;
		try {
			root = FXMLLoader.load(getClass().getResource("/uoc/tfg/gui/views/marketdata/DownloadYahooDataView.fxml"));
		} catch (IOException e) {
			new MessageDialog(e);
			return;
		}
		Scene scene = new Scene(root, 600, 200, Color.WHITE);
		
		stage.setScene(scene);
		stage.setResizable(false);
		stage.initModality(Modality.APPLICATION_MODAL);
		stage.show();
	}

	/**
	 * Opens the new index form in a 400x300 modal window with a fixed size.
	 */
	@FXML
	void actionNewIndex(ActionEvent event) {
		Stage stage = new Stage();
		stage.setTitle("New index");
		Parent root =null;
		try {
			root = FXMLLoader.load(getClass().getResource("/uoc/tfg/gui/views/document/IndexView.fxml"));
		} catch (IOException e) {
			new MessageDialog(e);
			return;
		}
		Scene scene = new Scene(root, 400, 300, Color.WHITE);
		
		stage.setScene(scene);
		stage.setResizable(false);
		stage.initModality(Modality.APPLICATION_MODAL);
		stage.show();
	}
	
	/**
	 * Delegates to actionExploreIndex, so searching and exploring open the same document explorer.
	 * The event is passed along but not used.
	 */
	@FXML
	void actionSearchIndex(ActionEvent event) {
		actionExploreIndex(event);
	}

	/**
	 * Opens the document explorer in an 800x660 resizable, non-modal window. Each call makes a new
	 * Stage, so repeated clicks give separate explorers.
	 */
	@FXML
	void actionExploreIndex(ActionEvent event) {
		Stage stage = new Stage();
		stage.setTitle("Document explorer");
		Parent root =null;
		try {
			root = FXMLLoader.load(getClass().getResource("/uoc/tfg/gui/views/document/IndexExplorerView.fxml"));
		} catch (IOException e) {
			new MessageDialog(e);
			return;
		}
		Scene scene = new Scene(root, 800, 660, Color.WHITE);
		
		stage.setScene(scene);
		stage.setResizable(true);
		stage.show();
	}
	
	/**
	 * Opens the category set form in a 400x480 modal window with a fixed size.
	 */
	@FXML
	void actionNewCategorySetMenuItem(ActionEvent event) {
		Stage stage = new Stage();
		stage.setTitle("Category set");
		Parent root =null;
		try {
			root = FXMLLoader.load(getClass().getResource("/uoc/tfg/gui/views/analysis/ClassSetView.fxml"));
		} catch (IOException e) {
			new MessageDialog(e);
			return;
		}
		Scene scene = new Scene(root, 400, 480, Color.WHITE);
		
		stage.setScene(scene);
		stage.setResizable(false);
		stage.initModality(Modality.APPLICATION_MODAL);
		stage.show();
	}
	
	/**
	 * Opens the token collection form in a 500x400 modal window with a fixed size.
	 */
	@FXML
	void actionNewTokenCollection(ActionEvent event) {
		Stage stage = new Stage();
		stage.setTitle("Token collection");
		Parent root =null;
		try {
			root = FXMLLoader.load(getClass().getResource("/uoc/tfg/gui/views/analysis/TokenCollectionView.fxml"));
		} catch (IOException e) {
			new MessageDialog(e);
			return;
		}
		Scene scene = new Scene(root, 500, 400, Color.WHITE);
		
		stage.setScene(scene);
		stage.setResizable(false);
		stage.initModality(Modality.APPLICATION_MODAL);
		stage.show();
	}
	
	/**
	 * Loads the same explorer view, title and 800x660 resizable layout as actionExploreIndex, so a
	 * training set is built from the document explorer.
	 */
	@FXML
	void actionNewTrainingSet(ActionEvent event) {
		Stage stage = new Stage();
		stage.setTitle("Document explorer");
		Parent root =null;
		try {
			root = FXMLLoader.load(getClass().getResource("/uoc/tfg/gui/views/document/IndexExplorerView.fxml"));
		} catch (IOException e) {
			new MessageDialog(e);
			return;
		}
		Scene scene = new Scene(root, 800, 660, Color.WHITE);
		
		stage.setScene(scene);
		stage.setResizable(true);
		stage.show();
	}
}
