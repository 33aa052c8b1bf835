/*
 * Drives a live market-data feed and stores each tick it delivers. A DataFeederLS built from the
 * current AdapterInfoLS and this manager calls update, which saves the tick through JPA, records
 * it as the last update and notifies registered observers. The streaming controls only forward to
 * the feeder, and setInfo replaces that feeder, so start, pause, resume and stop called after
 * setInfo act on the new one.
 */
package uoc.tfg.manager.marketdata;

import com.soldanor.ls_client.UpdateInfo;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import uoc.tfg.jpa.DatabaseManager;
import uoc.tfg.jpa.marketdata.SoldanorJPA;
import uoc.tfg.jpa.marketdata.UnitaryTickDataJPA;
import uoc.tfg.jpa.marketdata.UnitaryTickDataPK;
import uoc.tfg.model.marketdata.UnitaryTickData;
import uoc.tfg.model.marketdata.soldanor.AdapterInfoLS;
import uoc.tfg.model.marketdata.soldanor.DataFeederLS;
import uoc.tfg.model.marketdata.soldanor.IDataPullerLS;

/**
 * Concrete implementation of IDataPullerLS.
 * This class will pull the data from the Soldanor feed.
 */
public class MarketDataLSManager extends Observable implements IDataPullerLS, IMarketDataLSManager {

    private final SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyHH:mm:ss");
    private final SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private DataFeederLS datafeeder;
    private AdapterInfoLS info = new AdapterInfoLS();
    private UpdateInfo lastUpdate;
    /**
     * Holds the index of the last update's item name within info's items, or -1 when that name is
     * not listed.
     */
    private int lastUpdatePosition;

    public MarketDataLSManager() {
        // The feeder gets the current info object; setInfo gives a new one a feeder of its own.
        datafeeder = new DataFeederLS(info, this);
    }

    @Override
    public void startMarketDataStreaming() throws Exception {
        datafeeder.start();
    }

    @Override
    public void pauseMarketDataStreaming() throws Exception {
        datafeeder.pause();
    }

    @Override
    public void resumeMarketDataStreaming() throws Exception {
        datafeeder.resume();
    }

    @Override
    public void stopMarketDataStreaming() throws Exception {
        datafeeder.stop();
    }

    /**
     * Synchronized so that ticks arriving concurrently do not interleave their store and
     * last-update steps.
     */
    @Override
     public synchronized void update(UnitaryTickData update, UpdateInfo updateInfo) {

        UnitaryTickDataJPA updateJPA = new UnitaryTickDataJPA();
        UnitaryTickDataPK updatePK = new UnitaryTickDataPK();

        // Reference and volume together form the stored row's key, while price and tick time are
        // plain columns.
        updatePK.setReference(update.getReference());
        updatePK.setVolume(update.getVolume());

        updateJPA.setId(updatePK);
        updateJPA.setPrice(update.getPrice());
        updateJPA.setTickTime(update.getTickTime());

        try {
            DatabaseManager.persist(updateJPA);
        } catch (Exception e) {}

        // We keep track of the last received update for display
        setLastUpdate(updateInfo);
    }

    @Override
    public AdapterInfoLS getInfo() {
        return info;
    }

    @Override
    public void setInfo(AdapterInfoLS info) {
        // A new feeder is built from the new info, with this manager passed in just as in the
        // constructor.
        this.info = info;
        datafeeder = new DataFeederLS(info, this);
    }

    @Override
    public void setObserver(Observer o) {
        // Observers are only told that something changed, because notifyObservers is called with
        // no argument, so they must read getLastUpdate and getLastUpdatePosition themselves.
        this.addObserver(o);
    }

    @Override
    public UpdateInfo getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(UpdateInfo lastUpdate) {
        this.lastUpdate = lastUpdate;
        // Example: with items {"A","B","C"}, an update for "B" gives position 1, and an unlisted
        // name gives -1. setChanged must come first, or Observable sends no notification.
        setLastUpdatePosition(Arrays.asList(this.info.getItems()).indexOf(lastUpdate.getItemName()));
        setChanged();
        notifyObservers();
    }

    @Override
    public int getLastUpdatePosition() {
        return lastUpdatePosition;
    }

    public void setLastUpdatePosition(int lastUpdatePosition) {
        this.lastUpdatePosition = lastUpdatePosition;
    }

    @Override
    public List<SoldanorJPA> getAllServer() {
        EntityManager entitymanager = DatabaseManager.getFactory().createEntityManager();
        Query query = entitymanager.createQuery("SELECT e FROM SoldanorJPA e");
        return query.getResultList();
    }
}
