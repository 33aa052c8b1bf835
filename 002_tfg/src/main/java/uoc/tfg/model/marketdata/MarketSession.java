package uoc.tfg.model.marketdata;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import uoc.tfg.model.Interval;

/**
 * Represents the primary keys for market data relative to the current market session.
 * 
 * Behind this object, there are a set of session times computed from the
 * schedule of the <code>Market</code>.
 */

public class MarketSession implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Indicates the <code>Market</code> which session belongs. 
	 */
	private final Market market;
	
	//
	// === Session Calendars
	
	/**
	 *  Does not include time information.
	 */
	private final Calendar timelessCalendar;
	private final Calendar openOrdering;
	private final Calendar closeOrdering;
	private final Calendar openTrading;
	private final Calendar closeTrading;
	private final Calendar openPricing;
	private final Calendar closePricing;
	
	//
	// === Class constructors
	//
	
	public MarketSession (Market m){
		// Starts the search from the current moment.
		this (m, new Date());
	}
	
	public MarketSession (Market m, int year,
			int month, int day){
		// month is 1-based here, while Calendar months are 0-based, so 3 becomes index 2 (March).
		// The midnight is taken in the market's zone, so the session starts on that market day.
		this (m, new Calendar.Builder().setTimeZone(m.getTimeZone()).setDate(year, (month -1), day).build());
	}
	
	public MarketSession (Market m, Calendar cal){
		this (m, cal.getTime());
	}

	/**
	 * Builds every calendar in the market's time zone and moves them to the first trading session
	 * at or after date. A null market or date throws IllegalArgumentException.
	 */
	public MarketSession (Market m, Date date) {
		
		if (m == null || date == null){
			throw new IllegalArgumentException();
		}
		
		//
		// --- Initialize the <code>Market</code> and the time zone to create the calendars
		// --- for the current and next trading sessions.
		
		market = m;

		// All calendars share the market zone so that midnight and the offsets from midnight below
		// refer to market local time.
		timelessCalendar = 
				new GregorianCalendar(market.getTimeZone());
		
		openOrdering = 
				new GregorianCalendar(market.getTimeZone());
		closeOrdering =
					new GregorianCalendar(market.getTimeZone());
		
		openTrading = 
				new GregorianCalendar(market.getTimeZone());
		closeTrading =
					new GregorianCalendar(market.getTimeZone());
		
		openPricing = 
				new GregorianCalendar(market.getTimeZone());
		closePricing =
				new GregorianCalendar(market.getTimeZone());
		
		//
		// --- Initialize the calendars to the next working session for the given market
		
		Calendar calendar =
			new GregorianCalendar(market.getTimeZone());
		// The instant is reread in the market zone, so the hour checks and the reset to midnight
		// use market local fields.
		calendar.setTime(date);
		
		nextTradingSession(calendar);
		
		return;
	}
	
	//
	// === Class methods
	//
	
	/**
	 * Sets the session data to define the next trading session.
	 *  
	 */
	public synchronized void nextTradingSession(){
		
		//
		// --- Adding one day to know the new session goes on
		// --- from the next date.
		
		timelessCalendar.setTimeInMillis(timelessCalendar.getTimeInMillis() + Interval.ONE_DAY.getMilliseconds());
		
		// timelessCalendar is passed as cal, so the private method edits it directly. The day
		// added above may be followed by one more day if every phase is already over for that
		// date.
		nextTradingSession(timelessCalendar);
		
		return;
	}
	
	/**
	 * Sets the instance attributes with the reference given by
	 * the parameter, a <code>Calendar</code> negotiation session 
	 * start previous time stamp.
	 *  
	 * @param cal A <code>Calendar</code> negotiation session 
	 * start previous time stamp.
	 */
	private synchronized void nextTradingSession(Calendar cal){
		
		//
		// --- Checks if the previous session ends at current day and the last order
		// --- has been posted.
		
		if(!market.getSchedule().isPostOrderingTime(cal) 
				|| !market.getSchedule().isPostPricingTime(cal)
				|| !market.getSchedule().isPostTradingTime(cal)){
			
			//
			// --- The current order session is lived till the date
			//--- given by the parameter cal.
				
			cal.set(Calendar.HOUR_OF_DAY, 0);
			// This branch runs unless all three schedule checks report post time for cal. The
			// session stays on cal's own date, cut back to midnight.
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
				
			timelessCalendar.setTimeInMillis(cal.getTimeInMillis());
		}else{
			
			// The previous session ends already, so the current date it will be 
			// after the end hour given by schedule.
			
			long millis = cal.getTimeInMillis() + Interval.ONE_DAY.getMilliseconds();
			
			// All three phases are over for cal's date, so the session starts from the following
			// date at midnight.
			cal.setTimeInMillis(millis);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			
			timelessCalendar.setTimeInMillis(cal.getTimeInMillis());
		}
		
		//
		//--- Checks the next working day looking for the current date at midnight.
			
		while(!market.isTradingDay(timelessCalendar)){
			
			//
			// --- No working day. The next date is invalid for trading.
			
			timelessCalendar.add(Calendar.DAY_OF_MONTH, 1);
			
			// Steps forward one day at a time until the market reports a trading day; the loop
			// runs until it finds one. A calendar day, not 24 hours, so a daylight-saving change
			// does not move the midnight to 23:00 or 01:00.
			continue;
		}
		
		//
		// --- At this point, the appropriate next date has been determined.
		// --- Now fills the proper calendars.
		
		openOrdering.setTimeInMillis (timelessCalendar.getTimeInMillis() + market.getSchedule().getOpenOrdering().getMillisFromMidNight());
		// Each boundary is the session midnight plus the schedule offset. For example, a close at
		// 17:30 adds 63,000,000 ms.
		closeOrdering.setTimeInMillis (timelessCalendar.getTimeInMillis() + market.getSchedule().getCloseOrdering().getMillisFromMidNight());
		
		openTrading.setTimeInMillis (timelessCalendar.getTimeInMillis() + market.getSchedule().getOpenTrading().getMillisFromMidNight());
		closeTrading.setTimeInMillis(timelessCalendar.getTimeInMillis() + market.getSchedule().getCloseTrading().getMillisFromMidNight());
		
		openPricing.setTimeInMillis(timelessCalendar.getTimeInMillis() + market.getSchedule().getOpenPricing().getMillisFromMidNight());
		closePricing.setTimeInMillis(timelessCalendar.getTimeInMillis() + market.getSchedule().getClosePricing().getMillisFromMidNight());
		
		return;
	}

	//
	// === Getters
	//
	
	/**
	 * Returns the session data as a <code>Calendar</code> without
	 * time information but the date.
	 */
	public Calendar getTimelessCalendar() {
		// This returns the live calendar; nextTradingSession() moves it in place, so a held
		// reference sees the new day.
		return timelessCalendar;
	}

	/**
	 * Returns a <code>Calendar</code> holding the total session ordering starts time
	 */	
	public Calendar getOpenOrdering() {
		return openOrdering;
	}
	
	/**
	 * Returns a <code>Calendar</code> holding the total session ordering ends time
	 */	
	public Calendar getCloseOrdering() {
		return closeOrdering;
	}
					
	/**
	 * Returns a <code>Calendar</code> holding the total session trading starts time
	 */
	public Calendar getOpenTrading() {
		return openTrading;
	}
	
	/**
	 * Returns a <code>Calendar</code> holding the total session trading ends time
	 */
	public Calendar getCloseTrading() {
		return closeTrading;
	}

	/**
	 * Returns a <code>Calendar</code> holding the total session pricing starts time
	 */	
	public Calendar getOpenPricing() {
		return openPricing;
	}

	
	/**
	 * Returns a <code>Calendar</code> holding the total session pricing ends time
	 */
	public Calendar getClosePricing() {
		return closePricing;
	}
	
	public String sessionDayToString(){
		return market.getCalendar().getDateFormat().format(getTimelessCalendar().getTime());
	}
	
	public boolean isSameSession(MarketSession ms){
		// Compares only the session midnights, so sessions of two markets with the same midnight
		// instant count as the same. A null ms throws NullPointerException.
		if(this.timelessCalendar.getTimeInMillis() == ms.timelessCalendar.getTimeInMillis())
			return true;
		else
			return false;
	}
}
