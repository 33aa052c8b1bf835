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
	public static void persist(Object object) throws PersistenceException{
		// Each operation opens, commits and closes its own EntityManager, so no object stays
		// managed between calls. The static field only points to the latest one.
		entitymanager = factory.createEntityManager();
		entitymanager.getTransaction().begin();
		entitymanager.persist(object);
		entitymanager.getTransaction().commit();
		entitymanager.close();
	}
	
	/**
	 * Refresh an object on database.
	 * 
	 * @param object	object to refresh
	 */
	public static void refresh(Object object){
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
	public static void remove(Object object){
		entitymanager = factory.createEntityManager();
		entitymanager.getTransaction().begin();
		entitymanager.remove(object);
		entitymanager.getTransaction().commit();
		entitymanager.close();
	}
}
