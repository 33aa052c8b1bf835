/*
 * Holds one field name and its value as JavaFX string properties, so a table column can bind to
 * either cell and show later setter calls. The constructor fills both properties, and the getters
 * and setters read and write through them.
 */
package uoc.tfg.gui.views.document;

import java.io.Serializable;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * Model to show the value of one field of the document in a Table Controller
 */
public class DocumentFieldTableModel implements Serializable {

    private static final long serialVersionUID = 8152033200128281679L;

    /**
     * Both properties are created once and never replaced, so a column bound through fieldProperty
     * or valueProperty stays bound for the life of the row.
     */
    private StringProperty field = new SimpleStringProperty();
    private StringProperty value = new SimpleStringProperty();

    public DocumentFieldTableModel(String field, String value) {
        this.field.set(field);
        this.value.set(value);
    }

    public final String getField() {
        return field.get();
    }

    public final void setField(String value) {
        field.set(value);
    }

    public StringProperty fieldProperty() {
        return field;
    }

    public final String getValue() {
        return value.get();
    }

    public final void setValue(String value) {
        this.value.set(value);
    }

    public StringProperty valueProperty() {
        return value;
    }

}
