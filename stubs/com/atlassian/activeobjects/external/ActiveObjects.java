package com.atlassian.activeobjects.external;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.java.ao.EntityManager;
import net.java.ao.Query;
import net.java.ao.RawEntity;
import net.java.ao.schema.UnderscoreFieldNameConverter;

/**
 * Stand-in for Atlassian's ActiveObjects: a thin class over ActiveObjects'
 * EntityManager on an in-memory HSQLDB database, with the tables of the
 * entities it is given.
 */
public class ActiveObjects {

	private static final Logger AO_LOG = Logger.getLogger("net.java.ao");
	private static final AtomicInteger DATABASES = new AtomicInteger();

	private final EntityManager entityManager;

	@SafeVarargs
	public ActiveObjects(Class<? extends RawEntity<?>>... entities) {
		AO_LOG.setLevel(Level.WARNING);
		entityManager = new EntityManager("jdbc:hsqldb:mem:ao" + DATABASES.incrementAndGet(), "sa", "");
		entityManager.setFieldNameConverter(new UnderscoreFieldNameConverter(true));
		try {
			entityManager.migrate(entities);
		} catch (SQLException ex) {
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * Takes no DBParam values, unlike Atlassian's create(type, params...).
	 */
	public <T extends RawEntity<K>, K> T create(Class<T> type) {
		try {
			return entityManager.create(type);
		} catch (SQLException ex) {
			throw new IllegalStateException(ex);
		}
	}

	public <T extends RawEntity<K>, K> T[] find(Class<T> type, Query query) {
		try {
			return entityManager.find(type, query);
		} catch (SQLException ex) {
			throw new IllegalStateException(ex);
		}
	}

	public void delete(RawEntity<?>... entities) {
		try {
			entityManager.delete(entities);
		} catch (SQLException ex) {
			throw new IllegalStateException(ex);
		}
	}

}
