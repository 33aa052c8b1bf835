/*
 * Keeps an index's name, description and folder as plain mutable state; the getters and setters
 * store and return the values as given.
 */
package uoc.tfg.model.document;

import java.io.File;

/**
 * A named Lucene index kept in a folder of the file system.
 */
public class Index {

	private String name;
	private String description;
	private File path;

	public Index() {
	}

	/**
	 * The path arrives as text and is wrapped in a File, while setPath takes a File directly; the
	 * empty constructor leaves every field null.
	 */
	public Index(String name, String description, String path) {
		this.name = name;
		this.description = description;
		this.path = new File(path);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public File getPath() {
		return path;
	}

	public void setPath(File path) {
		this.path = path;
	}
}
