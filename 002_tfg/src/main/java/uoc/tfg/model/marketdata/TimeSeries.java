package uoc.tfg.model.marketdata;

import java.util.Date;
import java.util.Vector;

/**
 * Holds the data series of one Instrument. Each Vector call locks on its own, but a sequence of
 * calls does not.
 */
public class TimeSeries {
	
	//
	// === Class attributes
	//
	
	/**
	 * The <code>Instrument</code> which time series are collected.
	 */
	private final Instrument instrument;

	/**
	 * The list of historical dividends relative to the <code>Instrument</code>
	 */
	private final Vector<UnitaryData> dividends = new Vector<UnitaryData>();
	
	/**
	 * The list of historical splits relative to the <code>Instrument</code>
	 */	
	private final Vector<UnitaryData> splits = new Vector<UnitaryData>();
	
	/**
	 * The list of historical ampliations relative to the <code>Instrument</code>
	 */		
	private final Vector<UnitaryData> ampliations = new Vector<UnitaryData>();
	
	/**
	 * The list with historical data of the <code>Instrument</code>.
	 */
	private final Vector<UnitaryData> hitoricalData = new Vector<UnitaryData>();
	
	/**
	 * The list with session data of the <code>Instrument</code>.
	 */
	private final Vector<UnitaryData> sessionData = new Vector<UnitaryData>();
	
	/**
	 * Identifies if the session time series has been updated from a given data provider.
	 */
	private boolean sessionUpdated = false;
	
	/**
	 * Identifies if the historical time series has been updated from a given data provider.
	 */
	private boolean historicalUpdated = false;
	
	/**
	 * Identifies whatever an <code>Instrument</code> is tradable or not.
	 */
	private boolean isTradable = true;
	
	//
	// === Constructors
	//
	
	/**
	 * Creates a <code>TimeSeries</code> core fundamental data to
	 * be used by trade strategies.
	 */
	public TimeSeries(Instrument ins){
		instrument = ins;
	}

	//
	// === Class methods  
	//
	
	public Instrument getInstrument(){
		return instrument;
	}
	
	public UnitaryData readHistoricalSeries (){
		
		// lastElement() throws NoSuchElementException while no historical data has been added.
		return hitoricalData.lastElement();
	
	}
	
	public UnitaryData readSessionSeries (){
		
		return sessionData.lastElement();
	
	}

	public boolean isSessionUpdated() {
		return sessionUpdated;
	}
	
	public boolean isHistoriacalUpdated(){
		return historicalUpdated;
	}
	
	public boolean isTradable() {
		return isTradable;
	}
	
	/**
	 * The getters return the live vectors, so changes made by callers go into this series.
	 */
	public Vector<UnitaryData> getHistoricalData() {
		return hitoricalData;
	}

	public Vector<UnitaryData> getSessionData() {
		return sessionData;
	}
	
	public Vector<UnitaryData> getDividends() {
		return dividends;
	}

	public Vector<UnitaryData> getSplits() {
		return splits;
	}

	public Vector<UnitaryData> getAmpliations() {
		return ampliations;
	}
		
	public UnitaryData getHistoricalUnitaryData(Date date) {
		return getUnitaryData(hitoricalData, date);		
	}

	public UnitaryData getSessionUnitaryData(Date date) {
		return getUnitaryData(sessionData, date);
	}

	public UnitaryData getDividend(Date date) {
		return getUnitaryData(dividends, date);
	}

	public UnitaryData getSplit(Date date) {
		return getUnitaryData(splits, date);
	}

	public UnitaryData getAmpliation(Date date) {
		return getUnitaryData(ampliations, date);
	}			
	
	/**
	 * Returns null when data is empty or holds no entry opened at date. The entries are in the
	 * order they were added, oldest first.
	 */
	public UnitaryData getUnitaryData(Vector<UnitaryData> data, Date date){
		if(!data.isEmpty()){
			
			//
			// --- Makes a binary search.
			
			boolean found = false;
			int botton = 0;
			int top = data.size() - 1;
			int position = (data.size() - botton) / 2;
			UnitaryData unitaryData = data.get(position);
			
			while(!found){
				if(unitaryData.getOpentime().equals(date)){
					found = true;
				}else if(botton >= top){
					return null;
				}else if(unitaryData.getOpentime().before(date)){
					botton = Math.min(position + 1, top);
					position = (botton + top) / 2;
					unitaryData = data.get(position);
				}else if(unitaryData.getOpentime().after(date)){
					top = Math.max(position - 1, botton);
					position = (botton + top) / 2;
					unitaryData = data.get(position);
				}
			}			
			return unitaryData;
		}else
			return null;
	}
	
	public void setTradable(boolean isTradable) {
		this.isTradable = isTradable;
	}

	/**
	 * A non-null sample is appended and sets the flag. A null sample appends nothing and clears
	 * it, so the flag reflects only the latest call.
	 */
	public void updateSessionData(UnitaryData unitaryData) {
		if(unitaryData != null){
			this.sessionData.add(unitaryData);
			sessionUpdated = true;
		}else 
			sessionUpdated = false;
	}
	
	public void updateHistoricalData(UnitaryData unitaryData) {
		if(unitaryData != null){
			this.hitoricalData.add(unitaryData);
			historicalUpdated = true;
		}else 
			historicalUpdated = false;
	}
	
	public float computeAdjustFactor(Date date){
		return 0F;
	}
	
		
}
