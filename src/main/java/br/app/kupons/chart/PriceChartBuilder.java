/*
 * Turns a list of offers into a styled MPAndroidChart line chart of price over time. drawChart
 * gets the price range from getPriceRange and formats each publication date for the x-axis and the
 * marker. It then plots each offer's price at x equal to its list position and applies the
 * styling, a custom legend, the marker and both axes before asking the chart to redraw. The list
 * is indexed by position throughout, so its order is the order along the x-axis.
 */
package br.app.kupons.chart;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import br.app.kupons.R;
import br.app.kupons.model.Oferta;
import br.app.kupons.sync.DateUtils;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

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
    public void drawChart(final List<Oferta> ofertas, LineChart frame){
        Float[] range = getPriceRange(ofertas);
        final String[] date = new String[ofertas.size()];
        DateUtils dateUtils = new DateUtils(this.context);

        // date[i] labels entry i, and the same array feeds both the marker and the x-axis
        // formatter.
        for(int i = 0; i < ofertas.size(); i++){
            date[i] = dateUtils.toBrazilianDate(ofertas.get(i).getDataHoraPub());
        }

        ArrayList<Entry> dataList = new ArrayList<>();
        for(int i = 0; i < ofertas.size(); i++) {
            // x is the list position, not a time value, so points are evenly spaced whatever the
            // gap between publication dates.
            dataList.add(new Entry(i, Float.parseFloat(ofertas.get(i).getValor())));
        }

        LineDataSet linha = new LineDataSet(dataList, "Preço (R$)");
        linha.setColor(context.getResources().getColor(R.color.colorAccent));
        linha.setCircleColor(context.getResources().getColor(R.color.colorPrimary));
        linha.setLineWidth(4f);
        linha.setCircleRadius(5f);
        linha.setDrawCircleHole(false);
        linha.setDrawFilled(true);
        linha.setHighLightColor(context.getResources().getColor(R.color.colorHighLight));
        linha.setValueTextSize(10f);
        linha.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        linha.setFillColor(context.getResources().getColor(R.color.colorAccent));
        linha.setValueTextColor(context.getResources().getColor(R.color.colorAccent));

        // Formats the value printed above each point with exactly two decimals, so 12.5 becomes
        // 12.50 with the locale's separators.
        IValueFormatter dataValue = new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                NumberFormat amount = NumberFormat.getNumberInstance();
                amount.setMinimumFractionDigits(2);
                amount.setMaximumFractionDigits(2);
                // The amount in the device locale's digits, without a currency symbol; the legend
                // names the currency.
                return amount.format(value);
            }
        };
        linha.setValueFormatter(dataValue);

        frame.setVisibility(View.VISIBLE);

        Legend legend = frame.getLegend();
        legend.setPosition(Legend.LegendPosition.ABOVE_CHART_RIGHT);
        int titleColor = Color.parseColor("#5D4037");

        // Replaces the automatic legend, which would show the data set label, with a single entry
        // titled Data in a fixed color.
        legend.setCustom(new int[]{titleColor}, new String[]{"Data"});

        LineData newLineData = new LineData(linha);

        frame.setEnabled(true);
        frame.setBorderWidth(4);
        frame.setExtraRightOffset(30);
        frame.setExtraBottomOffset(35);
        frame.getDescription().setEnabled(false);

        frame.animateX(2000, Easing.EasingOption.EaseInOutBack);

        frame.setData(newLineData);

        // The marker gets the same date array, so its label for a point matches the x-axis label
        // below it.
        ChartMarkerView markerView = new ChartMarkerView(context, R.layout.marker_view, date);
        markerView.setOffset(-5f, 10f);
        frame.setMarkerView(markerView);



        YAxis yAxisRight = frame.getAxisRight();
        yAxisRight.setEnabled(false);

        YAxis yAxisLeft = frame.getAxisLeft();
        yAxisLeft.setEnabled(true);
        // Pads the left axis by 100 currency units on each side; prices from 20 to 80 give an axis
        // running from -80 to 180.
        yAxisLeft.setAxisMaximum(range[1] + 100);
        yAxisLeft.setAxisMinimum(range[0] - 100);

        XAxis xAxis = frame.getXAxis();
        xAxis.setTextSize(8f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setYOffset(10f);
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineWidth(4f);
        xAxis.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
        // Starting at 0 with granularity 1 keeps the labels on whole positions, so the formatter's
        // int cast maps each label to one offer.
        xAxis.setAxisMinimum(0f);
        xAxis.setGranularity(1f);
        xAxis.setLabelRotationAngle(-60.0f);

        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int index = (int) value;
                // Positions past the last offer get an empty label instead of reading outside the
                // date array.
                return index < ofertas.size() ? date[index] : "";
            }
        });

        // Forces a redraw so the new data and settings show.
        frame.invalidate();
    }

    /**
     * Returns {min, max} of the offers' prices. Each valor is parsed with Float.parseFloat, so it
     * must use a dot decimal such as 19.90, or NumberFormatException is thrown. An empty list
     * makes Collections.min throw NoSuchElementException, so drawChart needs at least one offer.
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
