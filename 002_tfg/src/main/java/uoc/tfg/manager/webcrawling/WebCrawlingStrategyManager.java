/*
 * Persists crawling strategies through JPA by converting between the IWebCrawlingStrategy model
 * and its WebCrawlingStrategyJPA entity, which uses the strategy name as its key. Create and
 * refresh cast the model to WebCrawlingSimpleStrategy, so those two calls accept only that
 * implementation. Edit, delete and both lookups open their own EntityManager from the shared
 * factory and close it before a normal return. Lookups rebuild strategies from their entities and
 * can raise MalformedURLException.
 */
package uoc.tfg.manager.webcrawling;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import uoc.tfg.exception.DatabaseException;
import uoc.tfg.jpa.DatabaseManager;
import uoc.tfg.jpa.news.webcrawling.WebCrawlingSeedJPA;
import uoc.tfg.jpa.news.webcrawling.WebCrawlingStrategyJPA;
import uoc.tfg.model.news.webcrawler.IWebCrawlingStrategy;
import uoc.tfg.model.news.webcrawler.WebCrawlingSimpleStrategy;

public class WebCrawlingStrategyManager implements IWebCrawlingStrategyManager {

    /**
     * Any other IWebCrawlingStrategy implementation fails here with a ClassCastException before
     * anything is persisted.
     */
    @Override
    public void newWebCrawlingStrategy(IWebCrawlingStrategy wcsi) {
        DatabaseManager.persist(new WebCrawlingStrategyJPA((WebCrawlingSimpleStrategy) wcsi));
    }

    @Override
    public void refreshWebCrawlingStrategy(IWebCrawlingStrategy wcsi) {
        DatabaseManager.refresh(new WebCrawlingStrategyJPA((WebCrawlingSimpleStrategy) wcsi));
    }

    /**
     * The strategy is loaded by name, which stays fixed, and the commit writes the changes made to
     * the managed instance. Six fields are replaced: description, algorithm, maximum depth,
     * maximum URL count and delay, plus the seed. The seed is set as a new entity built from the
     * model's current seed, not as one looked up in this manager.
     */
    @Override
    public void editWebCrawlingStrategy(IWebCrawlingStrategy wcsi) {
        EntityManager entitymanager = DatabaseManager.getFactory().createEntityManager();
        entitymanager.getTransaction().begin();
        WebCrawlingStrategyJPA wcsjpa = entitymanager.find(WebCrawlingStrategyJPA.class, wcsi.getStrategyName());
        wcsjpa.setDescription(wcsi.getDescription());
        wcsjpa.setCrawlingSeed(new WebCrawlingSeedJPA(wcsi.getSeed()));
        wcsjpa.setAlgorithm(wcsi.getAlgorithm());
        wcsjpa.setMaxDepth(wcsi.getMaxDepth());
        wcsjpa.setMaxNumUrl(wcsi.getMaxNumUrl());
        wcsjpa.setDelay(wcsi.getDelay());
        entitymanager.getTransaction().commit();
        entitymanager.close();
    }

    /**
     * A name that is not stored raises ENTRY_NOT_FOUND before anything is removed.
     */
    @Override
    public void deleteWebCrawlingStrategy(String name) throws DatabaseException {
        EntityManager entitymanager = DatabaseManager.getFactory().createEntityManager();
        entitymanager.getTransaction().begin();
        WebCrawlingStrategyJPA wcsjpa = entitymanager.find(WebCrawlingStrategyJPA.class, name);
        if (wcsjpa == null) {
            throw new DatabaseException(DatabaseException.ENTRY_NOT_FOUND);
        }
        entitymanager.remove(wcsjpa);
        entitymanager.getTransaction().commit();
        entitymanager.close();
    }

    /**
     * A read runs without a transaction. A missing name raises ENTRY_NOT_FOUND, otherwise the
     * entity rebuilds the strategy.
     */
    @Override
    public IWebCrawlingStrategy getWebCrawlingStrategy(String name) throws DatabaseException, MalformedURLException {
        EntityManager entitymanager = DatabaseManager.getFactory().createEntityManager();
        WebCrawlingStrategyJPA wcsjpa = entitymanager.find(WebCrawlingStrategyJPA.class, name);
        entitymanager.close();
        if (wcsjpa == null) {
            throw new DatabaseException(DatabaseException.ENTRY_NOT_FOUND);
        }
        return wcsjpa.getWebCrawlingStrategy();
    }
    
    /**
     * When no strategies are stored, the result is an empty list. Otherwise the list holds one
     * rebuilt strategy per entity, in query order.
     */
    @Override
    public List<IWebCrawlingStrategy> getAllWebCrawlingStrategy() throws MalformedURLException {
        EntityManager entitymanager = DatabaseManager.getFactory().createEntityManager();
        List<IWebCrawlingStrategy> wcss = new ArrayList<>();
        Query query = entitymanager.createQuery("SELECT e FROM WebCrawlingStrategyJPA e");
        List<WebCrawlingStrategyJPA> wcsJPAs = query.getResultList();
        entitymanager.close();
        for (WebCrawlingStrategyJPA wcsJPA : wcsJPAs) {
            wcss.add(wcsJPA.getWebCrawlingStrategy());
        }
        return wcss;
    }

}
