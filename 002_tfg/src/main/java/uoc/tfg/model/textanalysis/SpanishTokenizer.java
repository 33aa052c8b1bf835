/*
 * Turns Spanish text into Lucene tokens, returning either the last token or the set of distinct
 * tokens. Both getToken and getTokens run the text through the separate SpanishAnalyzer field, not
 * through this class's own createComponents chain. That chain (standard tokenization, lowercasing,
 * then removal of the StopWord.getGoogleSpanish stop words) applies only when this object is
 * itself used as an Analyzer. Each call follows Lucene's stream order: reset, the incrementToken
 * loop, end, then close.
 */
package uoc.tfg.model.textanalysis;

import java.io.IOException;
import java.io.Reader;
import java.util.HashSet;
import java.util.Set;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.analysis.core.LowerCaseFilter;
import org.apache.lucene.analysis.core.StopFilter;
import org.apache.lucene.analysis.es.SpanishAnalyzer;
import org.apache.lucene.analysis.standard.StandardTokenizer;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.analysis.util.CharArraySet;
import org.apache.lucene.util.Version;

public class SpanishTokenizer extends Analyzer implements ITokenizer {
	private Analyzer analyzer = new SpanishAnalyzer(Version.LUCENE_46);
	/**
	 * Stop-word set read only by createComponents, not by the analyzer field.
	 */
	private final CharArraySet stopWorlds = StopWord.getGoogleSpanish();

	/* (non-Javadoc)
	 * @see org.apache.lucene.analysis.Analyzer#createComponents(java.lang.String, java.io.Reader)
	 */	
	@Override
	protected TokenStreamComponents createComponents(String fieldName, Reader reader) {
		Tokenizer source = new StandardTokenizer(Version.LUCENE_46, reader);
		LowerCaseFilter filter = new LowerCaseFilter(Version.LUCENE_46, source);
		// Stop words are matched after lowercasing, so capitalised forms of them are removed too.
		StopFilter filter2 = new StopFilter(Version.LUCENE_46, filter, stopWorlds);
		
		return new TokenStreamComponents(source, filter2);	// con filtrado de stopwords
	}

	/* (non-Javadoc)
	 * @see uoc.tfg.model.textanalysis.ITokenizer#getToken(java.lang.String)
	 */
	@Override
	public String getToken(String text) throws IOException {
		TokenStream tokenStream = null;
		CharTermAttribute charTermAttribute = null;
		String token = null;
				
		tokenStream = analyzer.tokenStream(null, text);
		charTermAttribute = tokenStream.addAttribute(CharTermAttribute.class);
		// The stream must be reset before the first incrementToken call.
		tokenStream.reset();

		// Se conserva el último token del texto
		while (tokenStream.incrementToken()) {
			token = charTermAttribute.toString();
		}
		tokenStream.end();
		// Closing the stream lets the analyzer reuse its components on the next call.
		tokenStream.close();

		// This is null when the text yields no tokens, for example whitespace-only text.
		return token;
	}

	/* (non-Javadoc)
	 * @see uoc.tfg.model.textanalysis.ITokenizer#getTokens(java.lang.String)
	 */
	@Override
	public Set<String> getTokens(String text) throws IOException {
		TokenStream tokenStream = null;
		CharTermAttribute charTermAttribute = null;
		// The HashSet drops repeats and keeps no order, so a token produced twice gives one entry.
		Set<String> tokens = new HashSet<>();
		
		tokenStream = analyzer.tokenStream(null, text);
		charTermAttribute = tokenStream.addAttribute(CharTermAttribute.class);
		tokenStream.reset();

		while (tokenStream.incrementToken()) {
			tokens.add(charTermAttribute.toString());
		}
		tokenStream.end();
		tokenStream.close();
		
		return tokens;
	}

	/* (non-Javadoc)
	 * @see uoc.tfg.model.textanalysis.ITokenizer#getTokenRepresentation(uoc.tfg.model.textanalysis.TokenCollection)
	 */
	@Override
	public TokenRepresentation getTokenRepresentation(TokenCollection tokens) {
		return null;
	}	
}
