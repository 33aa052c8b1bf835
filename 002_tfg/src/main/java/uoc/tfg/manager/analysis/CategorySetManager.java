package uoc.tfg.manager.analysis;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import uoc.tfg.exception.DatabaseException;
import uoc.tfg.jpa.DatabaseManager;
import uoc.tfg.jpa.analysis.CategorySetJPA;
import uoc.tfg.model.textanalysis.classification.CategorySet;

/**
 * Concrete implementation of ICategorySetManager.
 * All the data is stored through JPA.
 */
public class CategorySetManager implements ICategorySetManager {

    /**
     * The set is wrapped in its JPA entity before storing; no copy of the model object is kept
     * here. Merged, not persisted, so categories already stored by another set are shared.
     */
    @Override
    public void newCategorySet(CategorySet cs) {
        EntityManager entitymanager = DatabaseManager.getFactory().createEntityManager();
        entitymanager.getTransaction().begin();
        entitymanager.merge(new CategorySetJPA(cs));
        entitymanager.getTransaction().commit();
        entitymanager.close();
    }

    @Override
    public void editCategorySet(CategorySet cs) { }

    @Override
    public void deleteCategorySet(String name) { }

    @Override
    public CategorySet getCategorySet(String name) throws DatabaseException {
        EntityManager entitymanager = DatabaseManager.getFactory().createEntityManager();
        CategorySetJPA csJPA = entitymanager.find(CategorySetJPA.class, name);
        entitymanager.close();
        if (csJPA == null) {
            throw new DatabaseException(DatabaseException.ENTRY_NOT_FOUND);
        }
        return csJPA.getCategorySet();
    }

    @Override
    public List<CategorySet> getAllCategorySets() {
        EntityManager entitymanager = DatabaseManager.getFactory().createEntityManager();
        List<CategorySet> css = new ArrayList<>();
        Query query = entitymanager.createQuery("SELECT e FROM CategorySetJPA e");
        List<CategorySetJPA> csJPAs = query.getResultList();
        entitymanager.close();
        for (CategorySetJPA csJPA : csJPAs) {
            css.add(csJPA.getCategorySet());
        }
        return css;
    }
}
