/*
 * Maps an Index to a document_index row keyed by its folder path, which is stored as text.
 * getIndex rebuilds a new Index from the three stored columns, and only the name and description
 * can be changed afterwards.
 */
package uoc.tfg.jpa.document;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import uoc.tfg.model.document.Index;

/**
 * The persistent class for the document_index database table, keyed by the index's folder.
 */
@Entity
@Table(name="document_index")
public class IndexJPA implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@Column(name="index_path")
	private String path;

	@Column(name="index_name")
	private String name;

	@Column(name="index_description")
	private String description;

	public IndexJPA() {
	}

	public IndexJPA(Index i) {
		// The path is turned into text here and handed back to Index as text by getIndex.
		this.path = i.getPath().toString();
		this.name = i.getName();
		this.description = i.getDescription();
	}

	public Index getIndex() {
		return new Index(name, description, path);
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
