package uoc.tfg.jpa.marketdata;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The persistent class for the soldanor_server database table: the known push servers.
 */
@Entity
@Table(name="soldanor_server")
public class SoldanorJPA implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@Column(name="server_name")
	private String name;

	@Column(name="server_url")
	private String url;

	public SoldanorJPA() {
	}

	public String getName() {
		return name;
	}
}
