/*
 * Immutable pairing of a string value with the collection it belongs to; both are fixed at
 * construction and returned unchanged by the getters.
 */
package uoc.tfg.model.textanalysis;

public class Token implements IToken {
	private final String value;
	private final ITokenCollection collection;
	
	/**
	 * Neither argument is checked, so a null value or collection is stored as given.
	 */
	public Token(ITokenCollection collection, String value) {
		this.value = value;
		this.collection = collection;
	}

	/* (non-Javadoc)
	 * @see uoc.tfg.model.textanalysis.IToken#getValue()
	 */
	@Override
	public String getValue() {
		return this.value;
	}

	/* (non-Javadoc)
	 * @see uoc.tfg.model.textanalysis.IToken#isEquivalent(java.lang.String)
	 */
	@Override
	public boolean isEquivalent(String value) {
		return false;
	}

	/* (non-Javadoc)
	 * @see uoc.tfg.model.textanalysis.IToken#getCollection()
	 */
	@Override
	public ITokenCollection getCollection() {
		return this.collection;
	}
}
