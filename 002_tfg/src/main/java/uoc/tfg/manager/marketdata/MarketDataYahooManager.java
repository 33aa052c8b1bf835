package uoc.tfg.manager.marketdata;

import uoc.tfg.model.marketdata.yahoo.DownloadYahooInfo;
import uoc.tfg.model.marketdata.yahoo.ServerAdapterYahoo;

/**
 * Concrete implementation of IMarketDataYahooManager.
 * This class will pull the financial data from Yahoo!
 */
public class MarketDataYahooManager implements IMarketDataYahooManager {

    @Override
    public void downloadYahooData(DownloadYahooInfo info) {
        // A new adapter is built for each call, so no state is kept between downloads.
        new ServerAdapterYahoo(info).connectDatabase();
    }
}
