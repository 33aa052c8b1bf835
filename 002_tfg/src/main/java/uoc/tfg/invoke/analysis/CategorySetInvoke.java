/*
 * Gives static access to category set create, edit, delete and lookup by passing each call to one
 * shared CategorySetManager.
 */
package uoc.tfg.invoke.analysis;

import java.util.List;

import uoc.tfg.exception.DatabaseException;
import uoc.tfg.manager.analysis.CategorySetManager;
import uoc.tfg.manager.analysis.ICategorySetManager;
import uoc.tfg.model.textanalysis.classification.CategorySet;

public class CategorySetInvoke {

	/**
	 * Made once when the class loads and shared by every call.
	 */
	private static ICategorySetManager manager = new CategorySetManager();

	public static void newCategorySet(CategorySet cs) {
		manager.newCategorySet(cs);
	}

	public static void editCategorySet(CategorySet cs) {
		manager.editCategorySet(cs);
	}

	public static void deleteCategorySet(String name) {
		manager.deleteCategorySet(name);
	}

	/**
	 * The only method here that declares DatabaseException, passed straight through from the
	 * manager.
	 */
	public static CategorySet getCategorySet(String name) throws DatabaseException {
		return manager.getCategorySet(name);
	}

	public static List<CategorySet> getAllCategorySets() {
		return manager.getAllCategorySets();
	}
}
