/*
 * Wraps a Lucene Document as one table row. The constructor copies eleven named fields into JavaFX
 * string properties that table columns bind to. It also builds one DocumentFieldTableModel per
 * DocumentField constant for a field/value table. The category and its name start empty and are
 * filled only through their setters.
 */
package uoc.tfg.gui.views.document;

import java.io.Serializable;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.apache.lucene.document.Document;

import uoc.tfg.model.document.DocumentField;
import uoc.tfg.model.textanalysis.classification.Category;

/**
 * Model to show one document for Table Controller
 */
public class DocumentTableModel implements Serializable {

    private static final long serialVersionUID = -5867422892988446869L;

    /**
     * The source document is stored by reference, and the row's properties are copied from it only
     * once, in the constructor.
     */
    private Document document;
    private StringProperty url = new SimpleStringProperty();
    private StringProperty title = new SimpleStringProperty();
    private StringProperty author = new SimpleStringProperty();
    private StringProperty date = new SimpleStringProperty();
    private StringProperty keyword = new SimpleStringProperty();
    private StringProperty content = new SimpleStringProperty();
    private StringProperty subject = new SimpleStringProperty();
    private StringProperty description = new SimpleStringProperty();
    private StringProperty format = new SimpleStringProperty();
    private StringProperty language = new SimpleStringProperty();
    private StringProperty location = new SimpleStringProperty();
    /**
     * The constructor never sets this, so it holds null until setCategoryName is called.
     */
    private StringProperty categoryName = new SimpleStringProperty();

    /**
     * Kept apart from categoryName. setCategory does not update the name property, so callers must
     * set both to keep them in step.
     */
    private Category category;

    /**
     * Filled by the constructor with one entry per DocumentField constant, in the order values()
     * returns them.
     */
    private ObservableList<DocumentFieldTableModel> fieldModels = FXCollections.observableArrayList();

    /**
     * Lucene's Document.get returns the first stored value under that name, or null when the field
     * is absent. A missing field therefore leaves its property holding null rather than an empty
     * string. The document must be non-null.
     */
    public DocumentTableModel(Document document) {
        this.document = document;
        this.setUrl(document.get(DocumentField.URL.toString()));
        this.setTitle(document.get(DocumentField.TITLE.toString()));
        this.setAuthor(document.get(DocumentField.AUTHOR.toString()));
        this.setDate(document.get(DocumentField.DATE.toString()));
        this.setKeyword(document.get(DocumentField.KEYWORD.toString()));
        this.setContent(document.get(DocumentField.CONTENT.toString()));
        this.setSubject(document.get(DocumentField.SUBJECT.toString()));
        this.setDescription(document.get(DocumentField.DESCRIPTION.toString()));
        this.setFormat(document.get(DocumentField.FORMAT.toString()));
        this.setLanguage(document.get(DocumentField.LANGUAGE.toString()));
        this.setLocation(document.get(DocumentField.LOCATION.toString()));
        // Covers every DocumentField constant, including any not copied into a named property
        // above. Each name comes from toString, so it must match the names used when the document
        // was indexed. Example: a document with title "A" and no author gives a row (TITLE name,
        // "A") and a row (AUTHOR name, null).
        for (DocumentField df : DocumentField.values()) {
            fieldModels.add(new DocumentFieldTableModel(df.toString(), document.get(df.toString())));
        }
    }

    public final Document getDocument() {
        return document;
    }

    /**
     * Only swaps the reference. The named properties and fieldModels still hold the values copied
     * from the previous document.
     */
    public final void setDocument(Document document) {
        this.document = document;
    }


    public final String getUrl() {
        return url.get();
    }

    public final void setUrl(String value) {
        url.set(value);
    }

    /**
     * The index and search tables bind their URL columns here, and the explorer loads getUrl into
     * its web view when a row is selected.
     */
    public StringProperty urlProperty() {
        return url;
    }

    public final String getTitle() {
        return title.get();
    }

    public final void setTitle(String value) {
        title.set(value);
    }

    public StringProperty titleProperty() {
        return title;
    }

    public final String getAuthor() {
        return author.get();
    }

    public final void setAuthor(String value) {
        author.set(value);
    }

    public StringProperty authorProperty() {
        return author;
    }

    public final String getDate() {
        return date.get();
    }

    public final void setDate(String value) {
        date.set(value);
    }

    public StringProperty dateProperty() {
        return date;
    }

    public final String getKeyword() {
        return keyword.get();
    }

    public final void setKeyword(String value) {
        keyword.set(value);
    }

    public StringProperty keywordProperty() {
        return keyword;
    }

    public final String getContent() {
        return content.get();
    }

    public final void setContent(String value) {
        content.set(value);
    }

    public StringProperty contentProperty() {
        return content;
    }

    public final String getSubject() {
        return subject.get();
    }

    public final void setSubject(String value) {
        subject.set(value);
    }

    public StringProperty subjectProperty() {
        return subject;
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

    public final String getFormat() {
        return format.get();
    }

    public final void setFormat(String value) {
        format.set(value);
    }

    public StringProperty formatProperty() {
        return format;
    }

    public final String getLanguage() {
        return language.get();
    }

    public final void setLanguage(String value) {
        language.set(value);
    }

    public StringProperty languageProperty() {
        return language;
    }

    public final String getLocation() {
        return location.get();
    }

    public final void setLocation(String value) {
        location.set(value);
    }

    public StringProperty locationProperty() {
        return location;
    }

    public final String getCategoryName() {
        return categoryName.get();
    }

    public void setCategoryName(String value) {
        categoryName.set(value);
    }

    /**
     * The training-set table's class column binds to this property, so setCategoryName updates
     * that cell directly.
     */
    public StringProperty categoryNameProperty() {
        return categoryName;
    }

    /**
     * Returns the live list, which the explorer places straight into its field/value table.
     * Changes to it appear there.
     */
    public ObservableList<DocumentFieldTableModel> getFieldModels() {
        return fieldModels;
    }

    /**
     * A table that already shows the old list keeps showing it until its items are set again.
     */
    public void setFieldModels(ObservableList<DocumentFieldTableModel> fieldModels) {
        this.fieldModels = fieldModels;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

}
