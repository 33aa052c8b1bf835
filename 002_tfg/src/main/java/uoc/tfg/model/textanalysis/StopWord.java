package uoc.tfg.model.textanalysis;

import org.apache.lucene.analysis.es.SpanishAnalyzer;
import org.apache.lucene.analysis.util.CharArraySet;

/**
 * Stop word lists for the tokenizers.
 */
public class StopWord {

	/**
	 * @return the lower-case Spanish stop words that Lucene's Spanish analyzer ships
	 */
	public static CharArraySet getGoogleSpanish() {
		return SpanishAnalyzer.getDefaultStopSet();
	}
}
