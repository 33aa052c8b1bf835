/*
 * Adapts a Category for table display. It keeps the category's name and value as string
 * properties, and each setter updates the property and then writes the same change into the
 * wrapped Category, so the table and the model stay in step.
 */
package uoc.tfg.gui.views.analysis;

import java.io.Serializable;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import uoc.tfg.model.textanalysis.classification.Category;

public class ClassTableModel implements Serializable{

	/**
	 * Serialization version identifier
	 */
	private static final long serialVersionUID = 6453075781087305757L;

	private Category cl;
	private StringProperty name = new SimpleStringProperty();
	private StringProperty value = new SimpleStringProperty();

	public ClassTableModel(Category cl) {
		super();
		this.cl = cl;
		// Going through the setters copies the category's own values back into it while filling
		// the properties.
		this.setName(cl.getName());
		this.setValue(String.valueOf(cl.getValue()));
	}
	public final Category getCategory() {
		return cl;
	}
	public final void setCategory(Category cl) {
		this.cl = cl;
	}
	public final String getName() {
		return name.get();
	}
	public final void setName(String value) {
		this.name.set(value);
		this.cl.setName(value);
	}
	public StringProperty nameProperty() {
		return this.name;
	}
	public final String getValue() {
		return value.get();
	}
	public final void setValue(String value) {
		this.value.set(value);
		// The text must parse as an integer, or Integer.valueOf throws NumberFormatException.
		this.cl.setValue(Integer.valueOf(value));
	}
	public StringProperty valueProperty() {
		return this.value;
	}


}
