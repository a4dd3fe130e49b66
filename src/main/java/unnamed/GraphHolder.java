/*
 * Creates a line graph with fixed styling: a light grey grid, white axis labels, four vertical
 * labels, text size from a dimension resource and a translucent white background. chartData is
 * public and left null here.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;

import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.LineGraphView;
import com.ixsavan.idi.R;

public final class GraphHolder {
	public LineGraphView graphView;
	public GraphViewSeries chartData;

	public GraphHolder(Context context) {
		graphView = new LineGraphView(context, "");
		graphView.getGraphViewStyle().gridColor = 0xffcccccc;
		graphView.getGraphViewStyle().horizontalLabelsColor = Color.WHITE;
		graphView.getGraphViewStyle().verticalLabelsColor = Color.WHITE;
		graphView.getGraphViewStyle().textSize = context.getResources().getDimension(R.dimen.chart_text_size);
		graphView.getGraphViewStyle().numVerticalLabels = 4;
		graphView.setDrawBackground(true);
		graphView.setBackgroundColor(0x22ffffff);
	}
}
