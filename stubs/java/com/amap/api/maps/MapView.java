/*
 * Stand-in for the AMap maps SDK's MapView: a plain view that draws its AMap's lines, markers and
 * the user's position around the camera's centre (no tiles).
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

public class MapView extends View {

	private final AMap map = new AMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		return map;
	}

	/**
	 * This lifecycle call and the four below do nothing in this stub, while AMap's MapView needs
	 * them to create, pause, save and free its map.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(236, 234, 226));
		LatLng centre = map.camera.target != null ? map.camera.target
				: !map.polylines.isEmpty() && !map.polylines.get(0).points.isEmpty() ? map.polylines.get(0).points.get(0) : map.myLocation;
		if (centre == null) {
			return;
		}
		double scale = 256 * Math.pow(2, map.camera.zoom) / 360;
		paint.setStyle(Paint.Style.STROKE);
		for (Polyline line : map.polylines) {
			paint.setColor(line.color);
			paint.setStrokeWidth(line.width);
			for (int i = 1; i < line.points.size(); i++) {
				LatLng a = line.points.get(i - 1);
				LatLng b = line.points.get(i);
				canvas.drawLine(x(a, centre, scale), y(a, centre, scale), x(b, centre, scale), y(b, centre, scale), paint);
			}
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.RED);
		for (Marker marker : map.markers) {
			canvas.drawCircle(x(marker.position, centre, scale), y(marker.position, centre, scale), 12, paint);
		}
		if (map.myLocation != null) {
			paint.setColor(map.myLocationStyle.strokeColor);
			canvas.drawCircle(x(map.myLocation, centre, scale), y(map.myLocation, centre, scale), 10, paint);
		}
	}

	private float x(LatLng p, LatLng centre, double scale) {
		return (float) (getWidth() / 2 + (p.longitude - centre.longitude) * scale);
	}

	private float y(LatLng p, LatLng centre, double scale) {
		return (float) (getHeight() / 2 - (p.latitude - centre.latitude) * scale);
	}

	float touchX, touchY;

	@Override
	public boolean onTouchEvent(android.view.MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		return super.onTouchEvent(event);
	}

	/** The point shown at the view's pixel, around the camera's centre. */
	LatLng pointAt(float px, float py) {
		double scale = 256 * Math.pow(2, map.camera.zoom) / 360;
		LatLng centre = map.camera.target;
		return new LatLng(centre.latitude - (py - getHeight() / 2) / scale, centre.longitude + (px - getWidth() / 2) / scale);
	}
}
