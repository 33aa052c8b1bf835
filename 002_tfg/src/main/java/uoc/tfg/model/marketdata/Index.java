/*
 * An instrument that also records an instrument type and a list of member instruments; both stay
 * null until their setters are called.
 */
package uoc.tfg.model.marketdata;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Index extends Instrument implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private InstrumentType type;
	private List<Instrument> instruments;

	public Index(){
		
	}
	
	public Index(String symbol, String name, String marketSymbol, String marketCountry){
		// These constructors pass null for the isin, so an index carries one only if setIsin is
		// called later.
		super(symbol, name, null, marketSymbol, marketCountry);
	}

	public Index(String symbol, String name, String marketSymbol, String marketCountry, Date dataFrom, Date dataTo, boolean canceled){
		super(symbol, name, null, marketSymbol, marketCountry, dataFrom, dataTo, canceled);
	}

	public InstrumentType getInstrumentType() {
		return type;
	}

	public List<Instrument> getInstruments() {
		return this.instruments;
	}
	
	public void setInstrumentType(InstrumentType type) {
		this.type = type;
	}
	
	public void setInstruments(List<Instrument> instruments) {
		this.instruments = instruments;
	}
	
}
