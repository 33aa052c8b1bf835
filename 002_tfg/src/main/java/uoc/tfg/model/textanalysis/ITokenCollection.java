/*
 * Named, described group of IToken values; each Token keeps a reference back to its owning
 * collection.
 */
package uoc.tfg.model.textanalysis;

/**
 * Interfaz para un conjunto de tokens.
 */
public interface ITokenCollection {
	public String getName();
	public IToken[] getTokens();
	
	public void setName(String name);
	public String getDescription();
	public void setDescription(String description);
	public void setTokens(IToken[] tokens);
}
