// Stand-in for achartengine, which no registry serves: how one series is drawn.
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
	private int color = Color.BLUE;
	private float lineWidth = 1;
	private boolean fillPoints;
	private boolean fillBelowLine;
	private PointStyle pointStyle;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setFillPoints(boolean fillPoints) {
		this.fillPoints = fillPoints;
	}

	public boolean isFillPoints() {
		return fillPoints;
	}

	/**
	 * Stored but unused, since GraphicalView always draws circles.
	 */
	public void setPointStyle(PointStyle pointStyle) {
		this.pointStyle = pointStyle;
	}

	public void setFillBelowLine(boolean fillBelowLine) {
		this.fillBelowLine = fillBelowLine;
	}
}
