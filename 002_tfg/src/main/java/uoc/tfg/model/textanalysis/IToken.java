package uoc.tfg.model.textanalysis;

/**
 * Interfaz que representa a un token.
 */
public interface IToken {
	public String getValue();
	public boolean isEquivalent(String value);
	/**
	 * Links a token back to the collection that groups it.
	 */
	public ITokenCollection getCollection();
}
