/*
 * Fetches the home tile list through AQueryHelper, naming onTilesLoaded as the callback. When the
 * list arrives, it reads the file's "data" array and asks AQuery to cache the img of each tile
 * that has one. Whatever the outcome, the service then stops itself.
 */
package com.veldania.souyue.trade.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.util.TradeFileUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the home tiles' pictures into the image cache, where the home finds them, then stops.
 */
public class LoadImgsService extends Service {

	private AQuery aq;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Kept in a field because onTilesLoaded runs later and caches the pictures through this
		// same AQuery.
		aq = new AQuery(this);
		AQueryHelper.loadOrHistoryData(aq, TradeUrlConfig.HOME_TILES, this, "onTilesLoaded", true);
		return START_NOT_STICKY;
	}

	/**
	 * Must stay public with this name and signature, because loadOrHistoryData is given the method
	 * by its name as a string. Any failure while reading or parsing the file is printed and skips
	 * the rest of the tiles, and the service still stops.
	 */
	public void onTilesLoaded(String url, File file, AjaxStatus status) {
		try {
			JSONArray tiles = new JSONObject(TradeFileUtils.readDataFromFile(file)).getJSONArray("data");
			for (int i = 0; i < tiles.length(); i++) {
				String img = tiles.getJSONObject(i).optString("img");
				// optString returns an empty string for a tile without "img", so such tiles are
				// skipped.
				if (!img.isEmpty()) {
					aq.cache(img, 0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Called with no start id, so it stops the service even if another start came in
		// meanwhile.
		stopSelf();
	}
}
