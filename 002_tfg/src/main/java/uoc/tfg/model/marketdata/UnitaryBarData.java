package uoc.tfg.model.marketdata;

import java.util.Date;

import uoc.tfg.model.Interval;

/**
 * <p>Represents a set of primary prices and optional volume
 * information for a given <code>Instrument</code> and relative
 * to a time interval defined by the opening time and the resolution.</p>
 * 
 * <p>The close time is the opening time plus the resolution of the sample.</p> 
 * 
 */
public class UnitaryBarData implements UnitaryData {
	
	//
	// === Class attributes
	//
	
	private final Interval resolution;
	
	/**
	 * <code>Date</code> of instance
	 */
	private Date openTime;
	
	/**
	 * Session open price
	 */
	private float open;
	
	/**
	 * Session maximun price
	 */
	private float maximun;
	
	/**
	 * Session minimun price
	 */
	private float minimun;
	
	/**
	 * Session close price 
	 */
	private float close;
	
	/**
	 * Session adj open price 
	 */
	private float openAdjusted;
	
	/**
	 * Session adj maximun price
	 */
	private float maximunAdjusted;
	
	/**
	 * Session adj minimun price
	 */
	private float minimunAdjusted;	
	
	/**
	 * Session adj close price 
	 */
	private float closeAdjusted;
	
	/**
	 * Quantity of trading
	 */
	private long volume;
	
	
	//
	// === Constructors
	//
	
	public UnitaryBarData(Interval resolution, Date openTime, float open, 
			float maximun, float minimun, float close, long volume) {
		// Adjusted prices start at 0 until adjustPrices() is called.
		this.resolution = resolution;
		this.openTime = openTime;
		this.open = open;
		this.maximun = maximun;
		this.minimun = minimun;
		this.close = close;
		this.openAdjusted = 0f;
		this.maximunAdjusted = 0f;
		this.minimunAdjusted = 0f;
		this.closeAdjusted = 0f;
		this.volume = volume;
	}
	
	public UnitaryBarData(Interval resolution, Date openTime){
		this.resolution = resolution;
		this.openTime = openTime;
		this.open = 0;
		this.maximun = 0;
		this.minimun = 0;
		this.close = 0;
		this.openAdjusted = 0f;
		this.maximunAdjusted = 0f;
		this.minimunAdjusted = 0f;
		this.closeAdjusted = 0f;
		this.volume = 0L;
	}
	
	/**
	 * resolution is final and stays null here, so getClosetime() always throws
	 * NullPointerException for this object. toString() also throws until setOpentime() is called.
	 */
	public UnitaryBarData(){
		this.resolution = null;
		this.openTime = null;
		this.open = 0;
		this.maximun = 0;
		this.minimun = 0;
		this.close = 0;
		this.openAdjusted = 0f;
		this.maximunAdjusted = 0f;
		this.minimunAdjusted = 0f;
		this.closeAdjusted = 0f;
		this.volume = 0L;
	} 
	
	//
	// === Class methods
	//
	
	/**
	 * Returns the duration of the data sample.
	 */
	public Interval getResolution(){
		return resolution;
	}	
	
	/**
	 * Returns the <code>PriceType</code> value returned by the object.
	 */
	@Override
	public float getPrice(PriceType type){
		// Returns raw prices, never adjusted ones. A null type throws NullPointerException from
		// the switch.
		switch (type) {
	 	case OPEN:  return open;
	 	case MINIMUN:  return minimun;
	 	case MAXIMUN:  return maximun;
	 	case CLOSE:  return close;
	 	default: throw new IllegalArgumentException();
		}
	}
	
	@Override
	public Date getOpentime() {
		return openTime;
	}

	@Override
	public Date getClosetime(){
		// The close is the open plus the resolution. For example, 09:00:00 with 300000 ms closes
		// at 09:05:00.
		return new Date (openTime.getTime() + resolution.getMilliseconds());
	}

	public float getOpen() {
		return open;
	}

	public float getMaximun() {
		return maximun;
	}

	public float getMinimun() {
		return minimun;
	}

	public float getClose() {
		return close;
	}

	public float getOpenAdjusted() {
		return openAdjusted;
	}

	public float getMaximunAdjusted() {
		return maximunAdjusted;
	}

	public float getMinimunAdjusted() {
		return minimunAdjusted;
	}

	public float getCloseAdjusted() {
		return closeAdjusted;
	}

	public long getVolumen() {
		return volume;
	}

	public void setOpentime(Date openTime) {
		this.openTime = openTime;
	}

	public void setOpen(float open) {
		this.open = open;
	}

	public void setMaximun(float maximun) {
		this.maximun = maximun;
	}

	public void setMinimun(float minimun) {
		this.minimun = minimun;
	}

	public void setClose(float close) {
		this.close = close;
	}

	public void setOpenAdjusted(float openAdjusted) {
		this.openAdjusted = openAdjusted;
	}

	public void setMaximunAdjusted(float maximunAdjusted) {
		this.maximunAdjusted = maximunAdjusted;
	}

	public void setMinimunAdjusted(float minimunAdjusted) {
		this.minimunAdjusted = minimunAdjusted;
	}

	public void setCloseAdjusted(float closeAdjusted) {
		this.closeAdjusted = closeAdjusted;
	}

	public void setVolume(long volume) {
		this.volume = volume;
	}
		
	/**
	 * Each call starts from the raw prices, so repeated calls do not compound. With open 10.0 and
	 * factor 0.5, openAdjusted becomes 5.0. Volume is not adjusted.
	 */
	public synchronized void adjustPrices(float adjustFactor){
		this.openAdjusted = this.open * adjustFactor;
		this.maximunAdjusted = this.maximun * adjustFactor;
		this.minimunAdjusted = this.minimun * adjustFactor;
		this.closeAdjusted = this.close * adjustFactor;
		
	}

	/**
	 * Returns a <code>String</code> with this <code>UnitaryBarData</code> prices
	 * separated by a tabulator. DateTime, Open, Maximun, Minimun, Close, Volume.
	 */
	@Override
	public String toString(){
		// Writes raw prices, not adjusted ones. Date.toString() renders openTime in the JVM
		// default time zone.
		StringBuffer buf = new StringBuffer();
		
		buf.append(this.openTime.toString());
		buf.append("\t");
		buf.append(open);
		buf.append("\t");
		buf.append(maximun);
		buf.append("\t");
		buf.append(minimun);
		buf.append("\t");
		buf.append(close);
		buf.append("\t");
		buf.append(this.volume);
				
		return buf.toString();
	}

			
}
