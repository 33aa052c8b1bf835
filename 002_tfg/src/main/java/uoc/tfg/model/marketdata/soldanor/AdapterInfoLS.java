package uoc.tfg.model.marketdata.soldanor;

import com.soldanor.ls_client.ConnectionInfo;
import com.soldanor.ls_client.ExtendedTableInfo;
import com.soldanor.ls_client.SubscrException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Properties;

/**
 * Connection and subscription settings for the Soldanor client. The defaults come from two
 * properties files that are read once, when the class loads.
 */
public class AdapterInfoLS implements Serializable
{
	private static final long serialVersionUID = -1773184980855283680L;

	public static Properties serverProperties = new Properties();
	public static Properties itemsReferences = new Properties();
	
	static {
		// load properties
		InputStream in = null;
		// The paths are relative to the working directory. On IOException the trace is printed and
		// loading stops, so the class still initialises with whatever was read, and any missing
		// key gives a null field default.
		try {
			in = new FileInputStream(
			"properties/marketdata/cotizaciones_me.properties");

			serverProperties.load(in);
			in.close();
			in = new FileInputStream("properties/marketdata/items_cotizaciones_me.properties");
			itemsReferences.load(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/* ServerAddress */
	/** Name of the adapter set specified on the server within the "adapters.xml" file (usually "DEFAULT"). */
	private String adapterName = AdapterInfoLS.serverProperties.getProperty("ADAPTER_NAME");
	/** URL of the Soldanor server, in the form "http://host:port/". */
	private String serverUrl = AdapterInfoLS.serverProperties.getProperty("URL");
	/** Name of the adapters configured to run on the Server (from the "adapters.xml" file) that supply the feed name to be used. */
	private String connectionAdapter = AdapterInfoLS.serverProperties.getProperty("CONNECTION_ADAPTER");
	/** Item/Id specification */
	/** Item names, taken from the keys of the items properties file */
	private String[] items = new String[AdapterInfoLS.itemsReferences.size()];
	/** Schema */
	private String[] schema = {"precio_ultima_cotizacion", "variacion_porcentual", "variacion_puntos",
							  "maximo", "minimo", "volumen", "fecha_hora_cotizacion"};
	/** Name of the data adapter that supplies the items */
	private String dataAdapter = "FINFEED";
	/** If not set no snapshot is requested*/
	private boolean snapshotSetting = false;
	/** Subscription mode: RAW, MERGE, DISTINCT, COMMAND */
	private String subscriptionMode = "MERGE";
	private long delay;

	private ConnectionInfo cInfo;
	private ExtendedTableInfo tInfo;

	public AdapterInfoLS() {
		// Item names are the keys of the items file, in Properties hash order rather than file
		// order. This order fixes the item indexes seen in updates. The values of that file are
		// not read here.
		Object[] keys = itemsReferences.keySet().toArray();
		for (int i = 0; i < itemsReferences.size(); i++) {
			items[i] = keys[i].toString();
		}
		
		// cInfo and tInfo are built once, here, from the current field values. The setters below
		// change only the fields and do not rebuild these objects.
		cInfo = new ConnectionInfo(); 
		cInfo.pushServerUrl = serverUrl;
		cInfo.adapter = connectionAdapter;
		try {
			// Field positions in updates are 1-based and follow the schema order. FeedHandlerLS
			// reads positions 1, 6 and 7, so reordering the schema changes what it parses.
			tInfo = new ExtendedTableInfo(items, subscriptionMode, schema, snapshotSetting);
		} catch (SubscrException e) {
			e.printStackTrace();
		}
		tInfo.setDataAdapter(dataAdapter);
	}
	
	public AdapterInfoLS(String adapterName,
						 String url,
						 String cAdapter,
						 String[] items,
						 String[] schema,
						 String dAdapter,
						 boolean snapshotSetting)
			throws SubscrException {
		
		this(adapterName, url, cAdapter, items, schema, dAdapter, snapshotSetting, "MERGE", 0L);
	}
	
	public AdapterInfoLS(String adapterName,
						 String url,
						 String cAdapter,
						 String[] items,
						 String[] schema,
						 String dAdapter,
						 boolean snapshotSetting,
						 String subscriptionMode,
						 long delay)
			throws SubscrException {

		// Every field takes its argument in place of its property or literal default, so the
		// getters give what cInfo and tInfo are built from.
		this.adapterName = adapterName;
		this.serverUrl = url;
		this.connectionAdapter = cAdapter;
		this.items = items;
		this.schema = schema;
		this.dataAdapter = dAdapter;
		this.snapshotSetting = snapshotSetting;
		this.subscriptionMode = subscriptionMode;
		this.delay = delay;

		cInfo = new ConnectionInfo(); 
		cInfo.pushServerUrl = url;
		cInfo.adapter = cAdapter;

		tInfo = new ExtendedTableInfo(items,
									  subscriptionMode,
									  schema,
									  snapshotSetting);
		
		tInfo.setDataAdapter(dAdapter);

	}

	/**
	 * @return the adapterName
	 */
	public String getAdapterName() {
		return adapterName;
	}

	/**
	 * @param adapterName the adapterName to set
	 */
	public void setAdapterName(String adapterName) {
		this.adapterName = adapterName;
	}

	/**
	 * @return the serverUrl
	 */
	public String getServerUrl() {
		return serverUrl;
	}

	/**
	 * @param serverUrl the serverUrl to set
	 */
	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	/**
	 * @return the connectionAdapter
	 */
	public String getConnectionAdapter() {
		return connectionAdapter;
	}

	/**
	 * @param connectionAdapter the connectionAdapter to set
	 */
	public void setConnectionAdapter(String connectionAdapter) {
		this.connectionAdapter = connectionAdapter;
	}

	/**
	 * @return the items
	 */
	public String[] getItems() {
		return items;
	}

	/**
	 * @param items the items to set
	 */
	public void setItems(String[] items) {
		this.items = items;
	}
	
	/**
	 * @return the schema
	 */
	public String[] getSchema() {
		return schema;
	}

	/**
	 * @param schema the schema to set
	 */
	public void setSchema(String[] schema) {
		this.schema = schema;
	}

	/**
	 * @return the dataAdapter
	 */
	public String getDataAdapter() {
		return dataAdapter;
	}

	/**
	 * @param dataAdapter the dataAdapter to set
	 */
	public void setDataAdapter(String dataAdapter) {
		this.dataAdapter = dataAdapter;
	}

	/**
	 * @return the snapshotSetting
	 */
	public boolean isSnapshotSetting() {
		return snapshotSetting;
	}

	/**
	 * @param snapshotSetting the snapshotSetting to set
	 */
	public void setSnapshotSetting(boolean snapshotSetting) {
		this.snapshotSetting = snapshotSetting;
	}

	/**
	 * @return the subscriptionMode
	 */
	public String getSubscriptionMode() {
		return subscriptionMode;
	}

	/**
	 * @param subscriptionMode the subscriptionMode to set
	 */
	public void setSubscriptionMode(String subscriptionMode) {
		this.subscriptionMode = subscriptionMode;
	}

	/**
	 * @return the delay
	 */
	public long getDelay() {
		return delay;
	}

	/**
	 * @param delay the delay to set
	 */
	public void setDelay(long delay) {
		this.delay = delay;
	}

	/**
	 * @return the cInfo
	 */
	public ConnectionInfo getcInfo() {
		return cInfo;
	}

	/**
	 * @param cInfo the cInfo to set
	 */
	public void setcInfo(ConnectionInfo cInfo) {
		this.cInfo = cInfo;
	}

	/**
	 * @return the tInfo
	 */
	public ExtendedTableInfo gettInfo() {
		return tInfo;
	}

	/**
	 * @param tInfo the tInfo to set
	 */
	public void settInfo(ExtendedTableInfo tInfo) {
		this.tInfo = tInfo;
    }
}
