// Stand-in for MPAndroidChart 3, which no reachable registry serves: only the members that the app
// calls, under the library's names. LineChart draws what it is given plainly; no animation or zoom.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * Draws one data set as a line through its entries, x from the x axis' minimum to the last entry,
 * y between the left axis' minimum and maximum; each value's text, the x labels and the legend.
 * A touch highlights the nearest entry and draws the marker there.
 */
public class LineChart extends View {
    private final Legend legend = new Legend();
    /**
     * Neither the description nor the right axis is ever drawn here, while MPAndroidChart draws
     * both by default.
     */
    private final Description description = new Description();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private float borderWidth, extraRightOffset, extraBottomOffset;
    private LineData data;
    private MarkerView marker;
    private Entry highlighted;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Legend getLegend() { return legend; }
    public Description getDescription() { return description; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public XAxis getXAxis() { return xAxis; }
    /**
     * Here the border width only thickens the x axis line; in MPAndroidChart it sets the width of
     * the chart border drawn when borders are enabled.
     */
    public void setBorderWidth(float width) { borderWidth = width; }
    public void setExtraRightOffset(float offset) { extraRightOffset = offset; }
    public void setExtraBottomOffset(float offset) { extraBottomOffset = offset; }
    public void setMarkerView(MarkerView markerView) { marker = markerView; }

    public void setData(LineData data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    /**
     * Duration and easing are ignored and the chart just redraws, whereas MPAndroidChart animates
     * the line in along x over durationMillis.
     */
    public void animateX(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    private List<Entry> entries() {
        return data.getDataSet().entries;
    }

    private float left() { return 16 * density; }
    private float top() { return 24 * density; }
    private float right() { return getWidth() - (8 + extraRightOffset) * density; }
    private float bottom() { return getHeight() - (24 + extraBottomOffset) * density; }

    private float minX() {
        return xAxis.axisMinimum != null ? xAxis.axisMinimum : entries().get(0).getX();
    }

    private float pixelX(float x) {
        float maxX = entries().get(entries().size() - 1).getX();
        float span = maxX - minX();
        return left() + (span == 0 ? 0.5f : (x - minX()) / span) * (right() - left());
    }

    /**
     * The y range is not fitted to the data as MPAndroidChart does: without axis limits it runs
     * from 0 to 1, and with only a minimum set it spans one unit above that minimum.
     */
    private float pixelY(float y) {
        float min = axisLeft.axisMinimum != null ? axisLeft.axisMinimum : 0f;
        float max = axisLeft.axisMaximum != null ? axisLeft.axisMaximum : min + 1f;
        return bottom() - (y - min) / (max - min) * (bottom() - top());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || entries().isEmpty()) {
            return;
        }
        LineDataSet set = data.getDataSet();
        List<Entry> entries = entries();

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(xAxis.textColor);
        paint.setStrokeWidth(Math.max(borderWidth, xAxis.axisLineWidth));
        canvas.drawLine(left(), bottom(), right(), bottom(), paint);

        Path line = new Path();
        for (int i = 0; i < entries.size(); i++) {
            float x = pixelX(entries.get(i).getX()), y = pixelY(entries.get(i).getY());
            if (i == 0) line.moveTo(x, y); else line.lineTo(x, y);
        }
        if (set.drawFilled) {
            Path fill = new Path(line);
            fill.lineTo(pixelX(entries.get(entries.size() - 1).getX()), bottom());
            fill.lineTo(pixelX(entries.get(0).getX()), bottom());
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.fillColor);
            paint.setAlpha(85);
            canvas.drawPath(fill, paint);
            paint.setAlpha(255);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.color);
        paint.setStrokeWidth(set.lineWidth * density);
        canvas.drawPath(line, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float x = pixelX(e.getX()), y = pixelY(e.getY());
            paint.setColor(set.circleColor);
            canvas.drawCircle(x, y, set.circleRadius * density, paint);
            if (set.drawCircleHole) {
                paint.setColor(Color.WHITE);
                canvas.drawCircle(x, y, set.circleRadius * density / 2, paint);
            }
            // Value labels appear only when a formatter is set, while MPAndroidChart draws values
            // with its default formatter.
            if (set.valueFormatter != null) {
                paint.setColor(set.valueTextColor);
                paint.setTextSize(set.valueTextSize * density);
                canvas.drawText(set.valueFormatter.getFormattedValue(e.getY(), e, 0, viewPortHandler),
                        x, y - (set.circleRadius + 4) * density, paint);
            }
            if (xAxis.valueFormatter != null) {
                paint.setColor(xAxis.textColor);
                paint.setTextSize(xAxis.textSize * density);
                canvas.save();
                canvas.rotate(xAxis.labelRotationAngle, x, bottom() + xAxis.yOffset * density);
                canvas.drawText(xAxis.valueFormatter.getFormattedValue(e.getX(), xAxis), x,
                        bottom() + xAxis.yOffset * density, paint);
                canvas.restore();
            }
        }

        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setTextSize(12 * density);
        int[] colors = legend.colors != null ? legend.colors : new int[]{set.color};
        String[] labels = legend.labels != null ? legend.labels : new String[]{set.label};
        float legendX = right();
        for (int i = labels.length - 1; i >= 0; i--) {
            paint.setColor(Color.DKGRAY);
            canvas.drawText(labels[i], legendX, 16 * density, paint);
            legendX -= paint.measureText(labels[i]) + 16 * density;
            paint.setColor(colors[Math.min(i, colors.length - 1)]);
            canvas.drawRect(legendX, 6 * density, legendX + 10 * density, 16 * density, paint);
            legendX -= 8 * density;
        }

        if (highlighted != null && marker != null) {
            float x = pixelX(highlighted.getX()), y = pixelY(highlighted.getY());
            paint.setColor(set.highLightColor);
            canvas.drawLine(x, top(), x, bottom(), paint);
            marker.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());
            MPPointF offset = marker.getOffset();
            canvas.save();
            canvas.translate(x + offset.x, y + offset.y);
            marker.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null || entries().isEmpty() || !isEnabled()) {
            return false;
        }
        Entry nearest = entries().get(0);
        for (Entry e : entries()) {
            if (Math.abs(pixelX(e.getX()) - event.getX()) < Math.abs(pixelX(nearest.getX()) - event.getX())) {
                nearest = e;
            }
        }
        highlighted = nearest;
        if (marker != null) {
            marker.refreshContent(nearest, new Highlight(pixelX(nearest.getX()), pixelY(nearest.getY())));
        }
        invalidate();
        return true;
    }
}
