/*
 * Persists crawl URLs through JPA by converting between the WebCrawlingURL model and its
 * WebCrawlingURLJPA entity, which uses the URL text as its key. Create and refresh hand a freshly
 * built entity to DatabaseManager. Edit, delete and both lookups open their own EntityManager from
 * the shared factory and close it before a normal return. Converting an entity back into a model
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
import uoc.tfg.jpa.news.webcrawling.WebCrawlingURLJPA;
import uoc.tfg.model.news.webcrawler.WebCrawlingURL;

public class WebCrawlingURLManager implements IWebCrawlingURLManager {

    @Override
    public void newWebCrawlingURL(WebCrawlingURL wcu) {
        DatabaseManager.persist(new WebCrawlingURLJPA(wcu));
    }

    @Override
    public void refreshWebCrawlingURL(WebCrawlingURL wcu) {
        DatabaseManager.refresh(new WebCrawlingURLJPA(wcu));
    }

    /**
     * The entity is found by the URL text from getUrlText, so the address itself cannot be changed
     * here. Only the display name and the description are updated, and the commit writes them from
     * the managed instance.
     */
    @Override
    public void editWebCrawlingURL(WebCrawlingURL wcu) {
        EntityManager entitymanager = DatabaseManager.getFactory().createEntityManager();
        entitymanager.getTransaction().begin();
        WebCrawlingURLJPA wcujpa = entitymanager.find(WebCrawlingURLJPA.class, wcu.getUrlText());
        wcujpa.setUrlName(wcu.getName());
        wcujpa.setDescription(wcu.getDescription());
        entitymanager.getTransaction().commit();
        entitymanager.close();
    }

    /**
     * A URL that is not stored raises ENTRY_NOT_FOUND before anything is removed.
     */
    @Override
    public void deleteWebCrawlingURL(String url) throws DatabaseException {
        EntityManager entitymanager = DatabaseManager.getFactory().createEntityManager();
        entitymanager.getTransaction().begin();
        WebCrawlingURLJPA wcujpa = entitymanager.find(WebCrawlingURLJPA.class, url);
        if (wcujpa == null) {
            throw new DatabaseException(DatabaseException.ENTRY_NOT_FOUND);
        }
        entitymanager.remove(wcujpa);
        entitymanager.getTransaction().commit();
        entitymanager.close();
    }

    /**
     * A read runs without a transaction. A missing URL raises ENTRY_NOT_FOUND, otherwise the
     * stored text is rebuilt into a model URL.
     */
    @Override
    public WebCrawlingURL getWebCrawlingURL(String url) throws DatabaseException, MalformedURLException {
        EntityManager entitymanager = DatabaseManager.getFactory().createEntityManager();
        WebCrawlingURLJPA wcujpa = entitymanager.find(WebCrawlingURLJPA.class, url);
        entitymanager.close();
        if (wcujpa == null) {
            throw new DatabaseException(DatabaseException.ENTRY_NOT_FOUND);
        }
        return wcujpa.getWebCrawlingURL();
    }

    /**
     * When nothing is stored, the result is an empty list. Otherwise the list holds one converted
     * model per entity, in query order.
     */
    @Override
    public List<WebCrawlingURL> getAllWebCrawlingURL() throws MalformedURLException {
        EntityManager entitymanager = DatabaseManager.getFactory().createEntityManager();
        List<WebCrawlingURL> wcus = new ArrayList<>();
        Query query = entitymanager.createQuery("SELECT e FROM WebCrawlingURLJPA e");
        List<WebCrawlingURLJPA> wcuJPAs = query.getResultList();
        entitymanager.close();
        for (WebCrawlingURLJPA wcuJPA : wcuJPAs) {
            wcus.add(wcuJPA.getWebCrawlingURL());
        }
        return wcus;
    }

}
