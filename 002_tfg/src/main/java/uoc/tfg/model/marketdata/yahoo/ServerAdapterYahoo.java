package uoc.tfg.model.marketdata.yahoo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import uoc.tfg.gui.views.MessageDialog;

/**
 * Class used to connect to YahooFinance server and to download time series data
 */
public class ServerAdapterYahoo{
	
	private DownloadYahooInfo info;
	
	public ServerAdapterYahoo(DownloadYahooInfo info)
	{
		this.info = info;
	}
	
    public void connectDatabase() {
    	HttpURLConnection conn = null;
    	
    	//Connects to the server
        try {
            conn = (HttpURLConnection) constructURL().openConnection();
            conn.connect();
        } catch (IOException e) {
      	  new MessageDialog(e);
        }
       

        try {
        	//Gets the server response and writes it in a StringBuffer
            InputStreamReader in = new InputStreamReader((InputStream) conn
                    .getContent());
            BufferedReader buff = new BufferedReader(in);
            String line;
            StringBuffer text = new StringBuffer();
            while ((line = buff.readLine()) != null) {
                // readLine strips line terminators, so every line gets "\n" added back and the
                // file uses "\n" endings whatever the server sent.
                text.append(line + "\n");
            }
            
            //Writes the StringBuffer content to a file
            File baseDir = new File(".").getCanonicalFile();
            // The target is resolved to a canonical path. It must lie strictly inside the working
            // directory, so a symbol that resolves to the directory itself or to a path outside it
            // is rejected before anything is written.
            File target = new File(info.getSymbol()).getCanonicalFile();
            if (target.equals(baseDir) || !target.toPath().startsWith(baseDir.toPath())) {
                throw new IOException("Invalid symbol: " + info.getSymbol());
            }
            FileWriter file = new FileWriter(target);
            file.write(text.toString());
            file.close();
            
        } catch (IOException e) {
      	  new MessageDialog(e);
        }
    }

    /**
     * Returns null when the URL is malformed, after showing the error dialog.
     */
    public URL constructURL() {
        URL url = null;
        try {
        	//Path to the server (system property "uoc.tfg.yahoo.url") and the request to ask for the data
            url = new URL(System.getProperty("uoc.tfg.yahoo.url", "http://ichart.finance.yahoo.com") + "/table.csv?s=" + info.getSymbol() + info.getStartDate() + info.getEndDate() + "&g=" + info.getFrequency().charAt(0) + "&ignore=.csv");
        } catch (MalformedURLException e) {
        	  new MessageDialog(e);
        }

        return url;
    }
}
