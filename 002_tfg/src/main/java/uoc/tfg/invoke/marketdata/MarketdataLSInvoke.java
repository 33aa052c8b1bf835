/*
 * Bridges a streaming market data manager to a JavaFX table. The constructor registers this object
 * as the manager's observer and builds one row per item of the manager's info, in that order, so
 * row i stands for item i. On each notification, update uses the manager's last update position to
 * pick the row and hands it the last update. The start, pause, resume and stop calls go straight
 * to the manager.
 */
package uoc.tfg.invoke.marketdata;

import com.soldanor.ls_client.UpdateInfo;

import java.io.Serializable;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import uoc.tfg.gui.views.marketdata.MarketDataTableModel;
import uoc.tfg.jpa.marketdata.SoldanorJPA;
import uoc.tfg.manager.marketdata.IMarketDataLSManager;
import uoc.tfg.manager.marketdata.MarketDataLSManager;
import uoc.tfg.model.marketdata.soldanor.AdapterInfoLS;

/**
 * Marketdata Soldanor invoke.
 */
public class MarketdataLSInvoke implements Observer, Serializable {

	private static final long serialVersionUID = -5668262028136922494L;
	private IMarketDataLSManager manager;
	private ObservableList<MarketDataTableModel> entries = FXCollections.observableArrayList();

	public MarketdataLSInvoke() {
		this.manager = new MarketDataLSManager();
		this.manager.setObserver(this);

		// Set row references, in the order of the manager's items
		for (String key : this.manager.getInfo().getItems())
			this.entries.add(new MarketDataTableModel(AdapterInfoLS.itemsReferences.getProperty(key)));
	}

	public void startMarketDataStreaming() throws Exception {
		this.manager.startMarketDataStreaming();
	}

	public void pauseMarketDataStreaming() throws Exception {
		this.manager.pauseMarketDataStreaming();
	}

	public void resumeMarketDataStreaming() throws Exception {
		this.manager.resumeMarketDataStreaming();
	}

	public void stopMarketDataStreaming() throws Exception {
		this.manager.stopMarketDataStreaming();
	}

	public ObservableList<MarketDataTableModel> getEntries() {
		return entries;
	}

	public void setEntries(ObservableList<MarketDataTableModel> entries) {
		this.entries = entries;
	}

	@Override
	public void update(Observable o, Object arg1) {
		// The position and update are read now, on the notifying thread, so the posted task
		// applies the values from this notification; a position outside the row count throws
		// IndexOutOfBoundsException here.
		final MarketDataTableModel entry = this.entries.get(this.manager.getLastUpdatePosition());
		final UpdateInfo update = this.manager.getLastUpdate();
		// The rows are shown by the view, so they change on the JavaFX application thread.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				entry.setData(update);
			}
		});
	}

	public List<SoldanorJPA> getAllServer() {
		return this.manager.getAllServer();
	}

}
