package uoc.tfg.model.news;

/**
 * It is used to save the format of the web content.
 */
public enum WebContentFormat {

	/**
	 * getValue returns these numeric codes, 1 and 2.
	 */
	HTML(1),
	XML(2); 

    private final int value;

    private WebContentFormat(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
    
    /**
     * Creates a web content format by the string value.
     * @param value the value
     * @return a web content format by the string value.
     */
    public static WebContentFormat getValueOf(String value){
    	// This is the inverse of toString, and only these two exact strings are recognised. Any
    	// other value, such as "text/html", returns null, and a null argument throws
    	// NullPointerException.
    	if (value.equals("txt/html")){
    		return HTML;
    	}else if(value.equals("xml")){
    		return XML;
    	}else{
    		return null;
    	}
    }
    
    /**
     * Obtains the String value of a web content format.
     * @return a string representation of the web content format.
     */
    public String toString(){
    	switch(this){
    	case HTML:
    		return "txt/html";
    	case XML:
    		return "xml";
    	default:
    		return "";
    	}
    }
}
