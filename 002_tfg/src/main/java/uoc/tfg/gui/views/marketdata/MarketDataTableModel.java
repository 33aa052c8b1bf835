/*
 * Holds one row of the streaming market-data table as eight JavaFX string properties. The
 * constructor fills only the symbol, and setData later copies the positional values of an
 * UpdateInfo into the other seven. Table columns bind to the xxxProperty() accessors rather than
 * the getters, so each set call here refreshes the visible cell.
 */
package uoc.tfg.gui.views.marketdata;

import com.soldanor.ls_client.UpdateInfo;

import java.io.Serializable;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * <p>
 * MarketDataTableModel.java
 * 
 * Descripción: Clase que usaremos para mostrar los datos recibidos por
 * streaming
 * </p>
 * 
 */
public class MarketDataTableModel implements Serializable {

	/**
	 * SerialId
	 */
	private static final long serialVersionUID = -8858497383096424198L;

	private StringProperty symbol = new SimpleStringProperty();

	private StringProperty price = new SimpleStringProperty();

	private StringProperty varP = new SimpleStringProperty();

	private StringProperty varV = new SimpleStringProperty();

	private StringProperty max = new SimpleStringProperty();

	private StringProperty min = new SimpleStringProperty();

	private StringProperty volumen = new SimpleStringProperty();

	private StringProperty date = new SimpleStringProperty();

	/**
	 * Only the symbol is set here; every other property keeps the SimpleStringProperty default of
	 * null until setData is called, so a new row shows empty cells apart from its symbol.
	 */
	public MarketDataTableModel(String symbol) {
		setSymbol(symbol);
	}

	public final String getSymbol() {
		return symbol.get();
	}

	public final void setSymbol(String value) {
		symbol.set(value);
	}

	public StringProperty symbolProperty() {
		return symbol;
	}

	public final String getPrice() {
		return price.get();
	}

	public final void setPrice(String value) {
		price.set(value);
	}

	public StringProperty priceProperty() {
		return price;
	}

	public final String getVarP() {
		return varP.get();
	}

	public final void setVarP(String value) {
		varP.set(value);
	}

	public StringProperty varPProperty() {
		return varP;
	}

	public final String getVarV() {
		return varV.get();
	}

	public final void setVarV(String value) {
		varV.set(value);
	}

	public StringProperty varVProperty() {
		return varV;
	}

	public final String getMax() {
		return max.get();
	}

	public final void setMax(String value) {
		max.set(value);
	}

	public StringProperty maxProperty() {
		return max;
	}

	public final String getMin() {
		return min.get();
	}

	public final void setMin(String value) {
		min.set(value);
	}

	public StringProperty minProperty() {
		return min;
	}

	public final String getVolumen() {
		return volumen.get();
	}

	public final void setVolumen(String value) {
		volumen.set(value);
	}

	public StringProperty volumenProperty() {
		return volumen;
	}

	public final String getDate() {
		return date.get();
	}

	public final void setDate(String value) {
		date.set(value);
	}

	public StringProperty dateProperty() {
		return date;
	}

	/**
	 * Maps UpdateInfo positions to properties by fixed index: 1 price, 2 varP, 3 varV, 4 max, 5
	 * min, 6 volumen, 7 date. The symbol is never overwritten, so a row keeps its identity across
	 * updates. If the positions carried by an update change order, this mapping must change with
	 * them.
	 */
	public void setData(UpdateInfo updateInfo) {
		setPrice(updateInfo.getNewValue(1));
		setVarP(updateInfo.getNewValue(2));
		setVarV(updateInfo.getNewValue(3));
		setMax(updateInfo.getNewValue(4));
		setMin(updateInfo.getNewValue(5));
		setVolumen(updateInfo.getNewValue(6));
		setDate(updateInfo.getNewValue(7));
	}

}
