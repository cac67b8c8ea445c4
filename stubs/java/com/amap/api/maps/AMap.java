/*
 * Stand-in for the AMap maps SDK's AMap: the state of a MapView (camera, markers, lines, the user's
 * own position from its LocationSource) and its listeners. The view draws that state.
 */
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMapScreenShotListener {
		void onMapScreenShot(Bitmap bitmap);
	}

	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();
	final List<Polyline> polylines = new ArrayList<Polyline>();
	final List<Marker> markers = new ArrayList<Marker>();
	CameraPosition camera = new CameraPosition(null, 10);
	LatLng myLocation;
	MyLocationStyle myLocationStyle = new MyLocationStyle();
	private LocationSource locationSource;
	private OnCameraChangeListener cameraListener;

	AMap(MapView view) {
		this.view = view;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	/** Enabling asks the location source for fixes; the first one centres the map. */
	public void setMyLocationEnabled(boolean enabled) {
		if (locationSource == null) {
			return;
		}
		if (!enabled) {
			locationSource.deactivate();
			return;
		}
		locationSource.activate(new LocationSource.OnLocationChangedListener() {
			@Override
			public void onLocationChanged(Location location) {
				myLocation = new LatLng(location.getLatitude(), location.getLongitude());
				if (camera.target == null) {
					camera = new CameraPosition(myLocation, camera.zoom);
				}
				view.invalidate();
			}
		});
	}

	public void setMyLocationStyle(MyLocationStyle style) {
		myLocationStyle = style;
	}

	public void moveCamera(CameraUpdate update) {
		camera = new CameraPosition(update.target != null ? update.target : camera.target, update.zoom);
		view.invalidate();
		// Only the finish callback fires here, once per move and with no animation, while AMap
		// also calls onCameraChange while the camera moves.
		if (cameraListener != null) {
			cameraListener.onCameraChangeFinish(camera);
		}
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public float getMaxZoomLevel() {
		return 20;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraListener = listener;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline line = new Polyline(polylines, options);
		view.invalidate();
		return line;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	/** The lines the map shows. */
	public List<Polyline> getPolylines() {
		return polylines;
	}

	/**
	 * Every marker is returned, whether it is in view or not, while AMap gives only the markers on
	 * the current screen.
	 */
	public List<Marker> getMapScreenMarkers() {
		return markers;
	}

	public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
		view.post(new Runnable() {
			@Override
			public void run() {
				listener.onMapLoaded();
			}
		});
	}

	/**
	 * The listener is ignored in this stub, so marker taps reach no one, unlike AMap, which calls
	 * it when a marker is tapped.
	 */
	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
	}

	public void getMapScreenShot(OnMapScreenShotListener listener) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		listener.onMapScreenShot(bitmap);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	/** The stand-in draws one kind of map only. */
	public void setMapType(int type) {
	}

	/** Removes the markers and lines. */
	public void clear() {
		markers.clear();
		polylines.clear();
		view.invalidate();
	}

	/** A long press on the view hands on the point under the finger. */
	public void setOnMapLongClickListener(final OnMapLongClickListener listener) {
		view.setOnLongClickListener(listener == null ? null : new android.view.View.OnLongClickListener() {
			@Override
			public boolean onLongClick(android.view.View v) {
				listener.onMapLongClick(view.pointAt(view.touchX, view.touchY));
				return true;
			}
		});
	}
}
