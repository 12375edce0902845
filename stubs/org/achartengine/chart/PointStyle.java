// Stand-in for achartengine, which no registry serves: the point styles GraphMaker names.
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE
}
