package uoc.tfg.model.textanalysis;

import java.util.Set;

/**
 * Conjunto de tokens con nombre y descripción. Cada token apunta a la colección que lo agrupa.
 */
public class TokenCollection implements ITokenCollection {
	private String name;
	private String description;
	private IToken[] tokens = new IToken[0];

	public TokenCollection() {
	}

	/**
	 * @param tokens	token values; each becomes a {@link Token} of this collection
	 */
	public TokenCollection(Set<String> tokens) {
		this.tokens = new IToken[tokens.size()];
		int i = 0;
		for (String value : tokens)
			this.tokens[i++] = new Token(this, value);
	}

	/* (non-Javadoc)
	 * @see uoc.tfg.model.textanalysis.ITokenCollection#getName()
	 */
	@Override
	public String getName() {
		return this.name;
	}

	/* (non-Javadoc)
	 * @see uoc.tfg.model.textanalysis.ITokenCollection#getTokens()
	 */
	@Override
	public IToken[] getTokens() {
		return this.tokens;
	}

	/* (non-Javadoc)
	 * @see uoc.tfg.model.textanalysis.ITokenCollection#setName(java.lang.String)
	 */
	@Override
	public void setName(String name) {
		this.name = name;
	}

	/* (non-Javadoc)
	 * @see uoc.tfg.model.textanalysis.ITokenCollection#getDescription()
	 */
	@Override
	public String getDescription() {
		return this.description;
	}

	/* (non-Javadoc)
	 * @see uoc.tfg.model.textanalysis.ITokenCollection#setDescription(java.lang.String)
	 */
	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	/* (non-Javadoc)
	 * @see uoc.tfg.model.textanalysis.ITokenCollection#setTokens(uoc.tfg.model.textanalysis.IToken[])
	 */
	@Override
	public void setTokens(IToken[] tokens) {
		this.tokens = tokens;
	}
}
