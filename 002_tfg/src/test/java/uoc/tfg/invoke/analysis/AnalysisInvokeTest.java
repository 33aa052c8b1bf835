/*
 * Stores category sets and token collections through CategorySetInvoke and TokenCollectionInvoke,
 * then reads them back by name and finds them in the full lists. Names carry System.nanoTime(), so
 * they are new on every run against the same store.
 */
package uoc.tfg.invoke.analysis;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

import uoc.tfg.model.textanalysis.ITokenCollection;
import uoc.tfg.model.textanalysis.SpanishTokenizer;
import uoc.tfg.model.textanalysis.TokenCollection;
import uoc.tfg.model.textanalysis.classification.Category;
import uoc.tfg.model.textanalysis.classification.CategorySet;

public class AnalysisInvokeTest {

	/** A set as the category set view builds it: one class per value of min..max at value - min. */
	private static CategorySet newSet(String name, int min, String... names) {
		// The array is sized to the names and filled by index. For example, min 1 with low, mid
		// and high gives values 1, 2 and 3 at slots 0 to 2.
		CategorySet set = new CategorySet(name, "d", new Category[names.length]);
		for (int i = 0; i < names.length; i++)
			set.addCategory(new Category(names[i], min + i), i);
		return set;
	}

	@Test
	public void categorySetIsStoredWithItsClassesAndListed() throws Exception {
		String name = "set" + System.nanoTime();
		CategorySetInvoke.newCategorySet(newSet(name, 1, "low", "mid", "high"));

		CategorySet stored = CategorySetInvoke.getCategorySet(name);
		assertArrayEquals(new String[] { "low", "mid", "high" }, stored.getCategoryNames());
		// high sits at slot 2 with value min + 2 = 3.
		assertEquals(3, stored.getCategories()[2].getValue());
		assertTrue(CategorySetInvoke.getAllCategorySets().stream().anyMatch(s -> name.equals(s.getName())));
	}

	@Test
	public void setsSharingAClassAreBothStored() throws Exception {
		String name = "set" + System.nanoTime();
		// Both sets have classes named no and yes; storing the second must leave the first with
		// its own two classes.
		CategorySetInvoke.newCategorySet(newSet(name + "a", 0, "no", "yes"));
		CategorySetInvoke.newCategorySet(newSet(name + "b", 0, "no", "maybe", "yes"));

		assertArrayEquals(new String[] { "no", "maybe", "yes" }, CategorySetInvoke.getCategorySet(name + "b").getCategoryNames());
		assertArrayEquals(new String[] { "no", "yes" }, CategorySetInvoke.getCategorySet(name + "a").getCategoryNames());
	}

	@Test
	public void tokenCollectionIsStoredWithTheStemsOfItsText() throws Exception {
		String name = "tc" + System.nanoTime();
		String text = "Los mercados financieros cayeron por la crisis de los mercados";
		// Two collections are built from the same text, so the same stems are stored twice; the
		// second one is the one read back.
		for (String n : new String[] { name, name + "b" }) {
			ITokenCollection tc = new TokenCollection(new SpanishTokenizer().getTokens(text));
			tc.setName(n);
			tc.setDescription("news");
			TokenCollectionInvoke.newTokenCollection(tc);
		}

		ITokenCollection stored = TokenCollectionInvoke.getTokenCollection(name + "b");
		Set<String> tokens = new TreeSet<>();
		Arrays.stream(stored.getTokens()).forEach(t -> tokens.add(t.getValue()));
		// The expected set has one stem per distinct word: both mercados give mercad. It holds no
		// entry for los, por, la or de.
		assertEquals(new TreeSet<>(Arrays.asList("mercad", "financier", "cayeron", "crisis")), tokens);
		assertEquals("news", stored.getDescription());
		assertTrue(TokenCollectionInvoke.getAllTokenCollections().stream().anyMatch(t -> name.equals(t.getName())));
	}
}
