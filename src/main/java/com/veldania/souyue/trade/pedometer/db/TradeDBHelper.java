/*
 * Opens the trade pedometer SQLite database and creates its one step-record table the first time
 * the file is made.
 */
package com.veldania.souyue.trade.pedometer.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.veldania.souyue.MainApplication;

public class TradeDBHelper extends SQLiteOpenHelper {
	public static final String NAME = "trade_ped.db"; // 数据库名字
	public static final int VERSION = 1; // 版本号
	protected SQLiteDatabase db; // 数据库
	/**
	 * If not exists makes rerunning this statement leave an existing table and its rows untouched.
	 */
	public static final String HISTTABLE = "create table if not exists ped_info("
			+ "_id INTEGER PRIMARY KEY,"
			+ "date TEXT," // 计步日期,以天为单位
			+ "step INTEGER," // 计步步数
			+ "time INTEGER," // 用时，单个比赛的有,比赛时固有私有变量
			+ "calory FLOAT," // 卡路里
			+ "distance FLOAT," // 距离
			+ "lat TEXT," // 纬度
			+ "lng TEXT," // 经度
			+ "over INTEGER," // 比赛是否结束,1结束，比赛时固有私有变量
			+ "flag TEXT," // 用于比赛时和平时计步if-else,,比赛时固有私有变量
			+ "racetype INTEGER," // 比赛类型,比赛时固有私有变量
			+ "username TEXT" + ")";

	public TradeDBHelper() {
		super(MainApplication.getInstance(), NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(HISTTABLE);
	}

	/**
	 * Runs only when VERSION rises above the stored version; the empty body keeps the old schema.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
