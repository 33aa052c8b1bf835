package uoc.tfg.gui.views.webfeed;

import com.sun.syndication.feed.synd.SyndEntry;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * Table model for a web feed entry: its title, description and published date as properties.
 */
public class WebFeedEntryTableModel {

	/** The entry read from the web feed. */
	private SyndEntry entry;

	/** The title property. */
	private StringProperty title;

	/** The description property. */
	private StringProperty description;

	/** The published date property. */
	private StringProperty date;

	/**
	 * Creates the table model of an entry.
	 * 
	 * @param entry	entry read from the web feed
	 */
	public WebFeedEntryTableModel(SyndEntry entry) {
		this.entry = entry;
		this.title = new SimpleStringProperty(entry.getTitle());
		this.description = new SimpleStringProperty(entry.getDescription() != null ? entry.getDescription().getValue() : "");
		this.date = new SimpleStringProperty(entry.getPublishedDate() != null ? entry.getPublishedDate().toString() : "");
	}

	/**
	 * @return the entry read from the web feed
	 */
	public SyndEntry getEntry() {
		return entry;
	}

	/**
	 * @return the title property
	 */
	public StringProperty titleProperty() {
		return title;
	}

	/**
	 * @return the description property
	 */
	public StringProperty descriptionProperty() {
		return description;
	}

	/**
	 * @return the published date property
	 */
	public StringProperty dateProperty() {
		return date;
	}
}
