/*
 * Models a market's time rules: a Gregorian calendar carrying the market time zone, a list of
 * closed date intervals, and a weekly schedule of ordering, trading and pricing windows. isClosed
 * combines them, reporting closed when a date falls in a day-off interval, lands on a weekday
 * without a session, or sits outside the trading window. Each window check first moves the instant
 * into the market time zone, then tests the weekday flag and compares the time of day against the
 * open and close Time values. The format and conversion helpers likewise apply the market zone.
 */
package uoc.tfg.model.marketdata;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

import uoc.tfg.model.DateParser;

public class MarketCalendar extends GregorianCalendar implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private final MarketSchedule schedule;
	/**
	 * Each entry is a two-element array, index 0 the first closed instant and index 1 the last;
	 * entries keep the order in which they were added.
	 */
	private final Vector<Date[]> daysOff;
	

	public MarketCalendar(TimeZone timezone, boolean sunday, boolean monday, boolean tuesday,
			boolean wednesday, boolean thursday, boolean friday, boolean saturday, 
			long openOrdering, long closeOrdering, 
			long openTrading, long closeTrading,
			long openPricing, long closePricing)
	{
		// The zone is set first, but the schedule reads it through this calendar on every check,
		// so a later setTimeZone also shifts all schedule results.
		this.setTimeZone(timezone);
		this.daysOff = new Vector<Date[]>();
		this.schedule = new MarketSchedule(this, sunday, monday, tuesday, wednesday, thursday, friday, saturday,
				openOrdering, closeOrdering, openTrading, closeTrading, openPricing, closePricing);
	}
	
	/**
	 * Define an interval of days that the market is closed.
	 * The dayoff occurs from "initialData" to "finalDate", included. 
	 * @param initialData
	 * @param finalDate
	 */
	public void addDayOff(Date initialData, Date finalDate) {
		// Appended at the end with no sorting or merging; isDayOff searches the list as if starts
		// ascend and intervals don't overlap, so add them in date order.
		Date[] date = new Date[2];
		date[0] = initialData;
		date[1] = finalDate;
		this.daysOff.add(date);
	}
	
	/**
	 * Define an interval of days that the market is closed.
	 * The dayoff occurs from "initialData" to "finalDate", included. 
	 * @param initialData
	 * @param finalDate
	 */
	public void addDayOff(Calendar initialData, Calendar finalDate) {
		Date[] date = new Date[2];
		date[0] = initialData.getTime();
		date[1] = finalDate.getTime();
		this.daysOff.add(date);
	}
	
	public MarketSchedule getSchedule () {
		return this.schedule;
	}
	
	/**
	 * Returns the live vector, so changes made through it affect isDayOff directly.
	 */
	public Vector<Date[]> getDaysOff() {
		return this.daysOff;
	}
	
	public boolean isDayOff(Date time) {
		int position, positionBotton, positionTop;
		boolean canceled;
		Date[] data;
		
		// An empty list means no day off. Otherwise the search starts at index size/2 and narrows
		// between bottom and top; comparisons use exact millisecond instants, not calendar days.
		if (!this.daysOff.isEmpty()) {
			positionBotton = 0;
			positionTop = this.daysOff.size()-1;
			position = (this.daysOff.size()-positionBotton)/2;
			
			data = this.daysOff.get(position);
			canceled = false;
			
			//BINARY SEARCH ON THE VECTOR
			while (position != positionBotton && position != positionTop){
				if (data[0].getTime() == time.getTime()){
					canceled = true;
					return canceled;
				}
				
				if (data[0].getTime() > time.getTime()){
					positionTop = position;
					position = position - (position-positionBotton)/2;
					data = this.daysOff.get(position);
				}
				else if (data[0].getTime() < time.getTime()){
					positionBotton = position;
					position = position + (positionTop-position)/2;
					data = this.daysOff.get(position);
				}
			}
			
			//RETURNS WHEN DATE IS LEFT OR RIGHT TO THE INTERVALS
			if (time.getTime() < this.daysOff.get(positionBotton)[0].getTime() || time.getTime() > this.daysOff.get(positionTop)[1].getTime())
				return false;
			
			//RETURNS WHEN DATE IS BETWEEN TWO INTERVALS
			else if (time.getTime() > this.daysOff.get(positionBotton)[1].getTime() && 
					time.getTime() < this.daysOff.get(positionTop)[0].getTime())
				return false;
			else
				return true;
		}
		return false;
	}
	
	public boolean isDayOff(Calendar time) {
		return isDayOff(time.getTime());
	}
	
	public boolean isClosed(Date time) {
		// Closed when any one holds: a day-off interval contains the instant, its weekday has no
		// session, or it is outside the trading window; the ordering and pricing windows play no
		// part.
		if (this.isDayOff(time) || !this.schedule.isSessionDay(time) || !this.schedule.isTradingTime(time))
			return true;
		return false;
	}
	
	public boolean isClosed(Calendar time) {
		return isClosed(time.getTime());
	}
	
	public SimpleDateFormat getTimeFormat() {
		SimpleDateFormat timeSdf;
		timeSdf = DateParser.getTimeFormat();
		// Each format getter takes a format from DateParser and sets the market zone on it, so
		// text is written and read as market local time.
		timeSdf.setTimeZone(this.getTimeZone());
		return timeSdf;
	}
	
	public SimpleDateFormat getDateFormat() {
		SimpleDateFormat dateSdf;
		dateSdf = DateParser.getDateFormatddMMyyyy();
		dateSdf.setTimeZone(this.getTimeZone());
		return dateSdf;
	}
	
	public SimpleDateFormat getTimestampFormat() {
		SimpleDateFormat timestampSdf;
		timestampSdf = DateParser.getTimestampFormat();
		timestampSdf.setTimeZone(this.getTimeZone());
		return timestampSdf;
	}
	
	public SimpleDateFormat getTimestampFormatLS() {
		SimpleDateFormat timestampSdfLS;
		timestampSdfLS = DateParser.getTimestampFormatLS();
		timestampSdfLS.setTimeZone(this.getTimeZone());
		return timestampSdfLS;
	}
	
	public Calendar currentMarketTime() {
		// Calendar.getInstance gives the current moment in the default zone; the conversion keeps
		// that instant and changes only the zone its fields are read in.
		Calendar calendar = Calendar.getInstance();
		return changeToMarketTimeZone(calendar);
	}
	
	public Calendar changeToMarketTimeZone(Calendar instant) {
		// Copies just the instant into a new calendar in the market zone, leaving the argument
		// unchanged. Example: 23:30 Monday UTC read in a zone one hour ahead becomes 00:30
		// Tuesday, which changes the weekday the session checks see.
		Calendar calendar = new GregorianCalendar(this.getTimeZone());
		calendar.setTimeInMillis(instant.getTimeInMillis());
		return calendar;
	}
	
	public Calendar changeToMarketTimeZone(Date instant) {
		Calendar calendar = new GregorianCalendar(this.getTimeZone());
		calendar.setTimeInMillis(instant.getTime());
		return calendar;
	}
	
	/**
	 * Weekly timetable for one market: a session flag per weekday and open and close Time values
	 * for ordering, trading and pricing. All window checks read the zone from marketCalendar at
	 * call time.
	 */
	public class MarketSchedule implements Serializable{

		private static final long serialVersionUID = 1L;
		
		private final MarketCalendar marketCalendar;
		private final Hashtable<WeekDay,Boolean> sessions;
		private final Time openOrdering;
		private final Time closeOrdering;
		private final Time openTrading;
		private final Time closeTrading;
		private final Time openPricing;
		private final Time closePricing;
		
		public MarketSchedule(MarketCalendar marketCalendar, boolean sunday, boolean monday, boolean tuesday,
				boolean wednesday, boolean thursday, boolean friday, boolean saturday,
				long openOrdering, long closeOrdering, long openTrading, long closeTrading,
				long openPricing, long closePricing) {
			// Wraps each long in a Time and delegates to the constructor that takes Time values.
			this(marketCalendar, sunday, monday, tuesday, wednesday, thursday, friday, saturday,
					new Time(openOrdering), new Time(closeOrdering), new Time(openTrading), 
					new Time(closeTrading), new Time(openPricing), new Time(closePricing));
		}

		public MarketSchedule(MarketCalendar marketCalendar, boolean sunday, boolean monday, boolean tuesday,
				boolean wednesday, boolean thursday, boolean friday, boolean saturday,
				Time openOrdering, Time closeOrdering, Time openTrading, Time closeTrading,
				Time openPricing, Time closePricing) {
			this.marketCalendar = marketCalendar;
			// All seven weekdays are put, so lookups in isSessionDay never find a missing key.
			this.sessions = new Hashtable<WeekDay,Boolean>();
			this.sessions.put(WeekDay.SUNDAY, sunday);
			this.sessions.put(WeekDay.MONDAY, monday);
			this.sessions.put(WeekDay.TUESDAY, tuesday);
			this.sessions.put(WeekDay.WEDNESDAY, wednesday);
			this.sessions.put(WeekDay.THURSDAY, thursday);
			this.sessions.put(WeekDay.FRIDAY, friday);
			this.sessions.put(WeekDay.SATURDAY, saturday);
			this.openOrdering = openOrdering;
			this.closeOrdering = closeOrdering;
			this.openTrading = openTrading;
			this.closeTrading = closeTrading;
			this.openPricing = openPricing;
			this.closePricing = closePricing;
		}
		
		public MarketCalendar getMarketCalendar() {
			return this.marketCalendar;
		}
		
		public boolean isSessionDay(Date day) {
			// Built in the market zone so the weekday is the market's, not the default zone's.
			GregorianCalendar testDay = new GregorianCalendar(this.marketCalendar.getTimeZone());
			testDay.setTime(day);
			
			return this.isSessionDay(testDay);
		}

		public boolean isSessionDay(Calendar testDay) {
			// Reads the weekday in the zone of the calendar passed in; the window checks pass one
			// already converted to the market zone. The final false covers values outside the
			// seven cases.
			switch (testDay.get(GregorianCalendar.DAY_OF_WEEK)) {
			case GregorianCalendar.SUNDAY:
				return sessions.get(WeekDay.SUNDAY);
			case GregorianCalendar.MONDAY:
				return sessions.get(WeekDay.MONDAY);
			case GregorianCalendar.TUESDAY:
				return sessions.get(WeekDay.TUESDAY);
			case GregorianCalendar.WEDNESDAY:
				return sessions.get(WeekDay.WEDNESDAY);
			case GregorianCalendar.THURSDAY:
				return sessions.get(WeekDay.THURSDAY);
			case GregorianCalendar.FRIDAY:
				return sessions.get(WeekDay.FRIDAY);
			case GregorianCalendar.SATURDAY:
				return sessions.get(WeekDay.SATURDAY);
			}
			

			return false;
		}
		
		public boolean isPreOrderingTime(Calendar instant){
			Calendar calendar = this.marketCalendar.changeToMarketTimeZone(instant);
			Time time = new Time(calendar);
			// Pre, in-window and post checks split a session day in three: before open, from open
			// up to but excluding close, and from close on. If open gives 32400 and close 63000, a
			// time giving 63000 is post, not in. On non-session days all three are false, and
			// day-off intervals are not consulted.
			if (isSessionDay(calendar) && time.getSecondsFromMidNight() < this.getOpenOrdering().getSecondsFromMidNight())
				return true;
			
			return false;
		}
		
		public boolean isPreOrderingTime(Date instant){
			// The Date overloads wrap the instant in a default-zone calendar; only the instant
			// matters, since the Calendar overload converts to the market zone first.
			GregorianCalendar testDay = new GregorianCalendar();
			testDay.setTime(instant);
			
			return this.isPreOrderingTime(testDay);
		}
		
		public boolean isOrderingTime(Calendar instant){
			Calendar calendar = this.marketCalendar.changeToMarketTimeZone(instant);
			Time time = new Time(calendar);
			if (isSessionDay(calendar) && 
					time.getSecondsFromMidNight() >= this.getOpenOrdering().getSecondsFromMidNight() && time.getSecondsFromMidNight() < this.getCloseOrdering().getSecondsFromMidNight())
				return true;

			return false;
		}
		
		public boolean isOrderingTime(Date instant){
			GregorianCalendar testDay = new GregorianCalendar();
			testDay.setTime(instant);
			
			return this.isOrderingTime(testDay);
		}
		
		public boolean isPostOrderingTime(Calendar instant){
			Calendar calendar = this.marketCalendar.changeToMarketTimeZone(instant);
			Time time = new Time(calendar);
			if (isSessionDay(calendar) && time.getSecondsFromMidNight() >= this.getCloseOrdering().getSecondsFromMidNight()){
				System.out.println(time.getSecondsFromMidNight());
				System.out.println(this.getCloseOrdering().getSecondsFromMidNight());
				return true;
			}
			return false;
		}
		
		public boolean isPostOrderingTime(Date instant){
			GregorianCalendar testDay = new GregorianCalendar();
			testDay.setTime(instant);
			
			return this.isPostOrderingTime(testDay);
		}
		
		public boolean isPreTradingTime(Calendar instant){
			Calendar calendar = this.marketCalendar.changeToMarketTimeZone(instant);
			Time time = new Time(calendar);
			if (isSessionDay(calendar) && time.getSecondsFromMidNight() < this.getOpenTrading().getSecondsFromMidNight())
				return true;
			
			return false;
		}
		
		public boolean isPreTradingTime(Date instant){
			GregorianCalendar testDay = new GregorianCalendar();
			testDay.setTime(instant);
			
			return this.isPreTradingTime(testDay);
		}
		
		public boolean isTradingTime(Calendar instant){
			Calendar calendar = this.marketCalendar.changeToMarketTimeZone(instant);
			Time time = new Time(calendar);
			if (isSessionDay(calendar) && 
					time.getSecondsFromMidNight() >= this.getOpenTrading().getSecondsFromMidNight() && time.getSecondsFromMidNight() < this.getCloseTrading().getSecondsFromMidNight())
				return true;

			return false;
		}
		
		public boolean isTradingTime(Date instant){
			GregorianCalendar testDay = new GregorianCalendar();
			testDay.setTime(instant);
			
			return this.isTradingTime(testDay);
		}
		
		public boolean isPostTradingTime(Calendar instant){
			Calendar calendar = this.marketCalendar.changeToMarketTimeZone(instant);
			Time time = new Time(calendar);
			if (isSessionDay(calendar) && time.getSecondsFromMidNight() >= this.getCloseTrading().getSecondsFromMidNight())
				return true;

			return false;
		}
		
		public boolean isPostTradingTime(Date instant){
			GregorianCalendar testDay = new GregorianCalendar();
			testDay.setTime(instant);
			
			return this.isPostTradingTime(testDay);
		}
		
		public boolean isPrePricingTime(Calendar instant){
			Calendar calendar = this.marketCalendar.changeToMarketTimeZone(instant);
			Time time = new Time(calendar);
			if (isSessionDay(calendar) && time.getSecondsFromMidNight() < this.getOpenPricing().getSecondsFromMidNight())
				return true;

			return false;
		}
		
		public boolean isPrePricingTime(Date instant){
			GregorianCalendar testDay = new GregorianCalendar();
			testDay.setTime(instant);
			
			return this.isPrePricingTime(testDay);
		}
		
		public boolean isPricingTime(Calendar instant){
			Calendar calendar = this.marketCalendar.changeToMarketTimeZone(instant);
			Time time = new Time(calendar);
			if (isSessionDay(calendar) && 
					time.getSecondsFromMidNight() >= this.getOpenPricing().getSecondsFromMidNight() && time.getSecondsFromMidNight() < this.getClosePricing().getSecondsFromMidNight())
				return true;

			return false;
		}
		
		public boolean isPricingTime(Date instant){
			GregorianCalendar testDay = new GregorianCalendar();
			testDay.setTime(instant);
			
			return this.isPricingTime(testDay);
		}
		
		public boolean isPostPricingTime(Calendar instant){
			Calendar calendar = this.marketCalendar.changeToMarketTimeZone(instant);
			Time time = new Time(calendar);
			if (isSessionDay(calendar) && time.getSecondsFromMidNight() >= this.getClosePricing().getSecondsFromMidNight())
				return true;

			return false;
		}
		
		public boolean isPostPricingTime(Date instant){
			GregorianCalendar testDay = new GregorianCalendar();
			testDay.setTime(instant);
			
			return this.isPostPricingTime(testDay);
		}

		
		public Time getOpenOrdering() {
			return openOrdering;
		}
		
		public Time getCloseOrdering() {
			return closeOrdering;
		}
		
		public Time getOpenTrading () {
			return openTrading;
		}
		
		public Time getCloseTrading () {
			return closeTrading;
		}
		
		public Time getOpenPricing () {
			return openPricing;
		}
		
		public Time getClosePricing () {
			return closePricing;
		}

		
	}	

}
