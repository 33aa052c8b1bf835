package uoc.tfg.model.textanalysis;

import java.io.IOException;
import java.util.Set;

/**
 * Interfaz que representa la funcionalidad esencial de un "tokenizador" de texto.
 */
public interface ITokenizer {
	
	/**
	 * Recibe un texto y devuelve su representación canónica.
	 */
	public String getToken(String text) throws IOException;
	/**
	 * Returns every canonical token of the text; as a Set, repeated tokens appear once.
	 */
	public Set<String> getTokens(String text) throws IOException;
	
	/**
	 * Recibe un conjunto de tokens y devuelve una representación.
	 */
	public TokenRepresentation getTokenRepresentation(TokenCollection tokens);
}
