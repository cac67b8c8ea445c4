/*
 * Maps HomeList objects to rows of HOME_LIST for greenDAO's AbstractDao. createTable defines the
 * three columns, bindValues writes an entity into a statement, and the readEntity methods rebuild
 * an entity from a cursor row. The column order _id, ID_TYPE_TIME, CONTENT is shared by the
 * Properties ordinals, the bind indexes 1 to 3, the cursor offsets 0 to 2 and the CREATE
 * statement, so a change must be made in all four.
 */
package com.veldania.souyue.db.homepage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO of table HOME_LIST: the home-list entries.
 */
public class HomeListDao extends AbstractDao<HomeList, Long> {

	public static final String TABLENAME = "HOME_LIST";

	public static class Properties {
		/**
		 * true marks _id as the primary key; because the column autoincrements, a null id lets
		 * SQLite choose it.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Id_type_time = new Property(1, String.class, "id_type_time", false, "ID_TYPE_TIME");
		public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
	}

	public HomeListDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'HOME_LIST' ("
				+ "'_id' INTEGER PRIMARY KEY AUTOINCREMENT, 'ID_TYPE_TIME' TEXT, 'CONTENT' TEXT);");
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, HomeList entity) {
		// Clearing first means that a null field stays unbound and is written as NULL, not as a
		// value bound earlier on the same statement.
		stmt.clearBindings();
		if (entity.getId() != null) {
			stmt.bindLong(1, entity.getId());
		}
		if (entity.getId_type_time() != null) {
			stmt.bindString(2, entity.getId_type_time());
		}
		if (entity.getContent() != null) {
			stmt.bindString(3, entity.getContent());
		}
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		// offset is the cursor column of this entity's first field; the other fields follow it.
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	@Override
	protected HomeList readEntity(Cursor cursor, int offset) {
		HomeList entity = new HomeList();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	protected void readEntity(Cursor cursor, HomeList entity, int offset) {
		entity.setId(readKey(cursor, offset));
		entity.setId_type_time(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
	}

	@Override
	protected Long updateKeyAfterInsert(HomeList entity, long rowId) {
		// The new row id becomes the entity's id after the insert, so a later update or delete
		// finds the row.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	protected Long getKey(HomeList entity) {
		return entity.getId();
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
}
