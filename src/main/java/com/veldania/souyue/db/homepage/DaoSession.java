/*
 * Opens one greenDAO session over a SQLite database that owns the DAOs for HomeList and
 * UserHomeList rows. The constructor takes each DAO's config from the passed map, clones it, and
 * gives the clone its own identity scope of the requested type. It then builds each DAO against
 * this session and registers it under its entity class. clear() empties both identity scopes.
 */
package com.veldania.souyue.db.homepage;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO: knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

	private final DaoConfig homeListDaoConfig;
	private final DaoConfig userHomeListDaoConfig;

	private final HomeListDao homeListDao;
	private final UserHomeListDao userHomeListDao;

	public DaoSession(SQLiteDatabase db, IdentityScopeType type,
			Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
		super(db);

		// The map's config is cloned rather than used as is, so the scope made below belongs to
		// this session alone. A map without an entry for the DAO class fails here with a
		// NullPointerException.
		homeListDaoConfig = daoConfigMap.get(HomeListDao.class).clone();
		homeListDaoConfig.initIdentityScope(type);

		userHomeListDaoConfig = daoConfigMap.get(UserHomeListDao.class).clone();
		userHomeListDaoConfig.initIdentityScope(type);

		homeListDao = new HomeListDao(homeListDaoConfig, this);
		userHomeListDao = new UserHomeListDao(userHomeListDaoConfig, this);

		registerDao(HomeList.class, homeListDao);
		registerDao(UserHomeList.class, userHomeListDao);
	}

	/**
	 * Only the cached entity instances held by the two identity scopes are dropped; rows in the
	 * database are left as they are.
	 */
	public void clear() {
		homeListDaoConfig.getIdentityScope().clear();
		userHomeListDaoConfig.getIdentityScope().clear();
	}

	public HomeListDao getHomeListDao() {
		return homeListDao;
	}

	public UserHomeListDao getUserHomeListDao() {
		return userHomeListDao;
	}

}
