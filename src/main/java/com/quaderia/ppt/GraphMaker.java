package com.quaderia.ppt;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Draws a per-session profit line chart and adds it to the given layout as soon as it is built.
 */
class GraphMaker 
{
	ArrayList<Double> userSessionData;
	double userProfit, lowestProfit, maxProfit;
	String chartTitle;
	int userSessions, userScreen;
	Bitmap image;
	private GraphicalView graph;
	private XYMultipleSeriesDataset data;
	private XYMultipleSeriesRenderer renderer;
	
	public GraphMaker(ArrayList<Double> sessionData, double profit, int sessions, LinearLayout layout, double highestProfitPoint, double lowestProfitPoint, String title, int screen)
	{
		userScreen = screen;
		userSessionData = sessionData;
		userProfit = profit;
		userSessions = sessions;
		maxProfit = highestProfitPoint;
		// The y minimum sits 10 below the lowest profit point so the lowest point is not drawn
		// on the bottom edge; a lowest profit point of -50 gives -60.
		lowestProfit = lowestProfitPoint - 10;
		chartTitle = title;
		data = getData();
		renderer = getRenderer();
		
		graph = ChartFactory.getLineChartView(layout.getContext(), data, renderer);
		// Gives the view a fixed 800x600 bound before it is added; the fill-parent params below
		// then size it to the layout.
		graph.layout(0, 0, 800, 600);
		
		renderer.setSelectableBuffer(100);
		
		layout.addView(graph, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}

	public Bitmap getBitmap(GraphicalView g)
	{
		g.setDrawingCacheEnabled(true);
		g.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		return g.toBitmap();
	}
	
	public GraphicalView getGraphicalView()
	{
		return graph;
	}
	
	/**
	 * XYSeries allows you to set you own points. 
	 */
	protected XYMultipleSeriesDataset getData()
	{
		XYMultipleSeriesDataset data = new XYMultipleSeriesDataset();
		XYSeries series1 = new XYSeries("Profit Line");
		// Session n plots at x = n and reads index n-1, so 3 values give points at x = 1, 2, 3. An
		// empty list gives an empty series.
		for (double i = 1; i < userSessionData.size()+1; i++)
		{
			series1.add(i, userSessionData.get((int)i-1));
		}
		data.addSeries(series1);
		
		return data;
	}
	
	/**
	 * This changes the rendering of the graph. How it looks
	 * @return the renderer used to show the data
	 */
	protected XYMultipleSeriesRenderer getRenderer()
	{
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		
		XYSeriesRenderer rendererOne = new XYSeriesRenderer();
		rendererOne.setColor(Color.parseColor("#6633b5e5")); // blue with transparency
		rendererOne.setPointStyle(PointStyle.CIRCLE);
		rendererOne.setLineWidth(3);
		rendererOne.setFillBelowLine(false);
		rendererOne.setFillPoints(true);
		setTextSizes(renderer);
		renderer.addSeriesRenderer(rendererOne);
		renderer.setShowLegend(false);
		renderer.setChartTitle(chartTitle);
		renderer.setAxesColor(Color.WHITE);
		renderer.setBackgroundColor(Color.BLACK);
		renderer.setApplyBackgroundColor(true);
		renderer.setLabelsColor(Color.WHITE);
		renderer.setXTitle("Sessions");
		renderer.setYTitle("Profit/Loss");
		renderer.setYLabels(7);
		// The x labels are capped at 7. Fewer sessions get sessions+2, so 3 sessions give 5 labels
		// across the 0 to 4 axis.
		if (userSessions > 7)
		{
			renderer.setXLabels(7);
		} else
		{
			renderer.setXLabels(userSessions+2);
		}
		renderer.setMarginsColor(Color.BLACK);
		renderer.setZoomEnabled(false);
		renderer.setClickEnabled(false);
		renderer.setYAxisAlign(Paint.Align.LEFT, 0);
		// X Axis will be the number of sessions
		renderer.setXAxisMax(userSessions + 1);
		renderer.setXAxisMin(0, 0);
		// Y Axis will be the profit
		renderer.setYAxisMin(lowestProfit, 0);
		// The top of the y axis is 10% above the highest profit point, so 200 gives 220. A
		// negative highest profit point moves the top downward instead.
		renderer.setYAxisMax(maxProfit + (maxProfit/10), 0);
		
		// no panning; the graph sits inside a scrolling view
		renderer.setPanEnabled(false, false);
		renderer.setInScroll(true);

		// setting alignments
		renderer.setXLabelsAlign(Paint.Align.CENTER);
		renderer.setYLabelsAlign(Paint.Align.LEFT);
		
		// setting Y padding for labels
		renderer.setYLabelsPadding(-7);
		return renderer;
	}
	
	/**
	 * userScreen 2 gets the largest text, 1 the middle size and any other value the smallest.
	 * Margins are top, left, bottom, right.
	 */
	protected void setTextSizes(XYMultipleSeriesRenderer renderer)
	{
		if (userScreen == 2)
		{
			renderer.setMargins(new int[] { 40, 40, 20, 15 });
			renderer.setChartTitleTextSize(30);
			renderer.setAxisTitleTextSize(25);
			renderer.setLabelsTextSize(25);
			renderer.setPointSize(5);
		}
		else if (userScreen == 1)
		{
			renderer.setMargins(new int[] { 40, 30, 20, 15 });
			renderer.setChartTitleTextSize(25);
			renderer.setAxisTitleTextSize(20);
			renderer.setLabelsTextSize(20);
			renderer.setPointSize(4);
		} else
		{
			renderer.setMargins(new int[] { 30, 20, 10, 10 });
			renderer.setChartTitleTextSize(17);
			renderer.setAxisTitleTextSize(12);
			renderer.setLabelsTextSize(12);
			renderer.setPointSize(3);
		}
	}
}
