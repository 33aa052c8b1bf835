package uoc.tfg.model.marketdata.yahoo;

/**
 * The settings of a historical data download: the symbol, the start and end dates as query
 * parameters ("&a=..&b=..&c=.." and "&d=..&e=..&f=..") and the frequency (daily, weekly or monthly).
 */
public class DownloadYahooInfo {

	private String symbol;
	private String startDate;
	private String endDate;
	private String frequency;

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getFrequency() {
		return frequency;
	}

	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}
}
