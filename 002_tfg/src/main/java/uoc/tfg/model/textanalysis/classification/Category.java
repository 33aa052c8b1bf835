package uoc.tfg.model.textanalysis.classification;

import java.io.Serializable;

/**
 * One class of a category set: a name and its value in the set's range.
 */
public class Category implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String name;
	private int value;

	/**
	 * @param name
	 * @param value
	 */
	public Category(String name, int value)
	{
		this.name = name;
		this.value = value;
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
	 * @return the value
	 */
	public int getValue()
	{
		return value;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue(int value)
	{
		this.value = value;
	}
}
