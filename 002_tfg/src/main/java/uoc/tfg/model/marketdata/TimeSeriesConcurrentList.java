/*
 * Keeps one TimeSeries per instrument, plus a busy flag and wait and notify calls that all lock
 * this list's own monitor, so threads can signal each other through it.
 */
package uoc.tfg.model.marketdata;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class TimeSeriesConcurrentList extends ArrayList<TimeSeries>{

	private static final long serialVersionUID = 1L;

	private boolean bussy = false;
	
	/**
	 * Entries follow the HashSet's iteration order, and an empty set gives an empty list.
	 */
	public TimeSeriesConcurrentList(HashSet<Instrument> instruments) {
		super();
		Iterator<Instrument> itr = instruments.iterator();
		while(itr.hasNext()){
			this.add(new TimeSeries(itr.next()));
		}
	}
	
	public synchronized void setBussy(boolean b){
		bussy = b;
	}
	
	public synchronized boolean isBussy(){
		return bussy;
	}
	
	/**
	 * Blocks until another thread calls one of the notify methods; on interrupt it prints the
	 * trace and returns.
	 */
	public synchronized void waitConcurrentList(){
		try {
			this.wait();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void notifyConcurrentList(){
		this.notify();
	}
	
	public synchronized void notifyAllConcurrentList(){
		this.notifyAll();
	}

}
