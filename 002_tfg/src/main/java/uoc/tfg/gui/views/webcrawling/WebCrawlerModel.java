package uoc.tfg.gui.views.webcrawling;

import java.io.Serializable;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * Holds a crawler's status and visited URLs as strings, so that JavaFX views can bind to them and
 * refresh when they change.
 */
public class WebCrawlerModel implements Serializable {

    private static final long serialVersionUID = 7257555371959945964L;

    /* Propiedades necesarias para representar gráficamente el estado del WebCrawler como Strings */
    private final StringProperty status = new SimpleStringProperty();
    private final StringProperty visitedUrls = new SimpleStringProperty();

    /**
     * Obtiene el valor de la propiedad 'urls visitadas'.
     *
     * @return String el valor de la propiedad 'urls visitadas'
     */
    public final String getVisitedUrls() {
        return this.visitedUrls.get();
    }

    /**
     * Establece el valor de la propiedad 'urls visitadas'.
     *
     * @param value el valor de la propiedad 'urls visitadas'
     */
    public final void setVisitedUrls(String value) {
        this.visitedUrls.set(value);
    }

    /***
     * Obtiene la propiedad 'urls visitadas'.
     *
     * @return La propiedad 'urls visitadas'
     */
    public StringProperty visitedUrlsProperty() {
        // Returns the live property itself, so bindings on it follow later setVisitedUrls calls.
        return visitedUrls;
    }

    /**
     * Obtiene el valor de la propiedad 'estado'.
     *
     * @return String el valor de la propiedad 'estado'
     */
    public final String getStatus() {
        return this.status.get();
    }

    /**
     * Establece el valor de la propiedad 'estado'.
     *
     * @param value el valor de la propiedad 'estado'
     */
    public final void setStatus(String value) {
        this.status.set(value);
    }

    /***
     * Obtiene la propiedad 'estado'.
     *
     * @return La propiedad 'estado'
     */
    public StringProperty statusProperty() {
        // Returns the live property itself, so bindings on it follow later setStatus calls.
        return status;
    }
}
