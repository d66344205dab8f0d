// Stand-in for MPAndroidChart 3, which no reachable registry serves: only the members that the app
// calls, under the library's names. LineChart draws what it is given plainly; no animation or zoom.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class AxisBase {
    public boolean enabled = true, drawGridLines = true;
    public float textSize = 10f, yOffset = 5f, axisLineWidth = 1f, granularity = 1f;
    public int textColor = Color.BLACK;
    public Float axisMinimum, axisMaximum;
    public IAxisValueFormatter valueFormatter;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public void setTextSize(float size) { this.textSize = size; }
    public void setTextColor(int color) { this.textColor = color; }
    public void setYOffset(float offset) { this.yOffset = offset; }
    public void setDrawGridLines(boolean draw) { this.drawGridLines = draw; }
    public void setAxisLineWidth(float width) { this.axisLineWidth = width; }
    public void setAxisMinimum(float min) { this.axisMinimum = min; }
    public void setAxisMaximum(float max) { this.axisMaximum = max; }
    public void setGranularity(float granularity) { this.granularity = granularity; }
    public void setValueFormatter(IAxisValueFormatter formatter) { this.valueFormatter = formatter; }
}
