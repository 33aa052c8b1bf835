/*
 * Four instrument categories with integer codes 1 to 4 and display labels; Market and Index store
 * one of these.
 */
package uoc.tfg.model.marketdata;

public enum InstrumentType {

	STOCK(1),
	FUTURE(2),
	OPTION(3),
	FOREX(4);
	
	private final int value;
	
	private InstrumentType(int value) {
		this.value = value;
	}
	
	@Override
	public String toString() {
		switch (this) {
		case STOCK:
			return "Stock";
		case FUTURE:
			return "Future";
		case OPTION:
			return "Option";
		case FOREX:
			return "Forex";
		}
		
		return "";

	}
	
	public int getValue() {
		return this.value;
	}

	/**
	 * Reverses getValue; numbers outside 1 to 4 give null.
	 */
	public static InstrumentType valueOf(int num) {
		switch (num) {
		case 1:
			return InstrumentType.STOCK;
		case 2:
			return InstrumentType.FUTURE;
		case 3:
			return InstrumentType.OPTION;
		case 4:
			return InstrumentType.FOREX;
		}
		
		return null;
	}
	
}
