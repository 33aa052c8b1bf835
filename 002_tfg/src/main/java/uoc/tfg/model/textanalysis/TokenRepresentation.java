package uoc.tfg.model.textanalysis;

/**
 * Representación de un conjunto de tokens, tal como la devuelve un {@link ITokenizer}.
 */
public class TokenRepresentation {
}
