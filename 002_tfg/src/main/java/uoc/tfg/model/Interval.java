package uoc.tfg.model;

/**
 * This enumerator class contains the definition of all intervals between executions.
 * 
 */
public enum Interval {
  /**
   * Each code is the constant's position counting from 1, not a number of minutes: FIVE_MINUTE is
   * 4 and ONE_HOUR is 8. The codes must stay in step with valueOf(int).
   */
  ONE_MINUTE(1),
  TWO_MINUTE(2),
  THREE_MINUTE(3),
  FIVE_MINUTE(4),
  TEN_MINUTE(5),
  FIVETEEN_MINUTE(6),
  THIRTY_MINUTE(7),
  ONE_HOUR(8),
  ONE_DAY(9),
  ONE_WEEK(10),
  ONE_MONTH(11),
  ONE_YEAR(12);

	/**
	 * Attribute that represent the numeric value associated to the enumeration value.
	 */
	private final int value;

	/**
	 * Builds a new object from the corresponding numeric value.
	 * 
	 * @param value		Numeric value of the enumeration element.
	 */
	Interval(int value) {
        this.value = value;
    }

	/**
	 * Retrieves the numeric value of the enumeration element.
	 * 
	 * @return		Numeric value of the enumeration element.
	 */
    public int getValue() {
        return value;
    }
    
    /**
     * Creates an enumeration element from the corresponding numeric value.
     * 
     * @param number	Numeric value of the enumeration element.
     * @return		Enumerator element
     */
    public static Interval valueOf(int number) {
        switch(number) {
        case 1:  return ONE_MINUTE;
        case 2:  return TWO_MINUTE;
        case 3:  return THREE_MINUTE;
        case 4:  return FIVE_MINUTE;
        case 5:  return TEN_MINUTE;
        case 6:  return FIVETEEN_MINUTE;
        case 7:  return THIRTY_MINUTE;
        case 8:  return ONE_HOUR;
        case 9:  return ONE_DAY;
        case 10: return ONE_WEEK;
        case 11: return ONE_MONTH;
        case 12: return ONE_YEAR;
        }
        return null;
    }
    
    /**
     * Retrieves the value of the enumeration element in milliseconds.
     * 
     * @return	Milliseconds of the enumeration element.
     */
    public long getMilliseconds() {
         // Example: THIRTY_MINUTE gives 30 * 60 * 1000 = 1,800,000 ms, and ONE_DAY gives
         // 86,400,000 ms.
         switch(this) {
         case ONE_MINUTE:       return 60 * 1000L;
         case TWO_MINUTE:       return 2 * 60 * 1000L;
         case THREE_MINUTE:     return 3 * 60 * 1000L;
         case FIVE_MINUTE:      return 5 * 60 * 1000L;
         case TEN_MINUTE:       return 10 * 60 * 1000L;
         case FIVETEEN_MINUTE:  return 15 * 60 * 1000L;
         case THIRTY_MINUTE:    return 30 * 60 * 1000L;
         case ONE_HOUR:         return 60 * 60 * 1000L;
         case ONE_DAY:   		return 24 * 60 * 60 * 1000L;
         case ONE_WEEK:         return 7 * 24 * 60 * 60 * 1000L;
         case ONE_MONTH:        return 30 * 24 * 60 * 60 * 1000L;
         case ONE_YEAR:  		return 365 * 24 * 60 * 60 * 1000L;
         }
         // Java needs a return after a switch on an enum even when every constant has a case.
         return 0L;
    }
    
    /**
     * Creates an enumeration element from a string.
     * 
     * @param value 	String value of the enumeration element.
     * @return		Enumerator element.
     */
    public static Interval getValueOf(String value) {
        if (value.equals("1 minute"))		return ONE_MINUTE;
        if (value.equals("2 minute"))	    return TWO_MINUTE;
        if (value.equals("3 minute"))     	return THREE_MINUTE;
        if (value.equals("5 minutes"))      return FIVE_MINUTE;
        if (value.equals("10 minutes"))		return TEN_MINUTE;
        if (value.equals("15 minutes"))		return FIVETEEN_MINUTE;
        if (value.equals("30 minutes"))   	return THIRTY_MINUTE;
        if (value.equals("1 hour"))  		return ONE_HOUR;
        if (value.equals("Daily")) 			return ONE_DAY;
        if (value.equals("Weekly"))  		return ONE_WEEK;
        if (value.equals("Monthly")) 		return ONE_MONTH;
        if (value.equals("Annual")) 		return ONE_YEAR;
        return null;
    }
    
    /**
     * Creates an enumeration element from a long number.
     * 
     * @param value 	Long value of the enumeration element (milliseconds)
     * @return		Enumerator element.
     */
    public static Interval getValueOf(long value) {
        // Only exact values match. For example, 300000 gives FIVE_MINUTE, while 0 or 299999 give
        // null.
        if (value == (60 * 1000L))				return ONE_MINUTE;
        if (value == (2 * 60 * 1000L))			return TWO_MINUTE;
        if (value == (3 * 60 * 1000L))			return THREE_MINUTE;
        if (value == (5 * 60 * 1000L))			return FIVE_MINUTE;
        if (value == (10 * 60 * 1000L))			return TEN_MINUTE;
        if (value == (15 * 60 * 1000L))			return FIVETEEN_MINUTE;
        if (value == (30 * 60 * 1000L))   		return THIRTY_MINUTE;
        if (value == (60 * 60 * 1000L))  		return ONE_HOUR;
        if (value == (24 * 60 * 60 * 1000L)) 	return ONE_DAY;
        if (value == (7 * 24 * 60 * 60 * 1000L)) 	return ONE_WEEK;
        if (value == (30 * 24 * 60 * 60 * 1000L)) 	return ONE_MONTH;
        if (value == (365 * 24 * 60 * 60 * 1000L)) 	return ONE_YEAR;
        return null;
    }
    
    /**
     * String representation of the enumeration value.
     * 
     * @return 		String representation of enumeration value.
     */
	@Override
	public String toString() {
		// These labels are what getValueOf(String) parses back, so change both together.
		switch (this) {
        case ONE_MINUTE:       return "1 minute";
        case TWO_MINUTE:       return "2 minute";
        case THREE_MINUTE:     return "3 minute";
        case FIVE_MINUTE:      return "5 minutes";
        case TEN_MINUTE:       return "10 minutes";
        case FIVETEEN_MINUTE:  return "15 minutes";
        case THIRTY_MINUTE:    return "30 minutes";
        case ONE_HOUR:         return "1 hour";
        case ONE_DAY:  		   return "Daily";
        case ONE_WEEK:         return "Weekly"; 
        case ONE_MONTH:        return "Monthly";
        case ONE_YEAR:  	   return "Annual";
		}
	    return "";
	}
}
