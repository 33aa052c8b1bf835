/*
 * Creates a stored index in a temporary folder with the public static newIndex, which fills it
 * through IndexHandler. It then checks that IndexInvoke finds the index by path and lists it, and
 * that IndexExplorerInvoke counts, lists and searches its documents.
 */
package uoc.tfg.invoke.document;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.TextField;
import org.junit.jupiter.api.Test;

import uoc.tfg.gui.views.document.DocumentTableModel;
import uoc.tfg.model.document.DocumentField;
import uoc.tfg.model.document.Index;
import uoc.tfg.model.document.IndexHandler;

/**
 * The document jobs through the program's own classes: a stored index, filled by IndexHandler as
 * the feed reader and the crawler fill it, then explored and searched.
 */
public class IndexJobsTest {

	/**
	 * Stores a new index in a temporary folder and fills it with one document per title.
	 */
	public static Index newIndex(String... titles) throws Exception {
		// One name serves as both the index name and the prefix of its temporary folder.
		String name = "index" + System.nanoTime();
		Index index = new Index(name, "test", Files.createTempDirectory(name).toString());
		IndexInvoke.newIndex(index);
		IndexHandler handler = new IndexHandler(index.getPath());
		for (String title : titles) {
			Document d = new Document();
			// Each document gets a stored URL field made from the hash code of its title, and a
			// stored title field, so both can be read back.
			d.add(new Field(DocumentField.URL.toString(), "http://127.0.0.1/" + title.hashCode(), TextField.TYPE_STORED));
			d.add(new Field(DocumentField.TITLE.toString(), title, TextField.TYPE_STORED));
			// createIndexWriter is called again before every addDocument, once per title.
			handler.createIndexWriter();
			handler.addDocument(d);
		}
		return index;
	}

	private static List<String> titles(List<DocumentTableModel> docs) {
		// Titles are sorted, so the comparisons don't depend on the order in which the index
		// returns documents.
		return docs.stream().map(DocumentTableModel::getTitle).sorted().collect(Collectors.toList());
	}

	@Test
	public void newIndexIsStoredAndListed() throws Exception {
		Index index = newIndex();
		// The stored index is looked up by its path string.
		Index stored = IndexInvoke.getIndex(index.getPath().toString());
		assertEquals(index.getName(), stored.getName());
		assertEquals("test", stored.getDescription());
		assertEquals(index.getPath(), stored.getPath());
		assertTrue(IndexInvoke.getAllIndex().stream().anyMatch(i -> i.getName().equals(index.getName())));
	}

	@Test
	public void exploreListsEveryDocumentOnceOnEveryLoad() throws Exception {
		IndexExplorerInvoke invoke = new IndexExplorerInvoke(newIndex("Bolsa de Madrid", "Mercado de valores"));
		assertEquals(2, invoke.getNumDocuments());
		// This first result is thrown away, so the next call checks that loading again still gives
		// each title once instead of adding the documents a second time.
		invoke.getDocuments();
		assertEquals(List.of("Bolsa de Madrid", "Mercado de valores"), titles(invoke.getDocuments()));
	}

	@Test
	public void searchCombinesRowsWithTheirOperators() throws Exception {
		IndexExplorerInvoke invoke = new IndexExplorerInvoke(newIndex("Bolsa de Madrid", "Mercado de valores", "Bolsa y mercado"));
		String[] fields = { "title", "title" };
		// Each position pairs a field, a term and an operator. With OR on both, all three titles
		// match bolsa or mercado.
		invoke.searchDocuments(fields, new String[] { "bolsa", "mercado" }, new String[] { "OR", "OR" });
		assertEquals(3, invoke.getSearchDocuments().size());
		// AND on both keeps only the title that holds both words.
		invoke.searchDocuments(fields, new String[] { "bolsa", "mercado" }, new String[] { "AND", "AND" });
		assertEquals(List.of("Bolsa y mercado"), titles(invoke.getSearchDocuments()));
		// AND NOT on the second row removes the titles with mercado, which leaves only Bolsa de
		// Madrid.
		invoke.searchDocuments(fields, new String[] { "bolsa", "mercado" }, new String[] { "AND", "AND NOT" });
		assertEquals(List.of("Bolsa de Madrid"), titles(invoke.getSearchDocuments()));
	}
}
