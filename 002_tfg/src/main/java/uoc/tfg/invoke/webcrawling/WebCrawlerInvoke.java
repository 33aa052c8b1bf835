package uoc.tfg.invoke.webcrawling;

import java.io.IOException;
import java.io.Serializable;
import java.util.Observable;
import java.util.Observer;

import javafx.application.Platform;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import uoc.tfg.exception.WebCrawlingException;
import uoc.tfg.gui.views.webcrawling.WebCrawlerModel;
import uoc.tfg.gui.views.webcrawling.WebCrawlerViewController;
import uoc.tfg.gui.views.webcrawling.WebCrawlingEntryTableModel;
import uoc.tfg.manager.webcrawling.IWebCrawlerManager;
import uoc.tfg.manager.webcrawling.WebCrawlerManager;

/**
 * Web crawler invoke.
 */
public class WebCrawlerInvoke implements Observer, Serializable {

	private static final long serialVersionUID = -2618096929898705638L;
	private IWebCrawlerManager manager;
	private WebCrawlerModel crawlerModel = new WebCrawlerModel();
	private ObservableList<WebCrawlingEntryTableModel> entries = FXCollections.observableArrayList();
	private WebCrawlerViewController wcvc;

	/**
	 * Passes itself to the manager as the observer, then shows the manager's initial status with a
	 * visited count of zero.
	 */
	public WebCrawlerInvoke(WebCrawlerViewController wcvc) throws IOException {
		this.manager = new WebCrawlerManager(wcvc.getWebCrawlingStrategy(), wcvc.getIndex(), this);
		this.wcvc = wcvc;
		this.wcvc.getStatusText().setText(this.manager.getStatus());
		this.wcvc.getVisitedUrlsText().setText("0");
	}

	public void startWebCrawler() throws WebCrawlingException {
		this.manager.startWebCrawler();
	}

	public void pausetWebCrawler() {
		this.manager.pauseWebCrawler();
	}

	public void resumeWebCrawler() {
		this.manager.resumeWebCrawler();
	}

	public void stopWebCrawler() {
		this.manager.stopWebCrawler();
	}

	public StringProperty getStatusProperty() {
		return this.crawlerModel.statusProperty();
	}

	public StringProperty getVisitedUrlsProperty() {
		return this.crawlerModel.visitedUrlsProperty();
	}

	/**
	 * Refreshes the status and visited count, then drains the manager's queue of new entries. Each
	 * entry is inserted at index 0, so the most recent page sits at the top of the table: a queue
	 * holding A, B, C ends up shown as C, B, A. The crawler calls it from its own thread, so the
	 * view is changed later on the JavaFX application thread.
	 */
	@Override
	public void update(Observable o, Object arg) {
		Platform.runLater(() -> {
			this.wcvc.getStatusText().setText(this.manager.getStatus());
			this.wcvc.getVisitedUrlsText().setText(String.valueOf(this.manager.getVisitedUrls()));
			while (!((IWebCrawlerManager) o).getLastEntries().isEmpty())
				this.entries.add(0, new WebCrawlingEntryTableModel(((IWebCrawlerManager) o).getLastEntries().poll()));
		});
	}

	public ObservableList<WebCrawlingEntryTableModel> getEntries() {
		return entries;
	}

	public void setEntries(ObservableList<WebCrawlingEntryTableModel> entries) {
		this.entries = entries;
	}

}
