// Stand-in for GraphView 3.x's series (outside code), under the name the code uses: points, line style and the graphs showing it.
package unnamed;

import com.jjoe64.graphview.GraphView;

import java.util.ArrayList;
import java.util.List;

public final class ChartData {

	public static final class Style {
		public int color = 0xFF0077CC;
		public int thickness = 3;
	}

	public final Style style = new Style();
	public GraphPoint[] points;
	/** The graphs this series was added to, filled by GraphView.addSeries. */
	public final List<GraphView> graphViews = new ArrayList<GraphView>();
	private double minX, maxX, minY, maxY;

	public ChartData(GraphPoint[] points) {
		this.points = points;
		onPointsChanged();
	}

	/** Recomputes the bounds after the points were replaced. */
	public void onPointsChanged() {
		minX = minY = Double.MAX_VALUE;
		maxX = maxY = -Double.MAX_VALUE;
		for (GraphPoint p : points) {
			minX = Math.min(minX, p.x);
			maxX = Math.max(maxX, p.x);
			minY = Math.min(minY, p.y);
			maxY = Math.max(maxY, p.y);
		}
	}

	public double getMinX() { return minX; }
	public double getMaxX() { return maxX; }
	public double getMinY() { return minY; }
	public double getMaxY() { return maxY; }
}
