// Stand-in for MPAndroidChart 3, which no reachable registry serves: only the members that the app
// calls, under the library's names. LineChart draws what it is given plainly; no animation or zoom.
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendPosition { ABOVE_CHART_RIGHT }

    public LegendPosition position = LegendPosition.ABOVE_CHART_RIGHT;
    public int[] colors;
    public String[] labels;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public void setCustom(int[] colors, String[] labels) {
        this.colors = colors;
        this.labels = labels;
    }
}
