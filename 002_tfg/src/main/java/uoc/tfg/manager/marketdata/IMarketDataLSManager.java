/*
 * Declares control of a streaming market-data feed: start, pause, resume and stop the stream,
 * replace its adapter settings, register an observer, read the latest update and the position of
 * its item in the configured list, and list stored servers.
 */
package uoc.tfg.manager.marketdata;

import com.soldanor.ls_client.UpdateInfo;

import java.util.List;
import java.util.Observer;

import uoc.tfg.jpa.marketdata.SoldanorJPA;
import uoc.tfg.model.marketdata.soldanor.AdapterInfoLS;

/**
 * Interface for the Soldanor market data manager.
 */
public interface IMarketDataLSManager {
    public AdapterInfoLS getInfo();
    public void startMarketDataStreaming() throws Exception;
    public void pauseMarketDataStreaming() throws Exception;
    public void resumeMarketDataStreaming() throws Exception;
    public void stopMarketDataStreaming() throws Exception;
    public void setInfo(AdapterInfoLS info);
    public void setObserver(Observer observer);
    public UpdateInfo getLastUpdate();
    public int getLastUpdatePosition();
    public List<SoldanorJPA> getAllServer();
}
