/*
 * Declares the storage operations for category sets, each addressed by name: add, edit, delete,
 * fetch one (which can throw DatabaseException) and list all stored sets.
 */
package uoc.tfg.manager.analysis;

import java.util.List;

import uoc.tfg.exception.DatabaseException;
import uoc.tfg.model.textanalysis.classification.CategorySet;

/**
 * Interface for category set management.
 */
public interface ICategorySetManager {
    public void newCategorySet(CategorySet cs);
    public void editCategorySet(CategorySet cs);
    public void deleteCategorySet(String name);
    public CategorySet getCategorySet(String name) throws DatabaseException;
    public List<CategorySet> getAllCategorySets();
}
