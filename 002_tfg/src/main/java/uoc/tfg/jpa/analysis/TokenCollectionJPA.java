/*
 * Maps a token collection to the token_collection table, keyed by its name, and holds its tokens
 * as TokenJPA rows that point back to it. The constructor copies a model collection into these
 * entities, and getTokenCollection rebuilds a model collection from the stored token strings. The
 * token list cascades every operation, so persisting or removing the collection does the same to
 * its tokens.
 */
package uoc.tfg.jpa.analysis;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import uoc.tfg.model.textanalysis.IToken;
import uoc.tfg.model.textanalysis.ITokenCollection;
import uoc.tfg.model.textanalysis.TokenCollection;

/**
 * {@link TokenCollection} class JPA adaptation
 * 
 *
 */
@Entity
@Table(name="token_collection")
@NamedQuery(name="TokenCollectionJPA.findAll", query="SELECT t FROM TokenCollectionJPA t")
public class TokenCollectionJPA implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id
	private String collection_name;
	private String collection_description;
	//bi-directional many-to-one association to Token
	@OneToMany(mappedBy="tokenCollection", cascade=CascadeType.ALL)
	private List<TokenJPA> tokens = new ArrayList<TokenJPA>();

	public TokenCollectionJPA() {}
	
	/**
	 * Creates a new TokenCollectionJPA
	 * 
	 * @param tc	TokenCollection to copy and convert to JPA
	 */
	public TokenCollectionJPA(ITokenCollection tc){
		this.setCollection_name(tc.getName());
		this.setCollection_description(tc.getDescription());
		// Each TokenJPA is given this entity as its owner, which fills the collection join column
		// read from the token side.
		for(IToken t:tc.getTokens())
			this.tokens.add(new TokenJPA(t, this));
	}
	
	/**
	 * @return TokenCollection form JPA
	 */
	public ITokenCollection getTokenCollection(){
		// A set drops repeated token strings, so two rows with the same value come back as one
		// token.
		Set<String> tks = new HashSet<String>();
		for(TokenJPA t:tokens)
			tks.add(t.getId().getToken());
		
		ITokenCollection tc = new TokenCollection(tks);
		tc.setName(this.getCollection_name());
		tc.setDescription(this.getCollection_description());
		return tc;
	}
	
	public String getCollection_name() {
		return this.collection_name;
	}

	public void setCollection_name(String collection_name) {
		this.collection_name = collection_name;
	}

	public String getCollection_description() {
		return this.collection_description;
	}

	public void setCollection_description(String collection_description) {
		this.collection_description = collection_description;
	}

	public List<TokenJPA> getTokens() {
		return this.tokens;
	}

	public void setTokens(List<TokenJPA> tokens) {
		this.tokens = tokens;
	}

	public TokenJPA addToken(TokenJPA token) {
		getTokens().add(token);
		token.setTokenCollection(this);

		return token;
	}

	public TokenJPA removeToken(TokenJPA token) {
		getTokens().remove(token);
		// The token side owns the join column through mappedBy, so the back reference must be
		// cleared as well as removing the token from the list.
		token.setTokenCollection(null);

		return token;
	}

}
