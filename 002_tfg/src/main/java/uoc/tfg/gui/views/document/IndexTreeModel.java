package uoc.tfg.gui.views.document;

import java.io.Serializable;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import uoc.tfg.model.document.Index;

/**
 * <p>
 * IndexTreeModel.java
 * 
 * Descripción: Clase responsable de hacer el enlace entre el objeto Index y el
 * modelo mostrado en TreeTableView.
 * </p>
 * 
 */
public class IndexTreeModel implements Serializable {

	/**
	 * Serial ID
	 */
	private static final long serialVersionUID = 8934507731875098962L;

	/**
	 * The wrapped Index is only read in the constructor; the setters below change the properties
	 * and never write back to it.
	 */
	private final Index index;

	/**
	 * These properties let TreeTableView columns bind to name, description and path and follow
	 * later changes.
	 */
	private final StringProperty name = new SimpleStringProperty();
	private final StringProperty description = new SimpleStringProperty();
	private final StringProperty path = new SimpleStringProperty();

	/**
	 * Copies name, description and the absolute form of the path into the properties. The index
	 * and its path must be non-null here or construction fails.
	 */
	public IndexTreeModel(Index index) {
		this.index = index;
		setName(this.index.getName());
		setDescription(this.index.getDescription());
		setPath(this.index.getPath().getAbsolutePath());
	}

	public final String getName() {
		return name.get();
	}

	public final void setName(String value) {
		name.set(value);
	}

	public StringProperty nameProperty() {
		return name;
	}

	public final String getDescription() {
		return description.get();
	}

	public final void setDescription(String value) {
		description.set(value);
	}

	public StringProperty descriptionProperty() {
		return description;
	}

	/**
	 * @return the path
	 */
	public final String getPath() {
		return path.get();
	}

	/**
	 * @param value
	 *            the path to set
	 */
	public final void setPath(String value) {
		this.path.set(value);
	}

	public StringProperty pathProperty() {
		return path;
	}
}
