package uoc.tfg.model.textanalysis.classification;

import java.io.Serializable;
import java.util.Arrays;

public class CategorySet implements Serializable
{
	private static final long serialVersionUID = 2040168782400192838L;
	
	private String name;
	private String description;
	private Category[] classes;
	
	/**
	 * Leaves classes null; set them before calling addCategory or getCategoryNames.
	 */
	public CategorySet() {
		
	}

	/**
	 * @param name
	 * @param description
	 * @param classes
	 */
	public CategorySet(String name, String description, Category[] classes)
	{
		this.name = name;
		this.description = description;
		this.classes = classes;
	}

	/**
	 * @return the name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * @return the description
	 */
	public String getDescription()
	{
		return description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 * @return the classes
	 */
	public Category[] getCategories()
	{
		return classes;
	}

	/**
	 * @param classes the classes to set
	 */
	public void setCategories(Category[] classes)
	{
		this.classes = classes;
	}
	
	/**
	 * Writes into an existing slot; the array never grows, so index must be below its length.
	 */
	public void addCategory(Category category, int index) {
		this.classes[index] = category; 
	}
	
	public String[] getCategoryNames() {
		// Position comes from indexOf, so a category equal to an earlier one fills that earlier
		// slot and leaves its own null.
		String[] names = new String[this.classes.length];
		
		for (Category category : this.classes) {
			names[Arrays.asList(this.classes).indexOf(category)] = category.getName();
		}
		
		return names;
	}
}
