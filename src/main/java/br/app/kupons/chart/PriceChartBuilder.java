package br.app.kupons.chart;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import br.app.kupons.R;
import br.app.kupons.model.Oferta;
import br.app.kupons.sync.DateUtils;

import com.github.mikephil.charting.c.e;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.d.i;
import com.github.mikephil.charting.d.j;
import com.github.mikephil.charting.d.k;
import com.github.mikephil.charting.e.d_2;
import com.github.mikephil.charting.e.f;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PriceChartBuilder {
    private Context context;
    public PriceChartBuilder(Context context){
        this.context = context;
    }
    /**
     * Expects a non-empty list whose items have numeric getValor strings and dates in yyyy-MM-dd
     * form; entries use the list position as x.
     */
    public void drawChart(final List<Oferta> ofertas, LineChart frame){
        Float[] price = new Float[ofertas.size()];
        // Throws on an empty list, because Collections.min has no element to return.
        Float[] range = getPriceRange(ofertas);
        final String[] date = new String[ofertas.size()];
        DateUtils dateUtils = new DateUtils(this.context);

        for(int i = 0; i < ofertas.size(); i++){
            date[i] = dateUtils.toBrazilianDate(ofertas.get(i).getDataHoraPub());
        }

        ArrayList<i> dataList = new ArrayList<>();
        for(int i = 0; i < ofertas.size(); i++) {
            // Float.parseFloat throws NumberFormatException if a price string is not a plain
            // number.
            dataList.add(new i(i, Float.parseFloat(ofertas.get(i).getValor())));
        }

        k linha = new k(dataList, "Preço (R$)");
        linha.b(context.getResources().getColor(R.color.colorAccent));
        linha.c(context.getResources().getColor(R.color.colorPrimary));
        linha.d(4f);
        linha.c(5f);
        linha.a(false);
        linha.b(true);
        linha.i(context.getResources().getColor(R.color.colorHighLight));
        linha.a(10f);
        linha.a(k.a_2.HORIZONTAL_BEZIER);
        linha.g(context.getResources().getColor(R.color.colorAccent));
        linha.h(context.getResources().getColor(R.color.colorAccent));

        f dataValue = new f() {
            @Override
            public String a(float value, i entry, int dataSetIndex, com.github.mikephil.charting.j.i viewPortHandler) {
                Float dAmount = value;
                String sAmount = NumberFormat.getCurrencyInstance().format(dAmount);
                // Drops the first two characters of the default-locale currency text, so the
                // result depends on the device locale's symbol length.
                sAmount = sAmount.substring(2);
                return sAmount;
            }
        };
        linha.a(dataValue);

        frame.setVisibility(View.VISIBLE);

        e legend = frame.getLegend();
        legend.a(e.e_2.ABOVE_CHART_RIGHT);
        int titleColor = Color.parseColor("#5D4037");

        legend.a(new int[]{titleColor}, new String[]{"Data"});

        j newLineData = new j(linha);

        frame.setEnabled(true);
        frame.setBorderWidth(4);
        frame.setExtraRightOffset(30);
        frame.setExtraBottomOffset(35);
        frame.getDescription().b(false);

        // Called before setData, so the animation targets the chart before its data is set.
        frame.a(2000, com.github.mikephil.charting.a.b_2.b_3.EaseInOutBack);

        frame.setData(newLineData);

        // The marker gets the same date array as the axis, so its labels line up with entry x
        // values.
        ChartMarkerView markerView = new ChartMarkerView(context, R.layout.marker_view, date);
        markerView.a(-5f, 10f);
        frame.setMarkerView(markerView);



        com.github.mikephil.charting.c.j yAxisRight = frame.getAxisRight();
        yAxisRight.b(false);

        com.github.mikephil.charting.c.j yAxisLeft = frame.getAxisLeft();
        yAxisLeft.b(true);
        // Pads the axis by 100 above and below the data, e.g. prices 20 to 80 give an axis from
        // -80 to 180.
        yAxisLeft.d(range[1] + 100);
        yAxisLeft.c(range[0] - 100);

        com.github.mikephil.charting.c.i xAxis = frame.getXAxis();
        xAxis.h(8f);
        xAxis.a(com.github.mikephil.charting.c.i.a_2.BOTTOM);
        xAxis.g(10f);
        xAxis.a(false);
        xAxis.a(4f);
        xAxis.a(context.getResources().getColor(R.color.colorPrimaryDark));
        xAxis.c(0f);
        xAxis.b(1f);
        xAxis.i(-60.0f);

        xAxis.a(new d_2() {
            @Override
            public String a(float value, com.github.mikephil.charting.c.a_2 axis) {
                int index = (int) value;
                // Positions past the last offer give an empty label instead of indexing beyond the
                // array.
                return index < ofertas.size() ? date[index] : "";
            }
        });

        frame.invalidate();
    }

    /**
     * Returns a two-element array, the minimum price first and the maximum second.
     */
    public Float[] getPriceRange(List<Oferta> ofertas) {
        Float[] prices = new Float[ofertas.size()];
        for(int i = 0; i < ofertas.size(); i++){
            prices[i] = Float.parseFloat(ofertas.get(i).getValor());
        }
        Float[] range = new Float[]{Collections.min(Arrays.asList(prices)), Collections.max(Arrays.asList(prices))};
        return range;
    }


}
