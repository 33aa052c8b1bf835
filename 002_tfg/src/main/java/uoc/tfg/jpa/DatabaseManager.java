package uoc.tfg.jpa;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.persistence.PersistenceException;

/**
 * 
 * Database manager with static methods to execute actions on database.
 *
 */
public class DatabaseManager {

	/**
	 * Factory of the database
	 */
	private static EntityManagerFactory factory = Persistence.createEntityManagerFactory("ApplicationTFG");
	/**
	 * Entity manager of the last operation
	 */
	private static EntityManager entitymanager;
	
	/**
	 * 
	 * @return entity manager factory instance
	 */
	public static EntityManagerFactory getFactory(){
		// The factory is built once, at class load, from the "ApplicationTFG" persistence unit. If
		// that fails, the first use of this class raises ExceptionInInitializerError.
		return factory;
	}
	
	/**
	 * Persist an object on database.
	 * 
	 * @param object	object to persist
	 * @throws PersistenceException
	 */
	public static synchronized void persist(Object object) throws PersistenceException{
		// Each operation opens, commits and closes its own EntityManager, so no object stays
		// managed between calls. The static field only points to the latest one, so the
		// operations run one at a time (the crawler and the feed readers store from their threads).
		entitymanager = factory.createEntityManager();
		try {
			entitymanager.getTransaction().begin();
			entitymanager.persist(object);
			entitymanager.getTransaction().commit();
		} finally {
			// A failed persist leaves the transaction open; a failed commit has rolled it back.
			if (entitymanager.getTransaction().isActive())
				entitymanager.getTransaction().rollback();
			entitymanager.close();
		}
	}
	
	/**
	 * Refresh an object on database.
	 * 
	 * @param object	object to refresh
	 */
	public static synchronized void refresh(Object object){
		entitymanager = factory.createEntityManager();
		entitymanager.getTransaction().begin();
		entitymanager.refresh(object);
		entitymanager.getTransaction().commit();
		entitymanager.close();
	}
	
	/**
	 * Remove an object on database.
	 * 
	 * @param object	object to remove
	 */
	public static synchronized void remove(Object object){
		entitymanager = factory.createEntityManager();
		try {
			entitymanager.getTransaction().begin();
			// The object comes detached from an earlier entity manager: remove its copy in this one.
			entitymanager.remove(entitymanager.merge(object));
			entitymanager.getTransaction().commit();
		} finally {
			if (entitymanager.getTransaction().isActive())
				entitymanager.getTransaction().rollback();
			entitymanager.close();
		}
	}
}
