// Stand-in for GraphView 3.x's LineGraphView (outside code): joins each series' points with lines, optionally filled below.
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import unnamed.GraphPoint;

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
		GraphPoint[] points = data.points;
		if (points.length == 0) return;
		Path line = new Path();
		for (int i = 0; i < points.length; i++) {
			float x = (float) (left + (points[i].x - minX) / (maxX - minX) * width);
			float y = (float) (top + height - (points[i].y - minY) / (maxY - minY) * height);
			if (i == 0) line.moveTo(x, y);
			else line.lineTo(x, y);
		}
		if (drawBackground && points.length > 1) {
			Path fill = new Path(line);
			fill.lineTo((float) (left + (points[points.length - 1].x - minX) / (maxX - minX) * width), top + height);
			fill.lineTo((float) (left + (points[0].x - minX) / (maxX - minX) * width), top + height);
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
