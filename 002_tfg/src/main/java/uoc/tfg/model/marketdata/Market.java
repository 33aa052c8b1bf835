/*
 * Describes an exchange by symbol, name, instrument type, city and country, and hands every time
 * question to its MarketCalendar. Time zone, schedule, current market time and trading-day checks
 * all read that calendar, so one must be set through the constructor or setCalendar first.
 * getNextMarketSession hands this market to a MarketSession and advances it to the next trading
 * session before returning it.
 */
package uoc.tfg.model.marketdata;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

public class Market implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String symbol;
	private String name;
	private InstrumentType type;
	private String city;
	private String country;
	private MarketCalendar calendar;

	
	public Market(){
		this(null, null, null, null, null, null);
	}

	public Market(String symbol, String name, InstrumentType type, String city, String country, MarketCalendar calendar){
		
		this.symbol = symbol;
		this.name = name;
		this.type = type;
		this.city = city;
		this.country = country;
		this.calendar = calendar;
	}
	
	public boolean equals(Object obj){
		Market market;
		
		if (obj == null)
			return false;
		
		if (!(obj instanceof Market))
			return false;
		market = (Market) obj;
		
		// Identity is symbol plus country only, so two markets that differ in name, city or
		// calendar are equal. The receiver's symbol and country must be non-null.
		if (this.symbol.equals(market.symbol) && this.country.equals(market.country))
			return true;

		return false;
	}
	
	/**
	 * Hashes symbol and country, the fields that equals compares.
	 */
	public int hashCode(){
		return Objects.hash(this.symbol, this.country);
	}
	
	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setMarketType(InstrumentType type) {
		this.type = type;
	}
	
	public void setCity(String city) {
		this.city = city;
	}
	
	public void setCountry(String country) {
		this.country = country;
	}
	
	public void setCalendar(MarketCalendar calendar) {
		this.calendar = calendar;
	}
	
	
	public String getSymbol() {
		return this.symbol;
	}
	
	public String getName() {
		return this.name;
	}
	
	public InstrumentType getInstrumentType() {
		return this.type;
	}
	
	public String getCity() {
		return this.city;
	}
	
	public String getCountry() {
		return this.country;
	}
	
	public MarketCalendar getCalendar() {
		return this.calendar;
	}
	
	public MarketCalendar.MarketSchedule getSchedule() {
		return this.calendar.getSchedule();
	}
	
	public TimeZone getTimeZone() {
		return this.calendar.getTimeZone();
	}
	
	public Calendar currentTime() {
		return this.calendar.currentMarketTime();
	}

	public boolean isTradingDay(Date date){
		// A date trades only when it lies in no day-off interval and its weekday, read in the
		// market time zone, is flagged as a session day; the time of day is not checked here.
		if (this.calendar.isDayOff(date) == false && this.calendar.getSchedule().isSessionDay(date) == true)
			return true;
		return false;
	}
	
	public boolean isTradingDay(Calendar date){
		return this.isTradingDay(date.getTime());
	}
	
	public MarketSession getNextMarketSession(){
		// The session is built for this market and moved forward by nextTradingSession, so callers
		// receive it already positioned.
		MarketSession session = new MarketSession(this);
		session.nextTradingSession();
		return session;
	}
	
	public String toString(){
		StringBuffer sb;
		sb = new StringBuffer();
		sb.append(this.symbol);
		sb.append("\t"); 
		sb.append(this.name);
		sb.append("\t"); 
		sb.append(this.type.toString());
		sb.append("\t"); 
		sb.append(this.city);
		sb.append("\t"); 
		sb.append(this.country);
		return sb.toString();
	}
	
}
