package uoc.tfg.gui;

import java.io.Serializable;

import javafx.beans.property.SimpleStringProperty;

public class SerializableStringProperty extends SimpleStringProperty implements Serializable {

	private static final long serialVersionUID = 5913842588401146234L;

	/**
	 * Casts the property's bean; throws ClassCastException if it is another type.
	 */
	public SimpleStringProperty getStatusProperty(){
        return (SimpleStringProperty) super.getBean();
    }
}
