package uoc.tfg.model;

/**
 * Enumerator class that defines the possible status of the execution of an aggregator.
 * 
 */
public enum Status {
  STOPPED(1),
  RUNNING(2),
  PAUSED(3);

	/**
	 * Attribute that represent the numeric value associated to the enumeration value.
	 */
	  private final int value;

	/**
	 * Builds a new object from the corresponding numeric value.
	 * 
	 * @param value		Numeric value of the enumeration element.
	 */
	  Status(int value) {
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
	 * Checks if the status is some concrete one.
	 * 
	 * @param s		Status to check.
	 * @return		True if the enumeration element corresponds to the status or false in otherwise.
	 */
	synchronized public boolean is(Status s) {
	        if (this.getValue() == s.getValue())
	            return true;
	        return false;
	    }

	/**
	 * Checks if the status is not some concrete one.
	 * 
	 * @param s		Status to check.
	 * @return		True if the enumeration element does not corresponds to the status or false in otherwise.
	 */
	 synchronized public boolean isnot(Status s) {
	        if (this.getValue() != s.getValue())
	            return true;
	        return false;
	 }
}
