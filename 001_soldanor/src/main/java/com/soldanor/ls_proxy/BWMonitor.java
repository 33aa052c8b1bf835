package com.soldanor.ls_proxy;

import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Bandwidth used by the server for notifying the client, is computed
 * by comparing at regular time intervals the size of the received notifications
 * with the elapsed time.
 * Each "sample" is computed during the interval as:
 * <div><code>
 * received bytes * 8 / 1000 / interval length in seconds = computed bandwidth (kbps)
 * </code></div>
 * <p>
 * Once {@link #ensureRunning()} is called with a positive monitor period,
 * a daemon timer periodically computes the new bandwidth and notifies it
 * to the registered {@link BandwidthListener}s.
 * <p>
 * The <code>interval</code> used for bandwidth computing is the time 
 * elapsed between two sample computations.
 */
class BWMonitor {
  private final ConnectionHandler connHandler;
  private long     newBytes;
  private long     lastCheck;
  private double   lastBW = 0;
 
  private final MiniMap listeners = new MiniMap();
  
  private Timer monitor = null;
  private final long monitorPeriodMillis;
  
  /**
   * Registrations are counted per listener. A listener added n times keeps getting events until it
   * has been removed n times.
   */
  private static class BWListenerData {
    public BandwidthListener listener;
    public int count;
    
    public BWListenerData(BandwidthListener l) {
      listener = l;
      count = 1;
    }
  }
  

  BWMonitor(long monitorPeriodMillis, ConnectionHandler connHandler) {
    this.connHandler = connHandler;
    this.monitorPeriodMillis = monitorPeriodMillis;
  }
  
  // Checks whether the timer exists and has not been cancelled
  private static boolean checkTimer(Timer t) {
    if (t == null) {
      return false;
    }
    // Timer offers no cancelled check, so a no-op probe is scheduled: schedule throws
    // IllegalStateException once the timer is cancelled. Each successful check leaves one empty
    // task that runs a second later.
    final TimerTask probeTask = new TimerTask() {
      public void run() {
      }
    };
    try {
      t.schedule(probeTask, 1000);
      return true;
    } catch (IllegalStateException ise) {
      return false;
    }
  }

  synchronized void ensureRunning() {
    // A zero or negative period disables monitoring: no timer is ever created.
    if (monitorPeriodMillis <= 0) {
      return;
    }
    if (checkTimer(monitor)) {
      //already has task
    } else {
      monitor = new Timer(true);
      TimerTask task = new TimerTask() {
        public void run() {
          try {
            signalBW();
          } catch (Exception t) {
            // Ignore
          }
        }
      };

      // The baseline is reset so the first sample covers only the time since this timer started.
      lastCheck = System.currentTimeMillis();
      newBytes  = 0;
    
      // Fixed rate, so the first sample arrives one full period after start.
      monitor.scheduleAtFixedRate(task, monitorPeriodMillis, monitorPeriodMillis);
    }
  }
  
  void addListener(BandwidthListener bwListener) {
    synchronized (listeners) {
      BWListenerData ld = (BWListenerData) listeners.get(bwListener);
      if (ld != null) {
        ld.count++;
      } else {
        listeners.put(bwListener, new BWListenerData(bwListener));
      }
    }
  }
  
  void removeListener(BandwidthListener bwListener) {
    synchronized (listeners) {
      BWListenerData ld = (BWListenerData) listeners.get(bwListener);
      if (ld == null) {
        return;
      }
      ld.count--;
      if (ld.count == 0) {
        listeners.remove(bwListener);
      }
    }
  }

  private void signalBW() {
    double bw = computeBW();

    // Without a handler, events always report pushing as false.
    boolean pushing = connHandler != null ? connHandler.isConnected() : false;
    BandwidthEvent event = new BandwidthEvent(pushing, bw);
    
    // Listeners are called on the timer thread while the listeners lock is held. A throwing
    // listener is skipped so the others still get the event.
    synchronized (listeners) {
      for (Iterator i = listeners.values().iterator(); i.hasNext(); ) {
        BWListenerData lst = (BWListenerData) i.next();
        try {
          lst.listener.bwUpdate(event);
        } catch (Throwable t) {
          // Ignore
        }
      }
    }
  }
  
  /**
   * Example: 125000 bytes over 2000 ms gives 125000 * 8 / 1000 / 2.0 = 500 kbps. An elapsed time
   * of 0 gives infinity, or NaN when no bytes arrived.
   */
  private synchronized double computeBW() {
    long   nb = newBytes;
    newBytes = 0;
    long   lc = lastCheck;    
    lastCheck = System.currentTimeMillis();
    double dt = (lastCheck - lc)/1000.0;
    lastBW = (nb*8)/1000.0/dt;
    
    return lastBW;
  }

  synchronized void addBytes(long nb) {
    newBytes += nb;
  }
}
