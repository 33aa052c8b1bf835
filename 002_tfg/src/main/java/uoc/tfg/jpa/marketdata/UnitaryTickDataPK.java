/*
 * Composite key for tick_marketdata rows, built from a reference string and a volume, with
 * value-based equals and hashCode so keys with the same two values compare as the same identity.
 */
package uoc.tfg.jpa.marketdata;

import java.io.Serializable;

import javax.persistence.Embeddable;

/**
 * The primary key class for the tick_marketdata database table.
 * 
 */
@Embeddable
public class UnitaryTickDataPK implements Serializable {
	private static final long serialVersionUID = 1L;

	private String reference;

	private Long volume;

	public UnitaryTickDataPK() {
	}
	public String getReference() {
		return this.reference;
	}
	public void setReference(String reference) {
		this.reference = reference;
	}
	public Long getVolume() {
		return this.volume;
	}
	public void setVolume(Long volume) {
		this.volume = volume;
	}

	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof UnitaryTickDataPK)) {
			return false;
		}
		UnitaryTickDataPK castOther = (UnitaryTickDataPK)other;
		// Both fields of this key must be non-null, or a NullPointerException is thrown; null
		// fields on the other key just give false.
		return 
			this.reference.equals(castOther.reference)
			&& this.volume.equals(castOther.volume);
    }
    
	public int hashCode() {
		final int prime = 31;
		int hash = 17;
		// Starts from 17 and multiplies by 31 per field; it uses the same two fields as equals, so
		// equal keys get equal hashes.
		hash = hash * prime + this.reference.hashCode();
		hash = hash * prime + this.volume.hashCode();
		
		return hash;
    }
}
