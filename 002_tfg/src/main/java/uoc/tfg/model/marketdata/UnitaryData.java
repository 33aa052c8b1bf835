package uoc.tfg.model.marketdata;

import java.util.Date;

/**
 * <p>Is a generic interface to represent market data taken from trading activity.
 */
public interface UnitaryData {


	/**
	 * Returns the <code>Date</code> at which a
	 * <code>UnitaryData</code> object was opened.
	 */
	public Date getOpentime ();

	/**
	 * Returns the <code>Date</code> at which a
	 * <code>UnitaryData</code> object was closed.
	 */
	public Date getClosetime ();
	
	/**
	 * Returns the <code>PriceType</code> value returned by the object.
	 */
	public float getPrice(PriceType priceType);
}
