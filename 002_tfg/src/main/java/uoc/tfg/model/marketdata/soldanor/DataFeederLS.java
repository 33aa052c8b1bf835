/*
 * Keeps one connection and one table subscription to the push server alive and passes each update
 * to a FeedHandlerLS. start queues a connection task on a single-thread executor, and that task
 * connects, retrying every 5 seconds, then subscribes. A phase counter is advanced by start, by
 * execute, by each connect attempt and by stop. Every task and listener captures the phase it was
 * created with and acts only while that value is still current, so callbacks from an abandoned or
 * closed session neither restart it nor deliver data.
 */
package uoc.tfg.model.marketdata.soldanor;

import com.soldanor.ls_client.ConnectionInfo;
import com.soldanor.ls_client.ConnectionListener;
import com.soldanor.ls_client.ExtendedTableInfo;
import com.soldanor.ls_client.HandyTableListener;
import com.soldanor.ls_client.LSClient;
import com.soldanor.ls_client.PushConnException;
import com.soldanor.ls_client.PushServerException;
import com.soldanor.ls_client.PushUserException;
import com.soldanor.ls_client.SubscrException;
import com.soldanor.ls_client.UpdateInfo;

import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DataFeederLS implements Serializable
{
	private static final long serialVersionUID = 2115899296020212148L;

	private final ConnectionInfo cInfo;
    private final ExtendedTableInfo tInfo;
    private final LSClient client;
    private final FeedHandlerLS feedHandler;

    /**
     * Generation counter. For example, start() moves it from 0 to 1 and queues task 1, execute(1)
     * makes it 2, and the first connect attempt makes it 3, which both listeners of that session
     * hold. A later stop() makes it 4, so that session's onClose calls start(3), which returns.
     */
    private int phase = 0;
    /**
     * While set, from pause until resume or stop, updates are dropped before they reach the feed
     * handler.
     */
    private volatile boolean paused = false;
    private final ExecutorService connectionThread;

    /**
     * The feeder keeps the ConnectionInfo and ExtendedTableInfo that info holds now, so a later
     * setcInfo or settInfo on info does not reach it.
     */
    public DataFeederLS(AdapterInfoLS info, IDataPullerLS dataPuller) {
        cInfo = info.getcInfo();
        tInfo = info.gettInfo();
        client = new LSClient();
        feedHandler = new FeedHandlerLS(dataPuller);
        connectionThread = Executors.newSingleThreadExecutor();
    }

    /**
     * Restarts the connection only if the given phase is still the current one.
     */
    public synchronized void start(int ph) {
    	if (ph != phase) {
    		return;
    	}
    	start();
    }

    /**
     * Advancing the phase before queuing makes any earlier queued task, and any connect loop now
     * waiting, return, so only the newest attempt goes on.
     */
    public synchronized void start() {
    	phase++;
    	connectionThread.execute(new ConnectionThread(phase));
    }

    /**
     * Only handed to the executor as a task, so its run executes on the executor's single thread
     * rather than a thread of its own.
     */
    private class ConnectionThread extends Thread {
    	private final int ph;
    	public ConnectionThread(int ph) {
    		this.ph = ph;
    	}
    	@Override
    	public void run() {
    		execute(ph);
    	}
    }

    /**
     * Skips a task made stale by a later start or stop; subscribe runs only after connect returns.
     */
    private synchronized void execute(int ph) {
    	if (ph != phase) {
    		return;
    	}
    	phase++;
    	connect();
    	subscribe();
    }

    private synchronized void connect() {
        boolean connected = false;
        // Retries every 5 seconds until openConnection succeeds. The monitor is released while
        // waiting, so start, stop and listener callbacks can run; once one of them advances the
        // phase, the retries end.
        while(!connected){
            try {
                phase++;
                client.openConnection(cInfo, new StatusListener(phase));
                connected = true;
            } catch (PushConnException e) {
            } catch (PushServerException e) {
            } catch (PushUserException e) {
            }
            if (!connected) {
                int ph = phase;
                try {
                    wait(5000);
                } catch (InterruptedException e) {
                }
                if (ph != phase) {
                    return;
                }
            }
        }
    }

    /**
     * Uses the phase left by the successful attempt, so this table listener and that session's
     * StatusListener hold the same value. Errors are dropped and nothing retries the subscription.
     */
    private synchronized void subscribe() {
        try {
            client.subscribeTable(tInfo, new UpdateTableListener(phase), false);
        } catch (SubscrException e) {
        } catch (PushServerException e) {
        } catch (PushUserException e) {
        } catch (PushConnException e) {
        }
    }

    /**
     * Only the flag changes; the session and subscription stay open.
     */
    public synchronized void pause() {
    	paused = true;
    }

    public synchronized void resume() {
    	paused = false;
    }

    /**
     * Clearing paused means a later start delivers updates without needing resume.
     */
    public synchronized void stop() {
    	paused = false;
    	changeStatus(phase, ConnectionStatusLS.DISCONNECTED.getValue());
    	// The new phase keeps the listeners of the closed session from restarting it.
    	phase++;
    	client.closeConnection();
    }

    private synchronized void changeStatus(int ph, int status) {
    	if (ph != phase) {
    		return;
    	}
    }

    /**
     * Each event that ends the session restarts the feeder through start(ph), which does nothing
     * once the phase has moved on.
     */
    private class StatusListener implements ConnectionListener {
        private int ph;
        private boolean isPolling;

        public StatusListener(int ph) {
            this.ph = ph;
        }

        private void onDisconnection() {
            changeStatus(ph, ConnectionStatusLS.DISCONNECTED.getValue());
            DataFeederLS.this.start(ph);
        }

        private void onConnection() {
            if (isPolling) {
                changeStatus(ph, ConnectionStatusLS.POLLING.getValue());
            } else {
                changeStatus(ph, ConnectionStatusLS.STREAMING.getValue());
            }
        }

        public void onActivityWarning(boolean warningOn) {
            if (warningOn) {
                changeStatus(ph, ConnectionStatusLS.STALLED.getValue());
            } else {
                onConnection();
            }
        }

        public void onClose() {
            onDisconnection();
        }

        public void onConnectionEstablished() {
        }

        public void onDataError(PushServerException e) {
        }

        public void onEnd(int cause) {
            onDisconnection();
        }

        public void onFailure(PushServerException e) {
            onDisconnection();
        }

        public void onFailure(PushConnException e) {
            onDisconnection();
        }

        public void onNewBytes(long bytes) {
        }

        public void onSessionStarted(boolean isPolling) {
            this.isPolling = isPolling;
            onConnection();
        }
    }

    private class UpdateTableListener implements HandyTableListener, Serializable {
		private static final long serialVersionUID = 9148566634930224648L;
		private int ph;

        /**
         * Each new subscription submits the feed handler again, but its run never returns
         * normally, so the extra task waits behind the running loop on the single-thread executor
         * instead of adding a second consumer.
         */
        public UpdateTableListener(int ph) {
            this.ph = ph;
            feedHandler.start();
        }

        public void onRawUpdatesLost(int itemIndex, String itemName, int lostUpdates) {
        }

        public void onSnapshotEnd(int itemIndex, String itemName) {
        }

        public void onUnsubscr(int itemIndex, String itemName) {
        }

        public void onUnsubscrAll() {
        }

        /**
         * Drops updates from a session that start or stop has superseded, and any update arriving
         * while paused.
         */
        public synchronized void onUpdate(int itemIndex, String itemName, UpdateInfo update) {
        	if (phase != ph || paused) {
        		return;
        	}
            if (update != null) {
            	feedHandler.updateQueue(update);
            }
        }
    }

    public FeedHandlerLS getFeedHandler() {
        return feedHandler;
    }
}
