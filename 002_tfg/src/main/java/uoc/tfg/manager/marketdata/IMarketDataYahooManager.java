package uoc.tfg.manager.marketdata;

import uoc.tfg.model.marketdata.yahoo.DownloadYahooInfo;

/**
 * Interface for YAHOO! market data manager.
 */
public interface IMarketDataYahooManager {
    /**
     * The download is driven entirely by the settings carried in info.
     */
    public void downloadYahooData(DownloadYahooInfo info);
}
