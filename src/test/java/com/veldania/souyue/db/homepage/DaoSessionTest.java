/*
 * Round-trips a home list entry and a user's read mark through a greenDAO session on a real SQLite
 * file. The test creates the tables, builds the session from one DaoConfig per DAO, writes both
 * rows, clears the session's cache, and reads the rows back by query and by key.
 */
package com.veldania.souyue.db.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaoSessionTest {

	@Test
	public void aUsersReadMarkOnAHomeListEntryIsStoredAndReadBack() {
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("homepage.db", 0, null);
		HomeListDao.createTable(db, true);
		UserHomeListDao.createTable(db, true);
		Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> configs = new HashMap<>();
		configs.put(HomeListDao.class, new DaoConfig(db, HomeListDao.class));
		configs.put(UserHomeListDao.class, new DaoConfig(db, UserHomeListDao.class));
		// A Session identity scope caches loaded entities; clear() empties that cache, so the
		// later reads build new objects from the database, as assertNotSame checks.
		DaoSession session = new DaoSession(db, IdentityScopeType.Session, configs);

		HomeList entry = new HomeList();
		entry.setId_type_time("42_news_1400000000");
		entry.setContent("{\"title\":\"公司新闻\"}");
		session.insert(entry);
		// The key is the user id joined to the entry's id_type_time, "1000" + "_" +
		// "42_news_1400000000"; the same entry with user 1001 has no row, so that load returns
		// null.
		UserHomeList mark = new UserHomeList("1000_42_news_1400000000", "1000", entry.getId_type_time(), "1");
		session.insertOrReplace(mark);
		session.clear();

		UserHomeList read = session.getUserHomeListDao().queryBuilder()
				.where(UserHomeListDao.Properties.Userid.eq("1000"), UserHomeListDao.Properties.Id_type_time.eq(entry.getId_type_time())).unique();
		assertNotSame(mark, read);
		assertEquals("1", read.getRead());
		assertEquals("{\"title\":\"公司新闻\"}", session.getHomeListDao().load(entry.getId()).getContent());
		assertNull(session.getUserHomeListDao().load("1001_42_news_1400000000"));
		db.close();
	}
}
