package uoc.tfg.model.marketdata;

/**
 * This type is used to represent the price type of an <code>Instrument</code> 
 * related to a <code>Market</code>.
 */

public enum PriceType {

	OPEN(1), 
	MINIMUN(2), 
	MAXIMUN(3), 
	CLOSE(4);

	private final int value;

	private PriceType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

    /**
     * Maps the numeric code back to its constant. Codes outside 1..4 return null instead of
     * throwing.
     */
    public static PriceType valueOf(int value) {

    	 switch (value) {
         	case 1:  return OPEN;
         	case 2:  return MINIMUN;
         	case 3:  return MAXIMUN;
         	case 4:  return CLOSE;
    	 	default: return null;
    	 }
     }

    @Override
    public String toString(){
		switch (this) {
	 	case OPEN:  return "Open";
	 	// The text keeps the spelling of the constant names.
	 	case MINIMUN:  return "Minimun";
	 	case MAXIMUN:  return "Maximun";
	 	case CLOSE:  return "Close";
	 	default: return null;
	}
    }
}
