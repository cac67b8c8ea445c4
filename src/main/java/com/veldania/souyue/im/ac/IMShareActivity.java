package com.veldania.souyue.im.ac;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.veldania.souyue.circle.model.Posts;

/**
 * Shares a post with the user's friends or circles: shows the post it is handed as "Posts".
 */
public class IMShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent must carry a Posts under "Posts"; otherwise post is null and onCreate throws.
		Posts post = (Posts) getIntent().getSerializableExtra("Posts");
		TextView text = new TextView(this);
		text.setText(post.getTitle() + "\n" + post.getUrl());
		setContentView(text);
	}
}
