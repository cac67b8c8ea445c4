/*
 * Lists every image path in the device's media store, newest first, in a multi-choice list and
 * returns the ones the user checks. onCreate reads all the paths into paths before building the
 * list. The click listener undoes any tick past the allowance. The OK button collects the checked
 * positions under "imgseldata" with result code 512 and finishes.
 */
package com.veldania.souyue.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.veldania.liangx.R;
import com.veldania.souyue.ent.util.ToastUtil;

import java.util.ArrayList;

/**
 * Picks pictures from the device's album: up to 9 less "piclen"; the chosen paths go back as
 * "imgseldata" with result 512.
 */
public class CircleSelImgGroupActivity extends Activity {

	private static final int MAX = 9;
	private final ArrayList<String> paths = new ArrayList<String>();
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_sel_img);
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the list empty; OK then returns an empty list.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
			cursor.close();
		}
		// For example, piclen 6 leaves 3 choices. piclen 9 or more leaves 0 or fewer, so every
		// tick is undone at once.
		final int allowed = MAX - getIntent().getIntExtra("piclen", 0);
		list = (ListView) findViewById(R.id.sel_img_list);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, paths));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is already checked when this runs, so the count includes the new tick:
				// a fourth tick with allowed 3 is undone. Unticking always passes.
				if (list.getCheckedItemCount() > allowed) {
					list.setItemChecked(position, false);
					ToastUtil.show(CircleSelImgGroupActivity.this, "最多选择" + allowed + "张");
				}
			}
		});
		findViewById(R.id.sel_img_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> chosen = new ArrayList<String>();
				SparseBooleanArray checked = list.getCheckedItemPositions();
				// Walking paths in order keeps chosen in the list's newest-first order, not in the
				// order of the taps.
				for (int i = 0; i < paths.size(); i++) {
					if (checked.get(i)) {
						chosen.add(paths.get(i));
					}
				}
				setResult(512, new Intent().putExtra("imgseldata", chosen));
				finish();
			}
		});
	}
}
