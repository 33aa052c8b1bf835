package uoc.tfg.model.document;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.queryparser.classic.MultiFieldQueryParser;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

import uoc.tfg.model.textanalysis.SpanishTokenizer;

/**
 * This handler is used to manage the documents of an index.
 * 
 */
public class IndexHandler implements IIndexHandler {
	
	/**
	 * Analyzer used during the indexation.
	 */
	private Analyzer analyzer;
	
	/**
	 * Directory of the index.
	 */
	private Directory directory;
	
	/**	
	 * Directory reader of the index.
	 */
	private DirectoryReader directoryReader;
	
	/**
	 * Index writer to add documents to index.
	 */
	private IndexWriter indexWriter;
	
	/**
	 * Creates a new handler from the directory of the index.
	 * 
	 * @param path		Directory of the index
	 * @throws IOException
	 */
	public IndexHandler (File path) throws IOException {
		this.directory = FSDirectory.open(path);
		// The same analyzer serves both indexing and query parsing, so query terms are tokenized
		// the same way as indexed text.
		this.analyzer = new SpanishTokenizer();
	}
	  
	@Override
	public void openDirectory (File path) throws IOException {
		// Only later writers and readers use the new directory. A writer that is already open
		// keeps its old one.
		this.directory = FSDirectory.open(path);
	}

	/**
	 * Creates an index writer.
	 */
	@Override
	public void createIndexWriter () throws IOException {
		IndexWriterConfig config = new IndexWriterConfig(Version.LUCENE_46, this.analyzer);
		this.indexWriter = new IndexWriter(this.directory, config);
	}
	  
	@Override
	public void addDocument (Document d) throws IOException {
		try {
			this.indexWriter.addDocument(d);
		} finally {
			// Closing commits the document and ends the writer, also when adding failed, so its lock
			// is released. createIndexWriter() must therefore run before every addDocument(), or the
			// next call fails on a closed writer.
			this.indexWriter.close();
		}
	}

	@Override
	public void deleteDocument (Document d) {

	}

	@Override
	public void updateDocument (Document d) {

	}
	 	 
	@Override
	public List<Document> searchIndex (String[] fields, String[] searchValues, String[] logic) throws ParseException, IOException {
		// A new reader is opened and closed on every call, so it sees only committed documents.
		this.directoryReader = DirectoryReader.open(this.directory);
		try {
			IndexSearcher indexSearcher = new IndexSearcher(this.directoryReader);
			// logic needs at least as many entries as searchValues, and Lucene's parser also needs
			// fields to be the same length. Accepted operators are exactly "AND", "OR" and "AND NOT".
			BooleanClause.Occur[] bq = new BooleanClause.Occur[logic.length];	    
		    for (int i = 0; i < searchValues.length; i++) {
		    	if (logic[i].equals("AND")) bq[i] = BooleanClause.Occur.MUST;
		    	else if (logic[i].equals("OR")) bq[i] = BooleanClause.Occur.SHOULD;
		    	else if (logic[i].equals("AND NOT")) bq[i] = BooleanClause.Occur.MUST_NOT;
		    }	    
		    Query query = MultiFieldQueryParser.parse(Version.LUCENE_46, searchValues, fields, bq, this.analyzer);
			// At most the 1000 best-scoring hits are returned.
			ScoreDoc[] hits = indexSearcher.search(query, null, 1000).scoreDocs; 
			List<Document> docs = new ArrayList<Document>();
		    for (int i = 0; i < hits.length; i++)
		    	docs.add(indexSearcher.doc(hits[i].doc));	    
		    return docs;
		} finally {
			this.directoryReader.close();
		}
	}
	  
	@Override
	public List<Document> getAllDocuments () throws IOException {
		this.directoryReader = DirectoryReader.open(this.directory);
	    List<Document> docs = new ArrayList<Document>();	    
	    // maxDoc() also counts deleted slots, so this list can be longer than getNumDocuments().
	    for (int i = 0; i < this.directoryReader.maxDoc(); i++)
	    	docs.add(this.directoryReader.document(i));	    
	    this.directoryReader.close();	    
	    return docs;
	}
	  
	@Override
	public int getNumDocuments () throws IOException {
		this.directoryReader = DirectoryReader.open(this.directory);
		int num = this.directoryReader.numDocs();
		this.directoryReader.close();
		return num;
	}
}
