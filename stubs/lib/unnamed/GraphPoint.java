// Stand-in for GraphView 3.x's data point (outside code), under the name the code uses: one x, y value of a series.
package unnamed;

public final class GraphPoint {
	public final double x;
	public final double y;

	public GraphPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
