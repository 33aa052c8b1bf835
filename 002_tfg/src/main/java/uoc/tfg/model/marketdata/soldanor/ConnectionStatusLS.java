package uoc.tfg.model.marketdata.soldanor;

/**
 * The states of the connection to the push server.
 */
public enum ConnectionStatusLS {
	DISCONNECTED(0),
	STREAMING(1),
	POLLING(2),
	STALLED(3);

	private final int value;

	private ConnectionStatusLS(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}
}
