/*
 * Declares a Runnable that keeps one Market's instrument time series current, held in a
 * TimeSeriesConcurrentList. Session and historical series are configured separately, each with a
 * data type, a source data type and an Interval frequency. Two MarketSession values bound the span
 * to update, and polling and updating can throw SQLException.
 */
package uoc.tfg.model.marketdata;

import java.sql.SQLException;

import uoc.tfg.model.Interval;

public interface TimeSeriesUpdater extends Runnable{

	public void start();
	
	public void stop();
	
	public Market getMarket();
	
	public TimeSeriesConcurrentList getTimeSeries();

	public DataType getSessionDataType();
	
	public DataType getHistoricalDataType();
	
	public DataType getSessionSourceDataType();
	
	public DataType getHistoricalSourceDataType();
	
	public Interval getSessionDataFrequency ();
	
	public Interval getHistoricalDataFrequency();
	
	public MarketSession getUpdateStart();
	
	public MarketSession getUpdateEnd();
	
	public long getNextUpdate();
	
	public long getStop();
	
	public MarketSession getCurrentSession();
	
	public void setMarket(Market market);

	public void setTimeSeriesCollection(TimeSeriesConcurrentList timeSeriesCollection);

	public void setSessionDataType(DataType sessionDataType);

	public void setHistoricalDataType(DataType historicalDataType);
	
	public void setSessionSourceDataType(DataType sessionDataType);

	public void setHistoricalSourceDataType(DataType historicalDataType);
	
	public void setSessionDataFrequency (Interval sessionDataFrequency);
	
	public void setHistoricalDataFrequency (Interval historicalDataFrequency);
	
	public void setUpdateStart(MarketSession updateStart);
	
	public void setUpdateEnd(MarketSession updateEnd);
	
	public void setNextUpdate(long nextUpdate);
	
	public void setStop(long stop);
	
	/**
	 * Takes an instrument, a scheduled time as a long and the sampling interval, and returns one
	 * UnitaryData sample; pollBarData has the same shape.
	 */
	public UnitaryData pollTickData(Instrument instrument, long schedulledTime, Interval frequency) throws SQLException;
	
	public UnitaryData pollBarData(Instrument instrument, long schedulledTime, Interval frequency) throws SQLException;
	
	/**
	 * The four update methods split the work by series kind, session or historical, and by sample
	 * form, bar or tick.
	 */
	public void updateSessionBarTimeSeries() throws SQLException;
	
	public void updateSessionTickTimeSeries() throws SQLException;
	
	public void updateHistoricalBarTimeSeries() throws SQLException;
	
	public void updateHistoricalTickTimeSeries() throws SQLException;

}
