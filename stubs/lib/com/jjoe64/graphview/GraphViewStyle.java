// Stand-in for GraphView 3.x's style (outside code): the colours, text size and label count that GraphView draws with.
package com.jjoe64.graphview;

import android.graphics.Color;

public class GraphViewStyle {
	public int verticalLabelsColor = Color.WHITE;
	public int horizontalLabelsColor = Color.WHITE;
	public int gridColor = Color.DKGRAY;
	public float textSize = 30f;
	public int numVerticalLabels = 5;
}
