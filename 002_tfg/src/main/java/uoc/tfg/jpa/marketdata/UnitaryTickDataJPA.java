/*
 * Maps one row of the tick_marketdata table to an entity keyed by the composite UnitaryTickDataPK,
 * which combines a reference and a volume. It also holds a price and a timestamp stored in the
 * tick_time column, all read and written through plain getters and setters.
 */
package uoc.tfg.jpa.marketdata;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * The persistent class for the tick_marketdata database table.
 * 
 */
@Entity
@Table(name="tick_marketdata")
@NamedQuery(name="UnitaryTickDataJPA.findAll", query="SELECT u FROM UnitaryTickDataJPA u")
public class UnitaryTickDataJPA implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Because volume is part of the key, two ticks with the same reference and volume resolve to
	 * the same entity identity.
	 */
	@EmbeddedId
	private UnitaryTickDataPK id;

	private Float price;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="tick_time")
	private Date tickTime;

	public UnitaryTickDataPK getId() {
		return id;
	}

	public void setId(UnitaryTickDataPK id) {
		this.id = id;
	}

	public Float getPrice() {
		return price;
	}

	public void setPrice(Float price) {
		this.price = price;
	}

	public Date getTickTime() {
		return tickTime;
	}

	public void setTickTime(Date tickTime) {
		this.tickTime = tickTime;
	}

}
