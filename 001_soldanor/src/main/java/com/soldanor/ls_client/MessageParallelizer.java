/*
 * Sends queued messages through the ServerManager on a shared pool of daemon threads, one after
 * another, and has the current message batch closed while sends are under way. enqueueMessage
 * queues a message and starts a send only for the first pending one. Each onMessageBatched
 * callback from the BatchMonitor starts the next send, and each finished send task calls
 * onProcessed. The counters and status are guarded by this object's lock, while a batch is closed
 * under the monitor's lock.
 */
package com.soldanor.ls_client;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

class MessageParallelizer implements BatchListener {

    private BatchMonitor monitor;
    private ServerManager manager;

    private static final ExecutorService threadPool = Executors.newCachedThreadPool(new ThreadFactory() {

        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "SendMessage thread");
            t.setDaemon(true);

            return t;
        }
    });
    private ConcurrentLinkedQueue<MessageManager> queue = new ConcurrentLinkedQueue<MessageManager>();
    private static final int EMPTY = 1;
    private static final int BATCHING = 2;
    private static final int SENDING = 3;
    private int status = EMPTY;
    /**
     * Counts messages queued but not yet reported through onMessageBatched; batched counts
     * messages reported there whose send task has not finished.
     */
    private int waitingToBeBatched = 0;
    private int batched = 0;

    public MessageParallelizer(BatchMonitor monitor, ServerManager manager) {
        this.monitor = monitor;
        this.monitor.setListener(this);
        this.manager = manager;
    }

    void enqueueMessage(MessageManager message, int prog) throws PhaseException {
        synchronized (this) {
            if (status == EMPTY) {
                status = BATCHING;
            }
            queue.add(message);
            waitingToBeBatched++;

            // Only the first pending message starts a send here; later ones are started one at a
            // time from onMessageBatched.
            if (waitingToBeBatched == 1) {
                batchMessage();
            }
        }
    }

    public synchronized void onMessageBatched() {
        waitingToBeBatched--;
        batched++;
        batchMessage();

        if (status == BATCHING) {
            prepareCloseBatch();
            status = SENDING;
        }
    }

    synchronized void onProcessed() {
        batched--;
        // Example: with batched 2 and waiting 0, the first finished send leaves batched at 1 and
        // schedules a batch close; the second returns the status to EMPTY.
        if (batched == 0 && waitingToBeBatched == 0) {
            status = EMPTY;
        } else if (batched > 0) {
            prepareCloseBatch();
            status = SENDING;
        } else { // batched == 0 && waitingToBeBatched > 0
            status = BATCHING;
        }
    }

    void prepareCloseBatch() {
        threadPool.submit(new Thread() {

            public void run() {
                synchronized (monitor) {
                    // The batch is closed and batchMessageRequests is called with 0 only while the
                    // monitor still holds requests.
                    if (!monitor.isEmpty()) {
                        manager.closeMessageBatch();
                        try {
                            manager.batchMessageRequests(0);
                        } catch (PhaseException e) {
                            // ignored
                        }
                    }
                }
            }
        });
    }

    synchronized void batchMessage() {
        threadPool.submit(new Thread() {

            public void run() {

                MessageManager message = queue.poll();
                if (message == null) {
                    return;
                }
                try {
                    manager.sendMessage(message, message.getProg());
                } catch (PhaseException e) {
                    // ignored
                } catch (PushConnException e) {
                    // ignored
                } catch (PushServerException e) {
                    // ignored
                } catch (PushUserException e) {
                    // ignored
                } catch (SubscrException e) {
                    // ignored
                } finally {
                    // Runs whether or not the send throws, so batched drops once for each message
                    // taken from the queue.
                    onProcessed();
                }
            }
        });
    }
}
