package uoc.tfg.model.document;

/**
 * This enumerator class contain all types of the document fields used for the indexes.
 * 
 */
public enum DocumentField {
  /**
   * Each code is the constant's position counting from 1, and it must stay in step with
   * valueOf(int).
   */
  URL(1),
  TITLE(2),
  AUTHOR(3),
  DATE(4),
  KEYWORD(5),
  CONTENT(6),
  SUBJECT(7),
  DESCRIPTION(8),
  FORMAT(9),
  LANGUAGE(10),
  LOCATION(11);

	/**
	 * Attribute that represent the numeric value associated to the enumeration value.
	 */
	  private final int value;

	/**
	 * Builds a new object from the corresponding numeric value.
	 * 
	 * @param value		Numeric value of the enumeration element.
	 */
	  DocumentField(int value) {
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
	 * Checks if the document field is some concrete one.
	 * 
	 * @param df		Document field to check.
	 * @return			True if the enumeration element corresponds to the document field or false in otherwise.
	 */
	synchronized public boolean is(DocumentField df) {
	        if (this.getValue() == df.getValue())
	            return true;
	        return false;
	    }

	/**
	 * Checks if the document field is not some concrete one.
	 * 
	 * @param df		Document field to check.
	 * @return			True if the enumeration element does not corresponds to the document field or false in otherwise.
	 */
	 synchronized public boolean isnot(DocumentField df) {
	        if (this.getValue() != df.getValue())
	            return true;
	        return false;
	    }
	 
	 /**
	  * Creates an enumerator element from the corresponding numeric value.
	  * 
	  * @param value	Numeric value.
	  * @return			Enumerator element.
	  */
	 public static DocumentField valueOf(int value) {
	        switch(value) {
	        case 1: return URL;
	        case 2: return TITLE;
	        case 3: return AUTHOR;
	        case 4: return DATE;
	        case 5: return KEYWORD;
	        case 6: return CONTENT;
	        case 7: return SUBJECT;
	        case 8: return DESCRIPTION;
	        case 9: return FORMAT;
	        case 10: return LANGUAGE;
	        case 11: return LOCATION;
	        }
	        return null;
	 }
	 
	 /**
	  * Creates an enumerator element from a string.
	  * 
	  * @param value	String value.
	  * @return			Enumerator element.
	  */
	 public static DocumentField getValueOf(String value) {
	        if (value.equals("url")) return URL;
	        if (value.equals("title")) return TITLE;
	        if (value.equals("author")) return AUTHOR;
	        if (value.equals("date")) return DATE;
	        if (value.equals("keyword")) return KEYWORD;
	        if (value.equals("content")) return CONTENT;
	        if (value.equals("subject")) return SUBJECT;
	        if (value.equals("description")) return DESCRIPTION;
	        if (value.equals("format")) return FORMAT;
	        if (value.equals("language")) return LANGUAGE;
	        if (value.equals("location")) return LOCATION;
	        return null;
	 }
	 
	 /**
	  * String representation of the enumerator element.
	  */
	@Override
	public String toString() {
		// These names are what getValueOf(String) parses back, so a rename must be made in both
		// places.
		switch (this) {
	        case URL:  return "url";
	        case TITLE:   return "title";
	        case AUTHOR:  return "author";
	        case DATE:  return "date";
	        case KEYWORD:  return "keyword";
	        case CONTENT:  return "content";
	        case SUBJECT:  return "subject";
	        case DESCRIPTION:  return "description";
	        case FORMAT:  return "format";
	        case LANGUAGE:  return "language";
	        case LOCATION:  return "location";
		}
	    // Java needs a return after a switch on an enum even when every constant has a case.
	    return "";

	}

}
