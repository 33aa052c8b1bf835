package uoc.tfg.jpa.analysis;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import uoc.tfg.model.textanalysis.IToken;

/**
 * {@link IToken} class JPA adaptation
 * 
 *
 */
@Entity
@Table(name="token")
@NamedQuery(name="TokenJPA.findAll", query="SELECT t FROM TokenJPA t")
public class TokenJPA implements Serializable {
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TokenJPAPK id;
	//bi-directional many-to-one association to TokenCollection
	@ManyToOne
	@JoinColumn(name="collection")
	private TokenCollectionJPA tokenCollection;

	/**
	 * JPA requires this no-argument constructor.
	 */
	public TokenJPA() {}
	
	/**
	 * Creates a new TokenJPA.
	 * 
	 * @param token				token to copy and convert to JPA
	 * @param tcJPA				token collection that token belongs to
	 */
	public TokenJPA(IToken token, TokenCollectionJPA tcJPA){
		// The key takes its collection name from the token's own collection, while the association
		// uses tcJPA. Both should describe the same collection, and token.getCollection() must not
		// be null.
		this.id	= new TokenJPAPK(token.getValue(), token.getCollection().getName());
		this.tokenCollection	= tcJPA;
	}

	public TokenJPAPK getId() {
		return this.id;
	}

	public void setId(TokenJPAPK id) {
		this.id = id;
	}

	public TokenCollectionJPA getTokenCollection() {
		return this.tokenCollection;
	}

	/**
	 * This changes only the token's side. Use addToken or removeToken to keep the collection's
	 * list in step.
	 */
	public void setTokenCollection(TokenCollectionJPA tokenCollection) {
		this.tokenCollection = tokenCollection;
	}

}
