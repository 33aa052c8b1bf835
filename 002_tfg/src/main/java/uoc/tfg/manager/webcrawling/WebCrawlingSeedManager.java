/*
 * Persists crawl seeds through JPA by converting between the WebCrawlingSeed model and its
 * WebCrawlingSeedJPA entity, which uses the seed name as its key. Create and refresh hand a
 * freshly built entity to DatabaseManager. Edit, delete and both lookups open their own
 * EntityManager from the shared factory and close it before a normal return. Lookups convert
 * entities back into models and can raise MalformedURLException while rebuilding URLs.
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
import uoc.tfg.model.news.webcrawler.WebCrawlingSeed;

public class WebCrawlingSeedManager implements IWebCrawlingSeedManager {

    @Override
    public void newWebCrawlingSeed(WebCrawlingSeed wcfs) {
        DatabaseManager.persist(new WebCrawlingSeedJPA(wcfs));
    }

    @Override
    public void refreshWebCrawlingSeed(WebCrawlingSeed wcfs) {
        DatabaseManager.refresh(new WebCrawlingSeedJPA(wcfs));
    }

    /**
     * The entity is loaded by name inside a transaction. Because the setters act on that managed
     * instance, the commit writes them without any merge call. Only the description and the URL
     * list change; the name is the key and stays as stored.
     */
    @Override
    public void editWebCrawlingSeed(WebCrawlingSeed wcfs) {
        EntityManager entitymanager = DatabaseManager.getFactory().createEntityManager();
        entitymanager.getTransaction().begin();
        WebCrawlingSeedJPA wcsjpa = entitymanager.find(WebCrawlingSeedJPA.class, wcfs.getName());
        wcsjpa.setDescription(wcfs.getDescription());
        wcsjpa.setCrawlingURLs(wcfs.getURLs());
        entitymanager.getTransaction().commit();
        entitymanager.close();
    }

    /**
     * A name that is not stored raises ENTRY_NOT_FOUND before anything is removed.
     */
    @Override
    public void deleteWebCrawlingSeed(String name) throws DatabaseException {
        EntityManager entitymanager = DatabaseManager.getFactory().createEntityManager();
        entitymanager.getTransaction().begin();
        WebCrawlingSeedJPA wcsjpa = entitymanager.find(WebCrawlingSeedJPA.class, name);
        if (wcsjpa == null) {
            throw new DatabaseException(DatabaseException.ENTRY_NOT_FOUND);
        }
        entitymanager.remove(wcsjpa);
        entitymanager.getTransaction().commit();
        entitymanager.close();
    }

    /**
     * A read runs without a transaction. A missing name raises ENTRY_NOT_FOUND, otherwise the
     * entity is turned back into a model seed.
     */
    @Override
    public WebCrawlingSeed getWebCrawlingSeed(String name) throws DatabaseException, MalformedURLException {
        EntityManager entitymanager = DatabaseManager.getFactory().createEntityManager();
        WebCrawlingSeedJPA wcsjpa = entitymanager.find(WebCrawlingSeedJPA.class, name);
        entitymanager.close();
        if (wcsjpa == null) {
            throw new DatabaseException(DatabaseException.ENTRY_NOT_FOUND);
        }
        return wcsjpa.getWebCrawlingSeed();
    }

    /**
     * Runs the query, closes the manager, then converts each entity in query order. When no seeds
     * are stored, the result is an empty list.
     */
    @Override
    public List<WebCrawlingSeed> getAllWebCrawlingSeed() throws MalformedURLException {
        EntityManager entitymanager = DatabaseManager.getFactory().createEntityManager();
        List<WebCrawlingSeed> wcss = new ArrayList<>();
        Query query = entitymanager.createQuery("SELECT e FROM WebCrawlingSeedJPA e");
        List<WebCrawlingSeedJPA> wcsJPAs = query.getResultList();
        entitymanager.close();
        for (WebCrawlingSeedJPA wcsJPA : wcsJPAs) {
            wcss.add(wcsJPA.getWebCrawlingSeed());
        }
        return wcss;
        
    }

}
