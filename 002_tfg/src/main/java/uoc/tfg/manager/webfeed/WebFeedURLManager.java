/*
 * Stores feed URLs through JPA, with the URL text as the entity key. Each method takes a fresh
 * EntityManager from DatabaseManager's factory. Create and refresh wrap the model in a new
 * WebFeedURLJPA and hand it to DatabaseManager, while edit and delete run in their own
 * transaction. Reads turn stored entities back into WebFeedURL objects.
 */
package uoc.tfg.manager.webfeed;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import uoc.tfg.exception.DatabaseException;
import uoc.tfg.jpa.DatabaseManager;
import uoc.tfg.jpa.news.webfeed.WebFeedURLJPA;
import uoc.tfg.model.news.webfeed.WebFeedURL;

/**
 * This class implements the methods defined on the {@link IWebFeedURLManager} interface, storing the web feed URLs on the database.
 */
public class WebFeedURLManager implements IWebFeedURLManager {

    public WebFeedURLManager() {
    }

    @Override
    public void newWebFeedURL(WebFeedURL wf) {
        DatabaseManager.persist(new WebFeedURLJPA(wf));
    }

    @Override
    public void refreshWebFeedURL(WebFeedURL wf) {
        // The refresh is given a newly built wrapper rather than an entity found by key; what
        // refresh does with it is decided inside DatabaseManager.
        DatabaseManager.refresh(new WebFeedURLJPA(wf));
    }

    @Override
    public void editWebFeedURL(WebFeedURL wfu) {
        EntityManager entitymanager = DatabaseManager.getFactory().createEntityManager();
        entitymanager.getTransaction().begin();

        // Select the URL to be edited
        WebFeedURLJPA wfujpa = entitymanager.find(WebFeedURLJPA.class, wfu.getUrlText());

        // Update URL's data on the DB
        wfujpa.setUrlName(wfu.getName());
        wfujpa.setUrlDescription(wfu.getDescription());

        // The lookup used getUrlText, so the URL text itself is never changed here and must
        // already be stored. The format enum is saved as its toString text, alongside the new last
        // poll time.
        wfujpa.setUrlFormat(wfu.getWebFeedformat().toString());
        wfujpa.setLastpoll(wfu.getLastPoll());

        entitymanager.getTransaction().commit();
        entitymanager.close();
    }

    @Override
    public void deleteWebFeedURL(String url) throws DatabaseException {
        EntityManager entitymanager = DatabaseManager.getFactory().createEntityManager();
        entitymanager.getTransaction().begin();

        // Find URL on the database and delete it
        WebFeedURLJPA wfuJPA = entitymanager.find(WebFeedURLJPA.class, url);
        if (wfuJPA != null) {
            entitymanager.remove(wfuJPA);
        } else {

            // Throwing before commit means nothing is removed when the URL text is not stored.
            throw new DatabaseException(DatabaseException.ENTRY_NOT_FOUND);
        }
        entitymanager.getTransaction().commit();
        entitymanager.close();
    }

    @Override
    public WebFeedURL getWebFeedURL(String uri) throws DatabaseException, MalformedURLException {
        EntityManager entitymanager = DatabaseManager.getFactory().createEntityManager();
        WebFeedURLJPA wfuJPA = entitymanager.find(WebFeedURLJPA.class, uri);
        if (wfuJPA != null) {
            // Converting back to the model may raise MalformedURLException, which goes straight to
            // the caller.
            return wfuJPA.getWebFeedURL();

        } else {
            throw new DatabaseException(DatabaseException.ENTRY_NOT_FOUND);
        }
    }

    @Override
    public List<WebFeedURL> getAllWebFeedURL() throws MalformedURLException {
        EntityManager entitymanager = DatabaseManager.getFactory().createEntityManager();
        List<WebFeedURL> wfus = new ArrayList<WebFeedURL>();

        Query query = entitymanager.createQuery("SELECT e FROM WebFeedURLJPA e");
        List<WebFeedURLJPA> wfuJPAs = query.getResultList();
        // Every stored URL is converted in query order. An empty table gives an empty list, and a
        // MalformedURLException from any entry ends the call.
        for (WebFeedURLJPA wfuJPA : wfuJPAs) {
            wfus.add(wfuJPA.getWebFeedURL());
        }
        return wfus;
    }

}
