// Stand-in for GraphView 3.x's GraphViewSeries (outside code): points, line style and the graphs showing it.
package com.jjoe64.graphview;

import java.util.ArrayList;
import java.util.List;

import com.jjoe64.graphview.GraphView.GraphViewData;

public final class GraphViewSeries {

	public static final class GraphViewSeriesStyle {
		public int color = 0xFF0077CC;
		public int thickness = 3;
	}

	public final GraphViewSeriesStyle style = new GraphViewSeriesStyle();
	public GraphViewData[] points;
	/** The graphs this series was added to, filled by GraphView.addSeries. */
	public final List<GraphView> graphViews = new ArrayList<GraphView>();
	private double minX, maxX, minY, maxY;

	public GraphViewSeries(GraphViewData[] points) {
		this.points = points;
		onPointsChanged();
	}

	/** Recomputes the bounds after the points were replaced. */
	public void onPointsChanged() {
		minX = minY = Double.MAX_VALUE;
		maxX = maxY = -Double.MAX_VALUE;
		for (GraphViewData p : points) {
			minX = Math.min(minX, p.valueX);
			maxX = Math.max(maxX, p.valueX);
			minY = Math.min(minY, p.valueY);
			maxY = Math.max(maxY, p.valueY);
		}
	}

	public double getMinX() { return minX; }
	public double getMaxX() { return maxX; }
	public double getMinY() { return minY; }
	public double getMaxY() { return maxY; }
}
