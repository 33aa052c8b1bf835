/*
 * Queues raw updates from the feeder and turns them, one at a time on its own executor thread,
 * into UnitaryTickData for the data puller. updateQueue adds an update and wakes the consumer, and
 * run takes entries in arrival order, blocking on the monitor while the queue is empty.
 */
package uoc.tfg.model.marketdata.soldanor;

import com.soldanor.ls_client.UpdateInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import uoc.tfg.model.marketdata.UnitaryTickData;

public class FeedHandlerLS extends ConcurrentLinkedQueue<UpdateInfo> implements Runnable
{
	private static final long serialVersionUID = 8036215838525088363L;

	private final SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyHH:mm:ss");
    private final SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Single thread, so at most one run loop consumes the queue at a time.
     */
    private final ExecutorService feedHandlerExecutor = Executors.newSingleThreadExecutor();

    private IDataPullerLS dataPuller;

    public FeedHandlerLS(IDataPullerLS dataPuller) {
        this.dataPuller = dataPuller;
    }

    public synchronized void start() {
        feedHandlerExecutor.execute(new Thread(this));
    }

    @Override
    public void run() {
        while (true) {
            if (peek() != null) {
                pollQueue();
            } else {
                waitPollingQueue();
            }
        }
    }

    public synchronized void waitPollingQueue() {
        try {
            // Checked under the monitor, or an update queued since run() looked would wait here
            if (isEmpty()) wait();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public synchronized void updateQueue(UpdateInfo update) {
        add(update);
        notify();
    }

    public synchronized void pollQueue() {
        pushData(poll());
    }

    public synchronized void pushData(UpdateInfo update) {
    	/* Index 1 -> precio_ultima_cotizacion, index 6 -> volumen, index 7 -> fecha_hora_cotizacion */

    	Date date = null;
		try {
			// A value that does not parse with the day/month/two-digit-year-then-time layout
			// leaves date null in the tick.
			date = sdf1.parse(update.getNewValue(7));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Long volume = new Long(0);
		// A null or empty volume keeps 0; for example "1500" gives 1500.
		if (update.getNewValue(6) != null && !update.getNewValue(6).isEmpty()) {
			volume = Long.parseLong(update.getNewValue(6));
		}
		
    	UnitaryTickData td = null;
    	if (update.getNewValue(6) != "") {
    		// Field positions count from 1 in the order of the default schema in AdapterInfoLS,
    		// and a non-numeric price makes Float.parseFloat throw out of run.
    		td = new UnitaryTickData(update.getItemName(), date, Float.parseFloat(update.getNewValue(1)), volume);
    	} else {
    		td = new UnitaryTickData(update.getItemName(), date, Float.parseFloat(update.getNewValue(1)), 0L);
    	}
    	dataPuller.update(td, update);
    }
}
