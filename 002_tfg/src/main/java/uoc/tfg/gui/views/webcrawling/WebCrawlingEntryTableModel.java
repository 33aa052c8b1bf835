package uoc.tfg.gui.views.webcrawling;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import uoc.tfg.model.news.WebContent;

/**
 * Model to show one page found by the web crawler in the crawler's table: its title, date and
 * text.
 */
public class WebCrawlingEntryTableModel {

    private WebContent entry;
    private StringProperty title = new SimpleStringProperty();
    private StringProperty date = new SimpleStringProperty();
    private StringProperty description = new SimpleStringProperty();

    /**
     * The date is empty when the page gives none.
     */
    public WebCrawlingEntryTableModel(WebContent entry) {
        this.entry = entry;
        this.title.set(entry.getTitle());
        this.date.set(entry.getLastModified() == null ? "" : entry.getLastModified().toString());
        this.description.set(entry.getContent());
    }

    public WebContent getEntry() {
        return entry;
    }

    public StringProperty titleProperty() {
        return title;
    }

    public StringProperty dateProperty() {
        return date;
    }

    public StringProperty descriptionProperty() {
        return description;
    }
}
