// Stand-in for MPAndroidChart 3, which no reachable registry serves: only the members that the app
// calls, under the library's names. LineChart draws what it is given plainly; no animation or zoom.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.List;

/**
 * Every setting is kept unchanged in a public field; MPAndroidChart's setLineWidth instead clamps
 * the width to 0.2–10 and converts it to pixels.
 */
public class LineDataSet {
    public enum Mode { HORIZONTAL_BEZIER }

    public final List<Entry> entries;
    public final String label;
    public int color, circleColor, highLightColor, fillColor, valueTextColor;
    public float lineWidth = 1f, circleRadius = 4f, valueTextSize = 9f;
    public boolean drawCircleHole = true, drawFilled;
    public Mode mode;
    public IValueFormatter valueFormatter;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setColor(int color) { this.color = color; }
    public void setCircleColor(int color) { this.circleColor = color; }
    public void setLineWidth(float width) { this.lineWidth = width; }
    public void setCircleRadius(float radius) { this.circleRadius = radius; }
    public void setDrawCircleHole(boolean draw) { this.drawCircleHole = draw; }
    public void setDrawFilled(boolean draw) { this.drawFilled = draw; }
    public void setHighLightColor(int color) { this.highLightColor = color; }
    public void setValueTextSize(float size) { this.valueTextSize = size; }
    public void setMode(Mode mode) { this.mode = mode; }
    public void setFillColor(int color) { this.fillColor = color; }
    public void setValueTextColor(int color) { this.valueTextColor = color; }
    public void setValueFormatter(IValueFormatter formatter) { this.valueFormatter = formatter; }
}
