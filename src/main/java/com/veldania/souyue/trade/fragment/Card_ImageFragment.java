package com.veldania.souyue.trade.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldania.liangx.R;
import com.veldania.souyue.fragment.BaseFragment;
import com.veldania.souyue.utils.IntentCacheHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows the photos chosen for an exception ("images", from "pos"), one at a time (a tap shows the
 * next), and deletes the one shown. The indexes of the deleted photos go back to the caller
 * through IntentCacheHelper, largest first, so that it can remove them one by one.
 */
public class Card_ImageFragment extends BaseFragment implements View.OnClickListener {

	private ArrayList<String> images;
	/** the caller's indexes of the photos not deleted */
	private List<Integer> shown = new ArrayList<Integer>();
	private List<Integer> deleted = new ArrayList<Integer>();
	private int current;
	private ImageView image;
	private TextView index;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.trade_card_image, container, false);
		images = getArguments().getStringArrayList("images");
		// shown starts as every index from 0 to size-1.
		for (int i = 0; i < images.size(); i++) {
			shown.add(i);
		}
		// "pos" comes as a string and is a 0-based index into images.
		current = Integer.parseInt(getArguments().getString("pos"));
		image = (ImageView) findView(root, R.id.card_image);
		index = (TextView) findView(root, R.id.card_image_index);
		image.setOnClickListener(this);
		findView(root, R.id.card_image_delete).setOnClickListener(this);
		show();
		return root;
	}

	private void show() {
		// current indexes into shown, not images, so after deletions it still reaches the caller's
		// own index.
		image.setImageBitmap(BitmapFactory.decodeFile(images.get(shown.get(current))));
		index.setText((current + 1) + "/" + shown.size());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.card_image_delete) {
			// remove(int) takes the entry at current and returns it, which is the caller's index
			// of that photo.
			deleted.add(shown.remove(current));
			List<String> indexes = new ArrayList<String>();
			// Largest first, so that removing one by index does not shift those still to remove.
			// For example, after deleting 1 and 3 from five photos, the caller removes 3 and then
			// 1.
			Collections.sort(deleted, Collections.reverseOrder());
			for (Integer i : deleted) {
				indexes.add(String.valueOf(i));
			}
			// This is written after every deletion, so the caller sees the full set even if the
			// page is left midway.
			IntentCacheHelper.getInstance(List.class).setObject(indexes);
			if (shown.isEmpty()) {
				context.finish();
				return;
			}
			// Deleting the last photo shown wraps to the first. For example, with four left and
			// current 3, one delete leaves three, and 3 % 3 gives 0.
			current = current % shown.size();
		} else {
			// A tap moves to the next photo, and the last one wraps to the first.
			current = (current + 1) % shown.size();
		}
		show();
	}
}
