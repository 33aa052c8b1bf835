/*
 * Three market-data kinds, each with an integer code and a display label.
 */
package uoc.tfg.model.marketdata;

public enum DataType {
	
	Bardata(1),
	Tickdata(2),
	Quotedata(3);
	
	
	private final int value;
	
	private DataType(int value) {
		this.value = value;
	}
	
	@Override
	public String toString() {
		switch (this) {
		case Bardata:
			return "BarData";
		case Tickdata:
			return "TickData";
		case Quotedata:
			return "QuoteData";
		}
		return "";
	}
	
	public int getValue() {
		return this.value;
	}

	/**
	 * Reverses getValue; any code outside 1 to 3 returns null instead of throwing.
	 */
	public static DataType valueOf(int num) {
		switch (num) {
		case 1:
			return DataType.Bardata;
		case 2:
			return DataType.Tickdata;
		case 3:
			return DataType.Quotedata;
		}
		return null;
	}
	
	
}
