/*
 * Describes a tradable instrument by symbol, name, isin, market symbol and country, plus the date
 * range its data covers and a canceled flag. Identity for equals and hashCode rests only on
 * symbol, market symbol and market country. Two instruments with different names, isins or dates
 * therefore still compare equal and share a hash bucket.
 */
package uoc.tfg.model.marketdata;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

public class Instrument implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String symbol;
	private String name;
	private String isin;
	private String marketSymbol;
	private String marketCountry;
	private Date dataFrom;
	private Date dataTo;
	private boolean canceled;

	
	public Instrument(){
		// Every field starts null and canceled starts false; callers fill them through the
		// setters.
		this(null, null, null, null, null, null, null, false);
	}
	
	public Instrument(String symbol, String name, String isin, String marketSymbol, String marketCountry){
		this(symbol, name, isin, marketSymbol, marketCountry, null, null, false);
	}

	public Instrument(String symbol, String name, String isin, String marketSymbol, String marketCountry, Date dataFrom, Date dataTo, boolean canceled){
		this.symbol = symbol;
		this.name = name;
		this.isin = isin;
		this.marketSymbol = marketSymbol;
		this.marketCountry = marketCountry;
		this.dataFrom = dataFrom;
		this.dataTo = dataTo;
		this.canceled = canceled;
	}

	public boolean equals(Object obj){
		Instrument instrument;
		
		if (obj == null)
			return false;
		
		// Subclasses such as Index pass this check, so an Index and a plain Instrument with the
		// same three keys are equal.
		if (!(obj instanceof Instrument))
			return false;
		instrument = (Instrument) obj;
		
		// Compares symbol, market symbol and market country; name, isin, dates and canceled are
		// ignored. The receiver's three fields must be non-null, since each is dereferenced with
		// equals; the argument's may be null and then simply fail to match.
		if (this.symbol.equals(instrument.symbol) && this.marketSymbol.equals(instrument.marketSymbol) 
				&& this.marketCountry.equals(instrument.marketCountry))
			return true;

		return false;
	}

	/**
	 * Hashes the three fields that equals compares, so equal instruments hash alike.
	 */
	public int hashCode(){
		return Objects.hash(this.symbol, this.marketSymbol, this.marketCountry);
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}
	
	public void setIsin(String isin) {
		this.isin = isin;
	}
	
	public void setMarketSymbol(String market) {
		this.marketSymbol = market;
	}
	
	public void setMarketCountry(String country) {
		this.marketCountry = country;
	}
	
	public void setDataAvailableFrom(Date dataFrom) {
		this.dataFrom = dataFrom;
	}
	
	public void setDataAvailableTo(Date dataTo) {
		this.dataTo = dataTo;
	}
	
	public void setIsCanceled(boolean canceled) {
		this.canceled = canceled;
	}
	
		
	public String getName() {
		return name;
	}
	
	public String getSymbol() {
		return symbol;
	}
	
	public String getIsin() {
		return isin;
	}
	
	public String getMarketSymbol() {
		return marketSymbol;
	}
	
	public String getMarketCountry() {
		return marketCountry;
	}
	
	public Date getDataAvailableFrom() {
		return dataFrom;
	}
	
	public Date getDataAvailableTo() {
		return dataTo;
	}
	
	public boolean isCanceled() {
		return canceled;
	}
	
	/**
	 * Joins symbol, name, market symbol and country with single spaces; a null field prints as the
	 * text null.
	 */
	public String toString(){
		StringBuffer sb;
		sb = new StringBuffer();
		sb.append(this.symbol);
		sb.append(" ");
		sb.append(this.name);
		sb.append(" ");
		sb.append(this.marketSymbol);
		sb.append(" ");
		sb.append(this.marketCountry);
		return sb.toString();
	}
}
