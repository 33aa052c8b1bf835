package uoc.tfg.model.marketdata;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

/**
 * <p>Is a set of primary keys for market data taken from
 * any exchange activity. A tick remarks that all data is 
 * referred to an event occurred an specific time stamp. The 
 * opening time and the on-closing time are the same point
 * in time for a given instance.
 *  
 */
public class UnitaryTickData implements Serializable{
	
	private static final long serialVersionUID = 894382598436345016L;

	private String reference;
	
	private Date tickTime;
	
	private float price;
	
	private long volume;
	
	/**
	 * This class does not implement UnitaryData; a tick is one price and volume at one instant.
	 */
	public UnitaryTickData (String ref, Date time, float pr, long vol){
		reference = ref;
		tickTime = time;
		price = pr;
		volume = vol;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public Date getTickTime() {
		return tickTime;
	}

	public void setTickTime(Date tickTime) {
		this.tickTime = tickTime;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public long getVolume() {
		return volume;
	}

	public void setVolume(long volume) {
		this.volume = volume;
	}
	
	@Override
	public boolean equals(Object other) {

		if (this == other)
			return true;
		if (!(other instanceof UnitaryTickData))
			return false;
		UnitaryTickData castOther = (UnitaryTickData) other;

		// All four fields must match. A null reference or tickTime on this side throws
		// NullPointerException. Prices use ==, so NaN never matches and -0.0 matches 0.0.
		if (this.reference.equals(castOther.reference) 
				&& this.tickTime.equals(castOther.tickTime)
				&& this.price == castOther.price 
				&& this.volume == castOther.volume)
			return true;
		else
		return false;
	}

	/**
	 * Hashes the fields that equals compares but the price, whose -0.0 and 0.0 are equal there and
	 * hash apart, so equal ticks hash alike.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(this.reference, this.tickTime, this.volume);
	}
}
