/*
 * Static pass-through that hands download requests to one MarketDataYahooManager shared by all
 * callers and created at class load.
 */
package uoc.tfg.invoke.marketdata;

import java.io.Serializable;

import uoc.tfg.manager.marketdata.IMarketDataYahooManager;
import uoc.tfg.manager.marketdata.MarketDataYahooManager;
import uoc.tfg.model.marketdata.yahoo.DownloadYahooInfo;

/**
 * Marketdata Yahoo invoke.
 */
public class MarketdataYahooInvoke implements Serializable {

	private static final long serialVersionUID = 8555952873095665803L;
	/**
	 * Being static, the manager is not part of any serialized instance state.
	 */
	private static IMarketDataYahooManager manager = new MarketDataYahooManager();

	public static void downloadYahooData(DownloadYahooInfo info) {
		manager.downloadYahooData(info);
	}

}
