// Stand-in for GraphView 3.x's LineGraphView (outside code): joins each series' points with lines, optionally filled below.
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.jjoe64.graphview.GraphView.GraphViewData;

/**
 * Maps each point linearly into the plot area and joins the points in array order. The optional
 * fill closes that line down to the bottom of the plot and uses the series colour at a quarter
 * opacity.
 */
public class LineGraphView extends GraphView {
	private boolean drawBackground;

	public LineGraphView(Context context, String title) {
		super(context, title);
	}

	public void setDrawBackground(boolean drawBackground) {
		this.drawBackground = drawBackground;
		invalidate();
	}

	@Override
	protected void drawSeries(Canvas canvas, GraphViewSeries data, float left, float top, float width, float height,
			double minX, double maxX, double minY, double maxY) {
		GraphViewData[] points = data.points;
		if (points.length == 0) return;
		Path line = new Path();
		for (int i = 0; i < points.length; i++) {
			float x = (float) (left + (points[i].valueX - minX) / (maxX - minX) * width);
			float y = (float) (top + height - (points[i].valueY - minY) / (maxY - minY) * height);
			if (i == 0) line.moveTo(x, y);
			else line.lineTo(x, y);
		}
		if (drawBackground && points.length > 1) {
			Path fill = new Path(line);
			fill.lineTo((float) (left + (points[points.length - 1].valueX - minX) / (maxX - minX) * width), top + height);
			fill.lineTo((float) (left + (points[0].valueX - minX) / (maxX - minX) * width), top + height);
			fill.close();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor((data.style.color & 0x00FFFFFF) | 0x40000000);
			canvas.drawPath(fill, paint);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(data.style.thickness);
		paint.setColor(data.style.color);
		canvas.drawPath(line, paint);
		paint.setStrokeWidth(0);
	}
}
