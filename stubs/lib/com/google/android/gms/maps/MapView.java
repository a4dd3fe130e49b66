// Stand-in for Google Maps Android API v2's MapView (a renderer): a plain surface with circles and markers as plain shapes; a drag pans, a tap clicks.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Draws a plain background, circles whose radius in metres is converted to pixels through the
 * projection, and markers as dots; a one-finger drag pans the camera and a still touch becomes a
 * tap or long press on the map that onCreate makes. Unlike the real view, it loads no map tiles
 * and has no pinch zoom.
 */
public class MapView extends FrameLayout {
	private GoogleMap map;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	private final int touchSlop;
	private float downX, downY, lastX, lastY;
	private boolean panning;
	private View infoWindow;
	private LatLng infoWindowPosition;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
		setBackgroundColor(0xFFE5E3DF);
		density = getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void onCreate(Bundle savedInstanceState) {
		if (map == null) {
			map = new GoogleMap(this);
		}
	}

	/**
	 * These lifecycle calls do nothing here, while the real MapView needs them forwarded to run
	 * its map.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onLowMemory() {
	}

	/** Null until onCreate. */
	public GoogleMap getMap() {
		return map;
	}

	/** The marker drawn within 16 dp of the point, the nearest one. */
	Marker markerAt(Point point) {
		Projection projection = map.getProjection();
		Marker nearest = null;
		double best = 16 * density;
		for (Marker marker : map.markers) {
			Point p = projection.toScreenLocation(marker.getPosition());
			double distance = Math.hypot(p.x - point.x, p.y - point.y);
			if (distance <= best) {
				best = distance;
				nearest = marker;
			}
		}
		return nearest;
	}

	void setInfoWindow(View window, LatLng position) {
		if (infoWindow != null) {
			removeView(infoWindow);
		}
		infoWindow = window;
		infoWindowPosition = position;
		if (window != null) {
			addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			placeInfoWindow();
		}
	}

	/** Keeps the info window just above its marker. */
	void placeInfoWindow() {
		if (infoWindow == null) {
			return;
		}
		infoWindow.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		Point p = map.getProjection().toScreenLocation(infoWindowPosition);
		infoWindow.setTranslationX(p.x - infoWindow.getMeasuredWidth() / 2f);
		infoWindow.setTranslationY(p.y - infoWindow.getMeasuredHeight() - 8 * density);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (map != null) {
			placeInfoWindow();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (map == null) {
			return;
		}
		Projection projection = map.getProjection();
		for (Circle circle : map.circles) {
			Point c = projection.toScreenLocation(circle.getCenter());
			float radius = (float) (circle.getRadius() / projection.metresPerPixel(circle.getCenter().latitude));
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(circle.getFillColor());
			canvas.drawCircle(c.x, c.y, radius, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2 * density);
			paint.setColor(circle.getStrokeColor());
			canvas.drawCircle(c.x, c.y, radius, paint);
		}
		paint.setStyle(Paint.Style.FILL);
		for (Marker marker : map.markers) {
			Point p = projection.toScreenLocation(marker.getPosition());
			// Each marker is the same red dot, unlike the real map, which draws the marker's icon.
			paint.setColor(0xFFD32F2F);
			canvas.drawCircle(p.x, p.y, 8 * density, paint);
			paint.setColor(0xFFFFFFFF);
			canvas.drawCircle(p.x, p.y, 3 * density, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (map == null) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			panning = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!panning && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
				panning = true;
			}
			if (panning) {
				LatLng target = map.getProjection().at(getWidth() / 2.0 + lastX - event.getX(),
						getHeight() / 2.0 + lastY - event.getY());
				map.moveTo(target, map.getCameraPosition().zoom);
				lastX = event.getX();
				lastY = event.getY();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!panning) {
				boolean longPress = event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout();
				map.onTap(new Point((int) event.getX(), (int) event.getY()), longPress);
			}
			return true;
		}
		return true;
	}
}
