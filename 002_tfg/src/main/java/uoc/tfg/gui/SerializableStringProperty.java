/*
 * A string property that survives Java serialization: only the string travels in the stream, so a
 * restored copy gets the superclass's default bean and name and no listeners.
 */
package uoc.tfg.gui;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javafx.beans.property.SimpleStringProperty;

public class SerializableStringProperty extends SimpleStringProperty implements Serializable {

	private static final long serialVersionUID = 5913842588401146234L;

	/**
	 * The superclass is not serializable, so its value is written and read back here.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeObject(get());
	}

	/**
	 * The non-serializable superclass is rebuilt by its no-arg constructor before this runs, so
	 * set puts the saved string, null included, onto that fresh property.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		set((String) in.readObject());
	}

	public SimpleStringProperty getStatusProperty(){
        return (SimpleStringProperty) super.getBean();
    }
}
