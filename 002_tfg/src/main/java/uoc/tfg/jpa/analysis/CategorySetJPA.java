package uoc.tfg.jpa.analysis;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import uoc.tfg.model.textanalysis.classification.Category;
import uoc.tfg.model.textanalysis.classification.CategorySet;

/**
 * {@link CategorySet} class JPA adaptation
 * 
 *
 */
@Entity
@Table(name="category_set")
@NamedQuery(name="CategorySetJPA.findAll", query="SELECT c FROM CategorySetJPA c")
public class CategorySetJPA implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id
	private String set_name;
	private String set_description;
	
	/**
	 * Persist and merge on a set go on to its categories, but not remove: other sets may share
	 * them. The join table links set_name to the two-column category key.
	 */
	@ManyToMany(cascade={CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH})
	@JoinTable(
			name="categories_in_set"
			, joinColumns={
					@JoinColumn(name="set_name")
			}
			, inverseJoinColumns={
					@JoinColumn(name="category_name", referencedColumnName="category_name")
					,@JoinColumn(name="category_value", referencedColumnName="category_value")
			}
	)
	private List<CategoryJPA> categories = new ArrayList<CategoryJPA>();

	public CategorySetJPA() {}
	
	/**
	 * Create a new CategorySetJPA
	 * 
	 * @param cs	CategorySet to copy and convert to JPA
	 */
	public CategorySetJPA(CategorySet cs){
		this.set_name			= cs.getName();
		this.set_description	= cs.getDescription();
		
		// Categories keep the order returned by cs.getCategories().
		for(Category c:cs.getCategories())
			this.categories.add(new CategoryJPA(c));
	}
	
	/**
	 * @return CategorySet from JPA
	 */
	public CategorySet getCategorySet(){
		// Each category goes at value - min, as the set view builds it: values 1, 2, 3 fill slots
		// 0, 1, 2. A repeated value leaves a null slot.
		Category[] cs = new Category[categories.size()];
		int min = categories.stream().mapToInt(c -> c.getId().getCategory_value()).min().orElse(0);
		for(CategoryJPA c:categories)
			cs[c.getId().getCategory_value() - min] = c.getCategory();
		
		return new CategorySet(set_name, set_description, cs);
	}
	
	public String getSet_name() {
		return this.set_name;
	}

	public void setSet_name(String set_name) {
		this.set_name = set_name;
	}

	public String getSet_description() {
		return this.set_description;
	}

	public void setSet_description(String set_description) {
		this.set_description = set_description;
	}
	
	public List<CategoryJPA> getCategories() {
		return this.categories;
	}

	public void setCategories(List<CategoryJPA> categories) {
		this.categories = categories;
	}

}
