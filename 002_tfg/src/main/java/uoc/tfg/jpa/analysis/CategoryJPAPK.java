/*
 * Composite primary key for a category, built from its name and integer value, so two categories
 * with the same name but different values are separate rows. equals and hashCode both use the two
 * fields, which lets the persistence provider match keys.
 */
package uoc.tfg.jpa.analysis;

import java.io.Serializable;

import javax.persistence.Embeddable;

/**
 * 
 * Primary key of the CategoryJPA entity.
 *
 */
@Embeddable
public class CategoryJPAPK implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private Integer category_value;
	private String category_name;
	
	public CategoryJPAPK() {}

	public CategoryJPAPK(String name, int value){
		this.category_name	= name;
		this.category_value	= value;
	}
	
	public Integer getCategory_value() {
		return this.category_value;
	}
	public void setCategory_value(Integer category_value) {
		this.category_value = category_value;
	}
	public String getCategory_name() {
		return this.category_name;
	}
	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object other){
		if (this == other) 
			return true;
		if ( !(other instanceof CategoryJPAPK) ) 
			return false;
		CategoryJPAPK castOther = (CategoryJPAPK) other;

		if(category_value.equals(castOther.category_value) && 
				category_name.equals(castOther.category_name))
			return true;
		return false;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode(){
		final int prime = 31;
		int hash = 17;
		// For value 2 the running hash is (17*31 + 2)*31 = 16399 before the name's hash is added.
		// Larger sums simply wrap around as int arithmetic.
		hash = hash * prime + category_value.hashCode();
		hash = hash * prime + category_name.hashCode();

		return hash;
	}
}
