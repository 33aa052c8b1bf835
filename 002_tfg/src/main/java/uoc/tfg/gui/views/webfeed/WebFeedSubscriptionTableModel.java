package uoc.tfg.gui.views.webfeed;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * Table model for a web feed subscription: its name and the status of its reader.
 */
public class WebFeedSubscriptionTableModel {

	/** The name property. */
	private StringProperty name = new SimpleStringProperty();

	/** The status property. */
	private StringProperty status = new SimpleStringProperty();

	/**
	 * @param name	the subscription name
	 */
	public void setName(String name) {
		this.name.set(name);
	}

	/**
	 * @param status	the reader status
	 */
	public void setStatus(String status) {
		this.status.set(status);
	}

	/**
	 * @return the name property
	 */
	public StringProperty nameProperty() {
		return name;
	}

	/**
	 * @return the status property
	 */
	public StringProperty statusProperty() {
		return status;
	}
}
