package uoc.tfg.jpa.analysis;

import java.io.Serializable;

import javax.persistence.Embeddable;

/**
 * 
 * Primary key of the TokenJPA entity: the token and the name of its collection, so two
 * collections may hold the same token.
 *
 */
@Embeddable
public class TokenJPAPK implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String token;
	private String collection_name;
	
	public TokenJPAPK() {}

	public TokenJPAPK(String token, String collectionName){
		this.token				= token;
		this.collection_name	= collectionName;
	}
	
	public String getToken() {
		return this.token;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object other){
		if (this == other) 
			return true;
		if ( !(other instanceof TokenJPAPK) ) 
			return false;
		TokenJPAPK castOther = (TokenJPAPK) other;

		return token.equals(castOther.token) && collection_name.equals(castOther.collection_name);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode(){
		final int prime = 31;
		int hash = 17;
		hash = hash * prime + token.hashCode();
		hash = hash * prime + collection_name.hashCode();

		return hash;
	}
}
