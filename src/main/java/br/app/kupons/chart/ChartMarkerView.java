/*
 * Shows the chart marker as a balloon holding the highlighted price in Brazilian currency and the
 * label for that point's position, drawn centered just above the point.
 */
package br.app.kupons.chart;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import br.app.kupons.R;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.NumberFormat;
import java.util.Locale;

public class ChartMarkerView extends MarkerView {
    private FrameLayout markerFrame;
    private TextView balloonText;
    private TextView dateText;
    private MPPointF offset;
    String[] labels;

    public ChartMarkerView(Context context, int layoutResource, String[] labels){
        super(context, layoutResource);
        markerFrame = (FrameLayout) findViewById(R.id.frame_marker);
        balloonText = (TextView) findViewById(R.id.txt_balao);
        dateText = (TextView) findViewById(R.id.txt_data);
        this.labels = labels;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        NumberFormat nf = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
        // The entry's x is used as an array index, so x must be a whole position from 0 to
        // labels.length - 1; PriceChartBuilder builds its entries that way.
        String label = labels[(int) e.getX()];
        balloonText.setText(nf.format(e.getY()));
        dateText.setText(label);
    }

    @Override
    public MPPointF getOffset() {
        // Computed once from the view's size on the first call and reused afterwards; a width of
        // 100 and a height of 40 give (-50, -41), which centers the balloon and lifts it one pixel
        // above the point.
        if(offset == null) {
            offset = new MPPointF(-(getWidth()/2), -(getHeight()) - 1);
        }
        return offset;
    }
}
