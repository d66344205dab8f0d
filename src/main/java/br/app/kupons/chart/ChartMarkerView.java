package br.app.kupons.chart;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import br.app.kupons.R;

import com.github.mikephil.charting.c.h;
import com.github.mikephil.charting.d.i;
import com.github.mikephil.charting.f.c_2;
import com.github.mikephil.charting.j.d_2;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Marker shown on a highlighted chart point: the value as Brazilian currency and the entry's label
 * below it.
 */
public class ChartMarkerView extends h {
    private FrameLayout markerFrame;
    private TextView balloonText;
    private TextView dateText;
    private d_2 offset;
    String[] labels;

    public ChartMarkerView(Context context, int layoutResource, String[] labels){
        super(context, layoutResource);
        markerFrame = (FrameLayout) findViewById(R.id.frame_marker);
        balloonText = (TextView) findViewById(R.id.txt_balao);
        dateText = (TextView) findViewById(R.id.txt_data);
        this.labels = labels;
    }

    @Override
    public void a(i e, c_2 highlight) {
        Float values = e.b();
        NumberFormat nf = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
        // The entry's x value is used as an array index, so labels must hold one string per x
        // position starting at zero.
        String labelar = labels[(int) e.i()];
        balloonText.setText(nf.format(values));
        dateText.setText(labelar);
    }

    @Override
    public d_2 getOffset() {
        // Computed once and cached, so it keeps the width and height the view had on first call.
        if(offset == null) {
            // Shifts the marker left by half its width and up by its full height plus one pixel.
            offset = new d_2(-(getWidth()/2), -(getHeight()) - 1);
        }
        return offset;
    }
}
