package com.veldania.souyue.ui.gallery.touchview;

import android.content.Context;
import android.widget.ImageView;

/**
 * A picture shown whole, centred in its page.
 */
public class PhotoView extends ImageView {

	public PhotoView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
	}
}
