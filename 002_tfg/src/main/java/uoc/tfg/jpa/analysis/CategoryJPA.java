package uoc.tfg.jpa.analysis;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import uoc.tfg.model.textanalysis.classification.Category;

/**
 * {@link Category} class JPA adaptation
 * 
 *
 */
@Entity
@Table(name="category")
@NamedQuery(name="CategoryJPA.findAll", query="SELECT c FROM CategoryJPA c")
public class CategoryJPA implements Serializable {
	private static final long serialVersionUID = 1L;
	@EmbeddedId
	private CategoryJPAPK id;

	/**
	 * JPA requires this no-argument constructor.
	 */
	public CategoryJPA() {}
	
	/**
	 * Create new CategoryJPA with Category
	 * 
	 * @param c	category to convert to JPA
	 */
	public CategoryJPA(Category c) {
		// The key is name plus value. Two categories with the same name and value map to the same
		// row.
		this.id	= new CategoryJPAPK(c.getName(), c.getValue());
	}
	
	/**
	 * @return Category from the JPA layer
	 */
	public Category getCategory(){
		// Builds a new Category from the key fields on every call.
		return new Category(id.getCategory_name(), id.getCategory_value());
	}
	
	/**
	 * 
	 * @return CategoryJPAPK id
	 */
	public CategoryJPAPK getId() {
		return this.id;
	}

	public void setId(CategoryJPAPK id) {
		this.id = id;
	}
	
}
