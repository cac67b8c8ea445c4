/*
 * Maps UserHomeList read marks to USER_HOME_LIST rows for greenDAO. The primary key is the text
 * USERID_IDENTIFY, not a generated number. All four columns are text, so bindValues binds them in
 * one loop, and readEntity reads each one through readKey, which returns a nullable string. The
 * Properties ordinals, bind indexes 1 to 4 and cursor offsets 0 to 3 all follow the same column
 * order.
 */
package com.veldania.souyue.db.homepage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO of table USER_HOME_LIST: a user's read mark on a home-list entry, keyed by userid_identify.
 */
public class UserHomeListDao extends AbstractDao<UserHomeList, String> {

	public static final String TABLENAME = "USER_HOME_LIST";

	public static class Properties {
		public final static Property Userid_identify = new Property(0, String.class, "userid_identify", true, "USERID_IDENTIFY");
		public final static Property Userid = new Property(1, String.class, "userid", false, "USERID");
		public final static Property Id_type_time = new Property(2, String.class, "id_type_time", false, "ID_TYPE_TIME");
		public final static Property Read = new Property(3, String.class, "read", false, "READ");
	}

	public UserHomeListDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// Because the key is NOT NULL, an entity needs userid_identify before insert; left
		// unbound, it would be NULL and SQLite rejects the row.
		db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'USER_HOME_LIST' ("
				+ "'USERID_IDENTIFY' TEXT PRIMARY KEY NOT NULL, 'USERID' TEXT, 'ID_TYPE_TIME' TEXT, 'READ' TEXT);");
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, UserHomeList entity) {
		stmt.clearBindings();
		// The array order must match the columns: values[i] goes to bind index i + 1, so getRead()
		// at i = 3 binds column 4, READ.
		String[] values = { entity.getUserid_identify(), entity.getUserid(), entity.getId_type_time(), entity.getRead() };
		for (int i = 0; i < values.length; i++) {
			if (values[i] != null) {
				stmt.bindString(i + 1, values[i]);
			}
		}
	}

	@Override
	protected String readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset) ? null : cursor.getString(offset);
	}

	@Override
	protected UserHomeList readEntity(Cursor cursor, int offset) {
		UserHomeList entity = new UserHomeList();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	protected void readEntity(Cursor cursor, UserHomeList entity, int offset) {
		entity.setUserid_identify(readKey(cursor, offset));
		// readKey also serves the non-key columns because all it does is read a nullable string at
		// the given offset.
		entity.setUserid(readKey(cursor, offset + 1));
		entity.setId_type_time(readKey(cursor, offset + 2));
		entity.setRead(readKey(cursor, offset + 3));
	}

	@Override
	protected String updateKeyAfterInsert(UserHomeList entity, long rowId) {
		// The key comes from the entity, not from SQLite, so the insert's row id is ignored.
		return entity.getUserid_identify();
	}

	@Override
	protected String getKey(UserHomeList entity) {
		return entity.getUserid_identify();
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
}
