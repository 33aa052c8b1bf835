/*
 * Stores feed subscriptions through JPA, using the subscription name as the entity key. Each
 * method opens its own EntityManager from DatabaseManager's factory. Edit and delete run inside a
 * transaction, while the reads convert stored entities back into WebFeedSubscription model
 * objects. An unknown name on delete or single fetch surfaces as DatabaseException with
 * ENTRY_NOT_FOUND.
 */
package uoc.tfg.manager.webfeed;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import uoc.tfg.exception.DatabaseException;
import uoc.tfg.jpa.DatabaseManager;
import uoc.tfg.jpa.news.webfeed.WebFeedSubscriptionJPA;
import uoc.tfg.model.news.webfeed.WebFeedSubscription;

public class WebFeedSubscriptionManager implements IWebFeedSubscriptionManager {

    public WebFeedSubscriptionManager() {
    }

    @Override
    public void newWebFeedSubscription(WebFeedSubscription wfs) {
        DatabaseManager.persist(new WebFeedSubscriptionJPA(wfs));
    }

    @Override
    public void editWebFeedSubscription(WebFeedSubscription wfs) {
        EntityManager entitymanager = DatabaseManager.getFactory().createEntityManager();
        entitymanager.getTransaction().begin();

        // Select the subscription to be edited
        WebFeedSubscriptionJPA wfsjpa = entitymanager.find(WebFeedSubscriptionJPA.class, wfs.getName());

        // Update subscription's data on the DB
        wfsjpa.setSubscriptionName(wfs.getName());
        // The entity was looked up by the incoming name, so setting the name again leaves the key
        // unchanged and a subscription cannot be renamed here. The name must already be stored,
        // because find returns null for an unknown key.
        wfsjpa.setSubscriptionDescription(wfs.getDescription());

        wfsjpa.setPollinterval(wfs.getPollInterval());
        wfsjpa.setUrls(wfs.getUrls());

        // The found entity is managed by this EntityManager, so the setter changes above are
        // written on commit without a merge.
        entitymanager.getTransaction().commit();
        entitymanager.close();
    }

    @Override
    public void deleteWebFeedSubscription(String name) throws DatabaseException {
        EntityManager entitymanager = DatabaseManager.getFactory().createEntityManager();
        entitymanager.getTransaction().begin();

        // Find subscription on the database and delete it
        WebFeedSubscriptionJPA wfsJPA = entitymanager.find(WebFeedSubscriptionJPA.class, name);
        if (wfsJPA != null) {
            entitymanager.remove(wfsJPA);
        } else {

            // The exception is thrown before commit, so nothing is removed when the name is
            // unknown.
            throw new DatabaseException(DatabaseException.ENTRY_NOT_FOUND);
        }
        entitymanager.getTransaction().commit();
        entitymanager.close();

    }

    @Override
    public WebFeedSubscription getWebFeedSubscription(String name) throws DatabaseException, MalformedURLException {
        EntityManager entitymanager = DatabaseManager.getFactory().createEntityManager();
        WebFeedSubscriptionJPA wfsJPA = entitymanager.find(WebFeedSubscriptionJPA.class, name);
        // The entity manager is closed before the entity is converted, so getWebFeedSubscription
        // runs on a detached entity.
        entitymanager.close();
        if (wfsJPA != null) {
            return wfsJPA.getWebFeedSubscription();
        } else {
            throw new DatabaseException(DatabaseException.ENTRY_NOT_FOUND);

        }
    }

    @Override
    public List<WebFeedSubscription> getAllWebFeedSubscription() throws MalformedURLException {
        EntityManager entitymanager = DatabaseManager.getFactory().createEntityManager();
        List<WebFeedSubscription> wfss = new ArrayList<WebFeedSubscription>();

        Query query = entitymanager.createQuery("SELECT e FROM WebFeedSubscriptionJPA e");
        List<WebFeedSubscriptionJPA> wfsJPAs = query.getResultList();
        entitymanager.close();

        // An empty table yields an empty list. A MalformedURLException from converting any entry
        // ends the loop and propagates, so no partial list is returned.
        for (WebFeedSubscriptionJPA wfsJPA : wfsJPAs) {
            wfss.add(wfsJPA.getWebFeedSubscription());
        }
        return wfss;
    }

}
