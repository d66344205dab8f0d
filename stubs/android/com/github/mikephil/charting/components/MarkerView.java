// Stand-in for MPAndroidChart 3, which no reachable registry serves: only the members that the app
// calls, under the library's names. LineChart draws what it is given plainly; no animation or zoom.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/** A layout, inflated into itself, that the chart draws at a touched entry. */
public class MarkerView extends RelativeLayout {
    private MPPointF offset = new MPPointF(0f, 0f);

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    public void refreshContent(Entry e, Highlight highlight) {
    }

    public void setOffset(float x, float y) {
        offset = new MPPointF(x, y);
    }

    public MPPointF getOffset() {
        return offset;
    }
}
