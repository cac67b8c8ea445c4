/*
 * Stores pedometer snapshots in the ped_info SQLite table and reads them back as per-bucket,
 * per-day, per-week and multi-week totals, or as JSON day summaries, for the user whose name most
 * methods read from shared preferences and Base64-decode on each call. The statistics methods
 * treat a row's step, time, calory and distance as running totals, so a period's figure is its
 * last row or its difference from the previous period's last row. The month method builds on the
 * week method and the year method on the month method. getHistoryNoSend finds the day span with
 * daysBetween and turns each day's rows into JSON through getObjectByCursor. All calls share the
 * singleton's db handle and username field, and replaceWith swaps the database file under that
 * handle.
 */
package com.veldania.souyue.trade.pedometer.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.amap.api.maps.model.LatLng;
import com.upyun.api.utils.Base64Coder;
import com.veldania.souyue.net.DeviceInfo;
import com.veldania.souyue.trade.pedometer.activity.PedHomeActivity;
import com.veldania.souyue.trade.pedometer.model.StepItem;
import com.veldania.souyue.trade.util.TradeSharedPreferences;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.StringUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance holds the open database; the username field is rewritten by almost every
 * method before it queries.
 */
public class TradeDBUtil {
	private static TradeDBUtil instance = null;  
	/**
	 * Synchronized so that two threads calling first at the same moment still create one instance
	 * and open the database only once.
	 */
	public static synchronized TradeDBUtil getInstance(){
		if( instance == null ){
			instance = new TradeDBUtil();   
		}
		return instance; 
	}
	
	/**
	 * Default value; getHistoryNoSend overwrites it from preferences, and getObjectByCursor reads
	 * it into each JSON record as "threshold".
	 */
	double UPPERTHRESHOLDVALUE = 10.5; //上限阀值
	public TradeDBHelper helper = new TradeDBHelper();
	/**
	 * Opened when the instance is built; replaceWith assigns a new handle here after swapping the
	 * file.
	 */
	public SQLiteDatabase db = helper.getWritableDatabase();
	public String username;
	
	/**
	 * Inserts one row; over and flag come from the arguments, not from the item. With no stored
	 * user name nothing is written and no error is raised.
	 */
	public void saveRecord(StepItem item, int over, String flag){
		username = Base64Coder.decodeString(SYSharedPreferences.getInstance().getString("trade_username", ""));
		if(!StringUtils.isEmpty(username)){
			String sql = "insert into ped_info"
					+ "(date,step,time,calory,distance,lat,lng,over,flag,racetype,username)"
					+ "values(?,?,?,?,?,?,?,?,?,?,?)";			
			db.execSQL(sql, new Object[]{item.date, item.step, item.time, 
					item.calory, item.distance, item.lat, item.lng, over, flag, item.racetype, username});
		}
	}
	
	/**
	 * True when at least one row matches flag, user and over. An empty flag or user name, or an
	 * exception while counting, gives false, and the cursor is closed in every path.
	 */
	public boolean selectExistData(String flag, String over){
		username = Base64Coder.decodeString(SYSharedPreferences.getInstance().getString("trade_username", ""));
		if(!StringUtils.isEmpty(flag)&&!StringUtils.isEmpty(username)){
			String sqlStr = "select date,step,time,calory,distance,lat,lng"
					   + " from ped_info where flag=? and username=? and over=?";
			Cursor cursor = db.rawQuery(sqlStr, new String[]{flag, username, over});
			try{
				if(cursor.getCount() > 0){
					return true;
				}
			}catch(Exception e){
				
			}finally{
				cursor.close();
			}
		}
		return false;
	}
	
	/**
	 * Removes every row with this flag, whatever user it belongs to.
	 */
	public void deleteNoUseData(String flag){
		String sql = "delete from ped_info where flag=?";
		db.execSQL(sql, new String[]{flag});
	}

	/*
	 * *******************select******************* 以下为select相应的方法
	 */
	
	/**
	 * 通过 date, step, cal, dis 4个字段查找数据
	 */
	public List<StepItem> selectByDayfromStatisticTwo(){
		// Splits today into 4-hour buckets up to the current one and reports each bucket's
		// figures. At 09:xx, hour/4+1 = 3 buckets cover 00–03, 04–07 and 08–11. The list starts
		// with a blank item, so bucket k sits at index k+1.
		username = Base64Coder.decodeString(SYSharedPreferences.getInstance().getString("trade_username", ""));
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		List<StepItem> list = new ArrayList<StepItem>();
		if(!StringUtils.isEmpty(username)){
			StepItem sitem = new StepItem();
			list.add(sitem);
			Cursor cursor = null;
			long time = System.currentTimeMillis();
			Date dateTemp = new Date(time);
			int hour = dateTemp.getHours();
			int num = hour/4 + 1;
			String nowTime = PedHomeActivity.toYear(time, "yyyy-MM-dd");
			String sqlStr = "select date,step,time,calory,distance,lat,lng,over,flag from "       
					+ "ped_info where date between ? and ? and username=? order by  date asc ";
			StepItem item = null;
			String t1 = "";
			String t2 = "";
			StepItem temp = null;
			for(int i = 0; i < num; i ++ ){
				item = new StepItem();
				// The literal 10 decides zero padding: i=0, 1, 2 give "00", "04", "08", and i=3
				// gives 12 with no "0". Ends work the same way: 03, 07, then 11.
				t1 = nowTime + " " + ( ( ( i*4 ) > 10 ) ? ( i*4 ) : ("0" + i * 4) )  + ":00:00";
				t2 = nowTime + " " + ( ( ( i+1)*4 > 10 ) ? ( ( i+1 )*4 - 1 ) : ("0" + (((i+1)*4) -1) ) ) + ":59:59";

				Date date = null;
				Date date2 = null;
				try {
					// Bounds are parsed and formatted with the same pattern, so well-formed text
					// comes back unchanged before being bound to the query.
					date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(t1);
					date2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(t2);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				t1 = format.format(date);
				t2 = format.format(date2);
				cursor = db.rawQuery(sqlStr,new String[]{
						t1, t2, username});
				// An empty bucket adds an all-default item and leaves temp alone, so the next
				// non-empty bucket is measured against the last bucket that had data.
				if(cursor.getCount() == 0){
					list.add(item);
				}else if(cursor.getCount() == 1){
					cursor.moveToFirst();
					int stepTemp = cursor.getInt(1);
					long timeTemp = cursor.getLong(2);
					float calTemp = cursor.getFloat(3);
					float disTemp = cursor.getFloat(4);
					if(temp != null){
						item.step = stepTemp - temp.step;
						item.calory = calTemp - temp.calory;
						item.distance = disTemp - temp.distance;
						item.time = timeTemp - temp.time;
					}else{
						item.step = stepTemp;
						item.calory = calTemp;
						item.distance = disTemp;
						item.time = timeTemp;
						temp = new StepItem();
					}
					temp.step = stepTemp;
					temp.calory = calTemp;
					temp.distance = disTemp;
					temp.time = timeTemp;
					list.add(item);
				}else{
					// With several rows, the last one in ascending date order is the bucket's
					// latest snapshot. It goes through the same difference-or-absolute logic, and
					// temp then moves forward to it.
					cursor.moveToLast();
					int stepTemp = cursor.getInt(1);
					long timeTemp = cursor.getLong(2);
					float calTemp = cursor.getFloat(3);
					float disTemp = cursor.getFloat(4);
					if(temp == null){
						temp = new StepItem();
						temp.step = stepTemp;
						temp.calory = calTemp;
						temp.distance = disTemp;
						temp.time = timeTemp;
						item.step = stepTemp;
						item.calory = calTemp;
						item.distance = disTemp;
						item.time = timeTemp;
						list.add(item);
					}else if(temp != null){
						item.step = stepTemp - temp.step;
						item.calory = calTemp - temp.calory;
						item.distance = disTemp - temp.distance;
						item.time = timeTemp - temp.time;
						temp.step = stepTemp;
						temp.calory = calTemp;
						temp.distance = disTemp;
						temp.time = timeTemp;
						list.add(item);
					}
				}
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 通过 date, step, cal, dis 4个字段查找数据
	 */
	public List<StepItem> selectByWeekfromStatistic(int num) {
		// Returns seven items, one per day, from 7*num to 7*num+6 days ago, newest first. num=1
		// covers days 7–13 ago. Each item holds that day's last row as stored, without
		// differencing, and an empty day gives an all-default item. Its date field is not filled
		// in.
		username = Base64Coder.decodeString(SYSharedPreferences.getInstance().getString("trade_username", ""));
		List<StepItem> list = new ArrayList<StepItem>();
		if(!StringUtils.isEmpty(username)){
			String sqlStr = "select date,step,time,calory,distance from "       
					+ "ped_info where date like ? and username=? order by  date asc ";

			StepItem item = null;
			Cursor cursor = null;
			int step = 0;
			float calory = 0;
			float distance = 0;
			long time = 0;
			for(int i = 7*num; i < ( num + 1 ) * 7; i++){
				item = new StepItem();
				cursor = db.rawQuery(sqlStr,new String[]{
						getFormatDay(i) + "%", username});
				if(cursor.getCount() == 0){
					list.add(item);
				}else{
					cursor.moveToLast();
					step = cursor.getInt(1);
					time = cursor.getLong(2);
					calory = cursor.getFloat(3);
					distance = cursor.getFloat(4);
					item.step = step;
					item.calory = calory;
					item.distance = distance;
					item.time = time;
					list.add(item);
				}
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 通过 date, step, cal, dis 4个字段查找数据
	 */
	public List<StepItem> selectByMonthfromStatistic(int days, int num) {
		List<StepItem> list = new ArrayList<StepItem>();
		// Each i is a week index passed to the week method, so item k sums the seven days of week
		// days*num+k. With days=4 and num=0, weeks 0–3 cover days 0–27 ago. The date is copied
		// from the last element of the week list.
		for(int i = days*num; i < ( num + 1 ) * days; i++){
			List<StepItem> temp = selectByWeekfromStatistic(i);
			StepItem item = new StepItem();
			for(int j = 0; j < temp.size(); j ++){
				StepItem data = temp.get(j);
				item.calory += data.calory;
				item.time += data.time;
				item.distance += data.distance;
				item.step += data.step;
				if(j == temp.size() -1){
					item.date = data.date;
				}
			}
			list.add(item);
		}

		return list;
	}

	/**
	 * 通过 date, step, cal, dis 4个字段查找数据
	 */
	public List<StepItem> selectByYearfromStatistic() {
		List<StepItem> list = new ArrayList<StepItem>();
		StepItem item = null;
		// Each pass fetches four weekly totals. An even pass starts a new item and the following
		// odd pass adds to it and appends it. That gives 7 items, each the sum of weeks 8m to
		// 8m+7, or 56 days, reaching 392 days back.
		for(int i = 0; i < 14; i++){
			List<StepItem> temp = selectByMonthfromStatistic(4, i);
			if(i%2 ==0){
				item = new StepItem();
				for(int j = 0; j < temp.size(); j ++){
					StepItem data = temp.get(j);
					item.calory += data.calory;
					item.time += data.time;
					item.distance += data.distance;
					item.step += data.step;
				}
			}else{
				for(int j = 0; j < temp.size(); j ++){
					StepItem data = temp.get(j);
					item.calory += data.calory;
					item.time += data.time;
					item.distance += data.distance;
					item.step += data.step;
					if(j == temp.size() -1){
						item.date = data.date;
					}
				}
				list.add(item);
			}
		}
		return list;
	}
	
	/**
	 * The date bounds are compared as text, which orders correctly for zero-padded yyyy-MM-dd
	 * HH:mm:ss values. Returns null when no user is stored; otherwise the caller owns the cursor
	 * and must close it.
	 */
	public Cursor initCursor(){
		username = Base64Coder.decodeString(SYSharedPreferences.getInstance().getString("trade_username", ""));
		Cursor cursor = null;
		if(!StringUtils.isEmpty(username)){
			long time = System.currentTimeMillis();
			String nowTime = PedHomeActivity.toYear(time, "yyyy-MM-dd");
			String sqlStr = "select date,step,time,calory,distance,lat,lng from "       
					+ "ped_info where date between ? and ? and username=?  order by  date asc";
			String t1 = nowTime + " 00:00:00";
			String t2 = nowTime + " 23:59:59";
			cursor = db.rawQuery(sqlStr,new String[]{
					t1, t2, username});
		}
		return cursor;
	}
	
	/**
	 * Same query as above for the calendar day that contains the given millisecond time.
	 */
	public Cursor initCursor(long time){
		username = Base64Coder.decodeString(SYSharedPreferences.getInstance().getString("trade_username", ""));
		Cursor cursor = null;
		if(!StringUtils.isEmpty(username)){
			String nowTime = PedHomeActivity.toYear(time, "yyyy-MM-dd");
			String sqlStr = "select date,step,time,calory,distance,lat,lng from "       
					+ "ped_info where date between ? and ? and username=?  order by  date asc";
			String t1 = nowTime + " 00:00:00";
			String t2 = nowTime + " 23:59:59";
			cursor = db.rawQuery(sqlStr,new String[]{
					t1, t2, username});
		}
		return cursor;
	}
	
	/**
	 * Returns the user's rows with over=0, newest first, keeping only rows whose flag is non-null
	 * and not "0".
	 */
	public List<StepItem> selectHistoryRecord(int number, int page_num){
		username = Base64Coder.decodeString(SYSharedPreferences.getInstance().getString("trade_username", ""));
		List<StepItem> list = new ArrayList<StepItem>();
		if(!StringUtils.isEmpty(username)){
			StepItem item = null;
			String sqlStr = "select date,step,time,calory,distance,lat,lng "        
					+ ",over "
					+ ",flag "
					+ ",racetype "
					+ "from ped_info" 
					+" where over=0 and "
					+ " username = ? order by  date desc";
			Cursor c = db.rawQuery(sqlStr, new String[]{username});
			while (c.moveToNext()) {
				item = new StepItem();
				item.date = c.getString(0);
				item.step = c.getInt(1);
				item.time = c.getLong(2);
				item.calory = c.getFloat(3);
				item.distance = c.getFloat(4);
				item.lat = c.getString(5);
				item.lng = c.getString(6);
				item.over =  c.getInt(7);
				item.flag = c.getString(8);
				item.racetype = c.getInt(9);
				if(item.flag != null && !"0".equals(item.flag)){
					list.add(item);
				}
			}
			c.close();
		}
		return list;
	}
	
	/**
	 * Returns the user's rows for one flag with over=0. The query has no ORDER BY, so row order is
	 * whatever SQLite returns.
	 */
	public List<StepItem> selectRecordByFlag(String flag){
		List<StepItem> list = new ArrayList<StepItem>();
		username = Base64Coder.decodeString(SYSharedPreferences.getInstance().getString("trade_username", ""));
		if(!StringUtils.isEmpty(username) && !StringUtils.isEmpty(flag)){
			StepItem item = null;
			String sqlStr = "select date,step,time,calory,distance,lat,lng "        
					+ ",over "
					+ ",flag "
					+ ",racetype "
					+ "from ped_info" 
					+" where over=0 "
					+ " and  username = ? and flag= ?";
			Cursor c = db.rawQuery(sqlStr, new String[]{username, flag});
			while (c.moveToNext()) {
				item = new StepItem();
				item.date = c.getString(0);
				item.step = c.getInt(1);
				item.time = c.getLong(2);
				item.calory = c.getFloat(3);
				item.distance = c.getFloat(4);
				item.lat = c.getString(5);
				item.lng = c.getString(6);
				item.over =  c.getInt(7);
				item.flag = c.getString(8);
				item.racetype = c.getInt(9);
				list.add(item);
			}
			c.close();
		}
		return list;
	}
	
	/**
	 * Unlike selectRecordByFlag, this ignores over and sorts oldest first.
	 */
	public List<StepItem> selectRecordByFlagAll(String flag){
		List<StepItem> list = new ArrayList<StepItem>();
		username = Base64Coder.decodeString(SYSharedPreferences.getInstance().getString("trade_username", ""));
		if(!StringUtils.isEmpty(username) && !StringUtils.isEmpty(flag)){
			StepItem item = null;
			String sqlStr = "select date,step,time,calory,distance,lat,lng "        
					+ ",over "
					+ ",flag "
					+ ",racetype "
					+ "from ped_info"
					+" where"
					+ " username = ? and flag=? "
					+ " order by  date asc";
			Cursor c = db.rawQuery(sqlStr, new String[]{username, flag});
			while (c.moveToNext()) {
				item = new StepItem();
				item.date = c.getString(0);
				item.step = c.getInt(1);
				item.time = c.getLong(2);
				item.calory = c.getFloat(3);
				item.distance = c.getFloat(4);
				item.lat = c.getString(5);
				item.lng = c.getString(6);
				item.over =  c.getInt(7);
				item.flag = c.getString(8);
				item.racetype = c.getInt(9);
				list.add(item);
			}
			c.close();
		}
		return list;
	}
	
	/**
	 * Calendar is lenient by default, so a day-of-month below 1 rolls into the previous month. On
	 * March 3, day=5 sets day -2, which becomes Feb 26 in a 28-day February.
	 */
	public String getFormatDay(int day){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
		calendar.set(Calendar.DAY_OF_MONTH, nowDay - day);
		return format.format(calendar.getTime());
	}

	/**
	 * Returns null for an empty flag. Otherwise it gives the flag's points in insertion (_id)
	 * order for any user, skipping empty or "0.0" coordinates. The set drops a point equal to one
	 * already added and keeps first-seen order.
	 */
	public LinkedHashSet<LatLng> getTraceData(String flag) {
		LinkedHashSet<LatLng> lists = null;
		if(StringUtils.isNotEmpty(flag)){
			lists = new LinkedHashSet<LatLng>();
		String sqlStr = "select lat,lng from ped_info"
				+" where "
				+ " flag = ? order by _id ";
		Cursor c = db.rawQuery(sqlStr, new String[]{flag});
		while (c.moveToNext()) {
			String lat = c.getString(0);
			String lng = c.getString(1);
			if (StringUtils.isEmpty(lat) || StringUtils.isEmpty(lng) || "0.0".equals(lat) || "0.0".equals(lng))
				continue;
			LatLng item = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
			lists.add(item);
		}
		c.close();
		}
		return lists;
	}

	public JSONArray getHistoryNoSend(String history, int isInit) {
		JSONArray array_obj = null;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String today = PedHomeActivity.toYear(System.currentTimeMillis(),
				"yyyy-MM-dd HH:mm:ss");
		try {
			TradeSharedPreferences preferences = TradeSharedPreferences.getInstance();
			// The preference is stored as text. A value that isn't a number falls back to 9.8,
			// which is also the default when the key is absent.
			String value = preferences.getString("UPPERTHRESHOLDVALUE", "9.8");
			UPPERTHRESHOLDVALUE = Double.parseDouble(value);
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
			UPPERTHRESHOLDVALUE = 9.8;
		}
		try {
			username = Base64Coder.decodeString(SYSharedPreferences.getInstance()
					.getString("trade_username", ""));
			if(StringUtils.isEmpty(username)){
				return null;
			}
			Cursor cursor;
			// isInit 0 reads all of the user's rows; any other value reads only rows from history
			// up to now.
			if(isInit == 0){
				String sqlStr = "select date,step,time,calory,distance,lat,lng "
					+ "from ped_info" 
					+" where username=? order by  date asc";
				cursor = db.rawQuery(sqlStr, new String[]{ username});
			}else{
				String sqlStr = "select date,step,time,calory,distance,lat,lng "
						+ "from ped_info"
						+" where date between ? and ?  and username=?  order by  date asc";
				cursor = db.rawQuery(sqlStr, new String[]{history,today, username});
			}
			// Needs at least two rows, because the first and last snapshots fix the span. Fewer
			// rows leave array_obj null.
			if (cursor.getCount() > 1) {
				array_obj = new JSONArray();
				cursor.moveToFirst();
				String t1 = cursor.getString(0);
				int bushu1 = cursor.getInt(1);
				cursor.moveToLast();
				String t2 = cursor.getString(0);
				int bushu2 = cursor.getInt(1);
				int days = 0;
				try {
					days = daysBetween(t1,t2);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// When first and last rows share a day, one record holds the step difference
				// between them. For example, 500 then 2300 gives bushu 1800.
				if(days == 0){
					JSONObject object = new JSONObject();
					object.put("date",format.format(format.parse(t2)));
					object.put("bushu", Math.abs(bushu2 - bushu1));
					object.put("begin", t1);
					object.put("end", t2);
					object.put("appVersion", DeviceInfo.getAppVersionName());
					object.put("model", Build.MODEL);
					object.put("threshold", UPPERTHRESHOLDVALUE);
					object.put("OSVersion", Build.VERSION.RELEASE);
					array_obj.put(object);
					cursor.close();
					return array_obj;
				}
				Date date = null;
				// Walks days 0..days. Day 0 runs from history to the end of the first day (mode
				// 0), inner days run from midnight to midnight (mode 1), and the last day runs
				// from its midnight to the last row (mode 2). A first row at 21:00 with the last
				// two days later gives days=2, so one of each mode is used.
				for(int i = 0; i <= days; i++){
					String sqlStrTemp = "select date,step,time,calory,distance,lat,lng "
							+ "from ped_info"
							+" where date between ? and ? and username=?  order by  date asc";
					if(i ==0){
						// date is set only here, at i==0, and every later day is computed as an
						// offset from it, so this branch must run first.
						date = format.parse(t1);
						String time = format.format(date) +" 23:59:59";
						Cursor cursorPre = db.rawQuery(sqlStrTemp, new String[]{
								history, time, username});
						JSONObject tPObject = getObjectByCursor(cursorPre, 0, t1, time);
						// A day whose cursor yields no record (for example, mode 0 with a single
						// row) adds nothing to the array.
						if(tPObject != null)
						array_obj.put(tPObject);
					}else if(i == days){
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(date);
						calendar.add(Calendar.DAY_OF_YEAR, i);
						String time1 = format.format(calendar.getTime()) + " 00:00:00";
						String time2 = t2;
						Cursor cursorPre = db.rawQuery(sqlStrTemp, new String[]{
								time1, time2, username});
						JSONObject tPObject = getObjectByCursor(cursorPre, 2, time1, time2);
						if(tPObject != null)
						array_obj.put(tPObject);
					}else{
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(date);
						calendar.add(Calendar.DAY_OF_YEAR, i);
						String time1 = format.format(calendar.getTime()) + " 00:00:00";
						String time2 = format.format(calendar.getTime()) + " 23:59:59";
						Cursor cursorPre = db.rawQuery(sqlStrTemp, new String[]{
								time1, time2, username});
						JSONObject tPObject = getObjectByCursor(cursorPre, 1, time1, time2);
						if(tPObject != null)
						array_obj.put(tPObject);
					}
				}
			}
			// Any exception in this block is swallowed, so the caller gets null or whatever
			// records were added before the failure.
			cursor.close();
		} catch (Exception e) {

		}
		return array_obj;
	}
	
	public static int daysBetween(String smdate,String bdate) throws ParseException
    {
	  // Only the leading yyyy-MM-dd is parsed; parse ignores the trailing time text, so both
	  // values fall on midnight.
	  SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
	  Calendar cal = Calendar.getInstance();    
	  cal.setTime(sdf.parse(smdate));    
	  long time1 = cal.getTimeInMillis();                 
	  cal.setTime(sdf.parse(bdate));    
	  long time2 = cal.getTimeInMillis();         
	  // The millisecond gap is divided by 86,400,000 and truncated. Three days apart gives
	  // 259,200,000 / 86,400,000 = 3, and an earlier bdate gives a negative result.
	  long between_days=(time2-time1)/(1000*3600*24);       
	 return Integer.parseInt(String.valueOf(between_days));
    }
	
	/**
	 * Builds one day's JSON record from a cursor sorted by ascending date, or returns null when
	 * the row count doesn't fit the mode. The cursor is always closed here, so callers must not
	 * reuse it.
	 */
	public JSONObject getObjectByCursor(Cursor cursor, int mode, String beginTime, String endTime){
		JSONObject object = null;
		int bushu1 = 1;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		switch (mode) {
		case 0: //第一天
			// Mode 0 needs two or more rows and reports last minus first step. A single row on the
			// first day gives null.
			if(cursor.getCount() > 1){
				cursor.moveToFirst();
				bushu1= cursor.getInt(1);
				cursor.moveToLast();
				String tend = cursor.getString(0);
				int bushu2 = cursor.getInt(1);
				try{
					object = new JSONObject();
					object.put("date",format.format(format.parse(tend)));
					object.put("bushu", Math.abs(bushu2 - bushu1));
					object.put("begin", beginTime);
					object.put("end", tend);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			break;
		case 1: //中间天 
			// For middle and last days, the last row's step is reported as it stands. With several
			// rows, begin becomes the first row's time instead of beginTime.
			if(cursor.getCount() == 1){
				object = new JSONObject();
				cursor.moveToLast();
				String tend = cursor.getString(0);
				int bushu2 = cursor.getInt(1);
				try{
					object.put("date",format.format(format.parse(tend)));
					object.put("bushu", Math.abs(bushu2));
					object.put("begin", beginTime);
					object.put("end", tend);
				}catch(Exception e){
					e.printStackTrace();
				}
			}else if(cursor.getCount() > 1){
				object = new JSONObject();
				cursor.moveToFirst();
				String tend_temp = cursor.getString(0);
				cursor.moveToLast();
				String tend = cursor.getString(0);
				int bushu2 = cursor.getInt(1);
				try{
					object.put("date",format.format(format.parse(tend)));
					object.put("bushu", Math.abs(bushu2));
					object.put("begin", tend_temp);
					object.put("end", tend);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			break;
		case 2: //最后天
			if(cursor.getCount() == 1){
				object = new JSONObject();
				cursor.moveToLast();
				String tend = cursor.getString(0);
				int bushu2 = cursor.getInt(1);
				try{
					object.put("date",format.format(format.parse(tend)));
					object.put("bushu", Math.abs(bushu2));
					object.put("begin", beginTime);
					object.put("end", tend);
				}catch(Exception e){
					e.printStackTrace();
				}
			}else if(cursor.getCount() > 1){
				object = new JSONObject();
				cursor.moveToFirst();
				String tend_temp = cursor.getString(0);
				cursor.moveToLast();
				String tend = cursor.getString(0);
				int bushu2 = cursor.getInt(1);
				try{
					object.put("date",format.format(format.parse(tend)));
					object.put("bushu", Math.abs(bushu2));
					object.put("begin", tend_temp);
					object.put("end", tend);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			break; 
		}
		cursor.close();
		// Device and threshold fields are added only to a record that was built, using the
		// threshold last loaded by getHistoryNoSend.
		if(object != null){
			try {
				object.put("appVersion", DeviceInfo.getAppVersionName());
				object.put("model", Build.MODEL);
				object.put("threshold", UPPERTHRESHOLDVALUE);
				object.put("OSVersion", Build.VERSION.RELEASE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return object;
	}

	/**
	 * Puts the file (a downloaded copy) in place of the database file, its journals dropped, and
	 * opens it again.
	 */
	public synchronized void replaceWith(File file) {
		// The path is read before closing because db is invalid once the helper is closed.
		File path = new File(db.getPath());
		helper.close();
		// deleteDatabase removes the file and its journal and WAL side files, so stale journals
		// cannot be applied to the renamed-in copy.
		SQLiteDatabase.deleteDatabase(path);
		file.renameTo(path);
		// Reassigning db here lets later calls on this instance use the new file; Cursors obtained
		// before the swap belong to the closed handle.
		db = helper.getWritableDatabase();
	}
}
