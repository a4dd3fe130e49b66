// Stand-in for GraphView 3.x's GraphView (outside code): draws a grid, the labels and its series with Canvas.
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a title, evenly spaced horizontal grid lines with whole-number y labels and optional x
 * labels, then each series through the subclass's drawSeries. The graph is scaled to the combined
 * bounds of the series that have points.
 */
public abstract class GraphView extends View {
	/** One x, y value of a series. */
	public static final class GraphViewData {
		public final double valueX;
		public final double valueY;

		public GraphViewData(double valueX, double valueY) {
			this.valueX = valueX;
			this.valueY = valueY;
		}
	}

	private final String title;
	private final GraphViewStyle style = new GraphViewStyle();
	private final List<GraphViewSeries> series = new ArrayList<GraphViewSeries>();
	private String[] horizontalLabels;
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphView(Context context, String title) {
		super(context);
		this.title = title;
	}

	public GraphViewStyle getGraphViewStyle() {
		return style;
	}

	public void setHorizontalLabels(String[] labels) {
		horizontalLabels = labels;
		invalidate();
	}

	public void addSeries(GraphViewSeries data) {
		series.add(data);
		data.graphViews.add(this);
		invalidate();
	}

	public void redrawAll() {
		invalidate();
	}

	/** Draws one series inside the plot area; values map linearly onto it. */
	protected abstract void drawSeries(Canvas canvas, GraphViewSeries data, float left, float top, float width,
			float height, double minX, double maxX, double minY, double maxY);

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (GraphViewSeries data : series) {
			if (data.points.length == 0) continue;
			minX = Math.min(minX, data.getMinX());
			maxX = Math.max(maxX, data.getMaxX());
			minY = Math.min(minY, data.getMinY());
			maxY = Math.max(maxY, data.getMaxY());
		}
		if (minY > maxY) {
			minX = minY = 0;
			maxX = maxY = 1;
		}
		if (maxY == minY) maxY = minY + 1;
		if (maxX == minX) maxX = minX + 1;

		paint.setTextSize(style.textSize);
		paint.setStyle(Paint.Style.FILL);
		float text = style.textSize;
		float left = paint.measureText(String.valueOf((long) maxY)) + text / 2;
		float top = title.isEmpty() ? text / 2 : text * 1.5f;
		float width = getWidth() - left - text;
		float height = getHeight() - top - text * 1.5f;
		if (width <= 0 || height <= 0) return;
		if (!title.isEmpty()) canvas.drawText(title, left, text, paint);

		int rows = Math.max(2, style.numVerticalLabels);
		for (int i = 0; i < rows; i++) {
			float y = top + height * i / (rows - 1);
			paint.setColor(style.gridColor);
			canvas.drawLine(left, y, left + width, y, paint);
			paint.setColor(style.verticalLabelsColor);
			canvas.drawText(String.valueOf(Math.round(maxY - (maxY - minY) * i / (rows - 1))), 0, y + text / 3, paint);
		}
		// With no labels set, this stub draws no x labels or vertical grid lines, unlike
		// GraphView, which generates labels from the x range.
		if (horizontalLabels != null && horizontalLabels.length > 0) {
			int n = horizontalLabels.length;
			for (int i = 0; i < n; i++) {
				float x = n == 1 ? left : left + width * i / (n - 1);
				paint.setColor(style.gridColor);
				canvas.drawLine(x, top, x, top + height, paint);
				paint.setColor(style.horizontalLabelsColor);
				float w = paint.measureText(horizontalLabels[i]);
				canvas.drawText(horizontalLabels[i], Math.max(0, Math.min(x - w / 2, getWidth() - w)), top + height + text * 1.2f, paint);
			}
		}
		for (GraphViewSeries data : series) {
			drawSeries(canvas, data, left, top, width, height, minX, maxX, minY, maxY);
		}
	}
}
