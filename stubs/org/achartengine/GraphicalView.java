// Stand-in for achartengine, which no registry serves: a View that draws a line chart of its
// dataset with its renderer's colours, margins, axis ranges, labels and titles.
package org.achartengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphicalView extends View {
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Takes the dataset and renderer directly, unlike achartengine, whose view wraps a chart
	 * object built by ChartFactory.
	 */
	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	/** The chart drawn at the view's size. */
	public Bitmap toBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
		draw(new Canvas(bitmap));
		return bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int[] margins = renderer.getMargins();
		float left = margins[1], top = margins[0], right = getWidth() - margins[3], bottom = getHeight() - margins[2];
		double xMin = renderer.getXAxisMin(), xMax = renderer.getXAxisMax();
		double yMin = renderer.getYAxisMin(), yMax = renderer.getYAxisMax();
		double xSpan = xMax - xMin == 0 ? 1 : xMax - xMin;
		double ySpan = yMax - yMin == 0 ? 1 : yMax - yMin;

		canvas.drawColor(renderer.getMarginsColor());
		if (renderer.isApplyBackgroundColor()) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(renderer.getBackgroundColor());
			canvas.drawRect(left, top, right, bottom, paint);
		}

		paint.setStrokeWidth(1);
		paint.setColor(renderer.getAxesColor());
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);

		paint.setColor(renderer.getLabelsColor());
		paint.setTextSize(renderer.getLabelsTextSize());
		paint.setTextAlign(Paint.Align.CENTER);
		// Labels here are evenly spaced over the axis range and rounded to whole numbers, while
		// achartengine picks rounded step values and can show fractional labels.
		for (int i = 0; i < renderer.getXLabels(); i++) {
			double x = xMin + xSpan * i / Math.max(renderer.getXLabels() - 1, 1);
			float px = left + (float) ((x - xMin) / xSpan) * (right - left);
			canvas.drawText(String.valueOf(Math.round(x)), px, bottom + renderer.getLabelsTextSize(), paint);
		}
		paint.setTextAlign(Paint.Align.LEFT);
		for (int i = 0; i < renderer.getYLabels(); i++) {
			double y = yMin + ySpan * i / Math.max(renderer.getYLabels() - 1, 1);
			float py = bottom - (float) ((y - yMin) / ySpan) * (bottom - top);
			canvas.drawText(String.valueOf(Math.round(y)), left + 2, py, paint);
		}

		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(renderer.getAxisTitleTextSize());
		canvas.drawText(renderer.getXTitle(), (left + right) / 2, getHeight() - 2, paint);
		canvas.save();
		canvas.rotate(-90, renderer.getAxisTitleTextSize(), (top + bottom) / 2);
		canvas.drawText(renderer.getYTitle(), renderer.getAxisTitleTextSize(), (top + bottom) / 2, paint);
		canvas.restore();
		paint.setTextSize(renderer.getChartTitleTextSize());
		canvas.drawText(renderer.getChartTitle(), getWidth() / 2f, renderer.getChartTitleTextSize(), paint);

		for (int s = 0; s < dataset.getSeriesCount() && s < renderer.getSeriesRendererCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			XYSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(s);
			paint.setColor(seriesRenderer.getColor());
			paint.setStrokeWidth(seriesRenderer.getLineWidth());
			float lastX = 0, lastY = 0;
			for (int i = 0; i < series.getItemCount(); i++) {
				float px = left + (float) ((series.getX(i) - xMin) / xSpan) * (right - left);
				float py = bottom - (float) ((series.getY(i) - yMin) / ySpan) * (bottom - top);
				if (i > 0) {
					paint.setStyle(Paint.Style.STROKE);
					canvas.drawLine(lastX, lastY, px, py, paint);
				}
				paint.setStyle(seriesRenderer.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
				canvas.drawCircle(px, py, renderer.getPointSize(), paint);
				lastX = px;
				lastY = py;
			}
		}
	}
}
