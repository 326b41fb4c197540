/*
 * Builds the dashboard screen from four parts. The header shows today's date and either the saved
 * user's name and picture or a register button. A pie chart shows this year's sales by finished
 * month. A report block shows counts and a top-products bar chart for the last day, week or month.
 * onCreateView binds the views, then calls setDate, loadPieChart and loadReport("day"), and the
 * three report buttons call loadReport again with another range. loadReport reads totals from
 * DBHelper and passes the same date range to topProducts, which refills the itemName, qty and
 * amount lists that the bar chart's axis formatter reads later.
 */
package com.zenrabex.accpos.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrabex.accpos.R;
import com.zenrabex.accpos.activity.LoginOptionActivity;
import com.zenrabex.accpos.helper.DBHelper;
import com.zenrabex.accpos.util.Utils;
import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

public class HomeFragment extends Fragment{
    TextView tv_month,tv_day,tv_year,tv_day_name,tv_bills,tv_items,tv_customers,tv_qty,tv_amount,tv_report_txt;
    TextView tv_inv_header,tv_item_header,tv_cust_header,tv_qty_header,tv_amount_header;
    ImageButton btn_week,btn_day,btn_month;

    DBHelper db;
    AppBarLayout appBarLayout;

    HorizontalBarChart barChart;
    PieChart pieChart;

    ColorGenerator generator;
    /**
     * True while the app bar is fully collapsed, as set by the offset listener in onCreateView.
     */
    boolean isCollapsed=false;
    /**
     * Parallel lists for the top-products chart, where index i in each list is the same cursor
     * row. topProducts clears, refills and reverses all three, and CategoryBarChartXaxisFormatter
     * reads itemName and qty by bar index, so they must stay the same length and order.
     */
    ArrayList<String> itemName=new ArrayList<>();
    ArrayList<String> qty=new ArrayList<>();
    ArrayList<String> amount=new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, null);
        generator = ColorGenerator.MATERIAL;
        Typeface titleFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Pasajero.otf");
        db = new DBHelper(getActivity());
        TextView tv_userName = view.findViewById(R.id.tv_dispalyName);
        ImageView iv_user = view.findViewById(R.id.iv_user);
        Button btn_register=view.findViewById(R.id.btn_register);
        tv_month=view.findViewById(R.id.tv_month);
        tv_day=view.findViewById(R.id.tv_day);
        tv_year=view.findViewById(R.id.tv_year);
        tv_day_name=view.findViewById(R.id.tv_day_name);
        tv_bills=view.findViewById(R.id.tv_bills);
        tv_items=view.findViewById(R.id.tv_items);
        tv_qty=view.findViewById(R.id.tv_qty);
        tv_amount=view.findViewById(R.id.tv_amount);
        tv_customers=view.findViewById(R.id.tv_customers);

        tv_inv_header=view.findViewById(R.id.inv_header);
        tv_item_header=view.findViewById(R.id.items_header);
        tv_cust_header=view.findViewById(R.id.cust_header);
        tv_qty_header=view.findViewById(R.id.qty_header);
        tv_amount_header=view.findViewById(R.id.amount_header);

        btn_day=view.findViewById(R.id.btn_day);
        btn_week=view.findViewById(R.id.btn_week);
        btn_month=view.findViewById(R.id.btn_month);
        tv_report_txt=view.findViewById(R.id.tv_report_txt);
        appBarLayout=view.findViewById(R.id.main_appbar);
        barChart=view.findViewById(R.id.chart);
        pieChart=view.findViewById(R.id.pie_chart);
        tv_userName.setTypeface(titleFont);
        // The NAME preference defaults to the literal text "null", so a missing name and a stored
        // "null" both show the register button instead of the name and picture.
        SharedPreferences preferences= getActivity().getSharedPreferences("PosPREF", Context.MODE_PRIVATE);
        String userName=preferences.getString("NAME","null");
        if (userName.equals("null")){

            btn_register.setVisibility(View.VISIBLE);
            tv_userName.setVisibility(View.GONE);
            iv_user.setVisibility(View.GONE);
        }else {
            tv_userName.setText(userName);
            Utils utils = new Utils(getActivity());
            // Uses the saved thumbnail as a round picture when there is one; otherwise it draws
            // the name's first letter on a circle whose color ColorGenerator picks from the name,
            // so one name always gets the same color.
            Bitmap thumBitmap = utils.loadThumb();
            if (thumBitmap != null) {
                iv_user.setImageBitmap(utils.circleBitmap(thumBitmap));
            } else {
                String letter = String.valueOf(userName.charAt(0));
                TextDrawable drawable = TextDrawable.builder().buildRound(letter, generator.getColor(userName));
                iv_user.setImageDrawable(drawable);
            }
        }
        // The report opens on the one-day range, the same call the day button makes.
        setDate();
        loadPieChart();
        loadReport("day");
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the login options and finishes the host activity, so going back does not
                // return to this screen.
                startActivity(new Intent(getActivity(),LoginOptionActivity.class));
                getActivity().overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
                getActivity().finish();

            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The bar counts as fully collapsed only when the offset's magnitude equals the
                // total scroll range, e.g. offset -300 with range 300; only then is the title set,
                // and at any other offset it is cleared.
                int scrollRange = appBarLayout.getTotalScrollRange();
                if (Math.abs(verticalOffset) - scrollRange == 0) {
                    isCollapsed = true;
                    getActivity().setTitle("AccPOS");
                } else {
                    isCollapsed = false;
                    getActivity().setTitle("");
                }
            }
        });
        btn_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_report_txt.setText("Daily Report");
                loadReport("day");
            }
        });
        btn_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_report_txt.setText("Weekly Report");
                loadReport("week");
            }
        });
        btn_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_report_txt.setText("Monthly Report");
                loadReport("month");
            }
        });
        return view;
    }

    /**
     * Draws one slice for each month of the current year before the current month, valued by
     * DBHelper.getMonthlySalesAmount. The current, unfinished month is left out, so in January the
     * chart has no entries.
     */
    private void loadPieChart() {
        Calendar c=Calendar.getInstance();
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy", Locale.US);
        String year=sdf.format(c.getTime());
        // Percent mode turns each slice into its share of the sum of all slices, so the labels
        // drawn by PercentFormatter read as percentages of the year so far.
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        pieChart.setExtraOffsets(5, 10, 5, 5);
        pieChart.setDragDecelerationFrictionCoef(0.95f);
        pieChart.setCenterText(generateCenterSpannableText(year));
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);

        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);

        pieChart.setHoleRadius(58f);
        pieChart.setTransparentCircleRadius(61f);

        pieChart.setDrawCenterText(true);

        pieChart.setRotationAngle(0);
        // enable rotation of the chart by touch
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);

        pieChart.animateY(5000);
        SimpleDateFormat sdf1=new SimpleDateFormat("M", Locale.US);
        // Month number without padding, 1 to 12, used as the loop's exclusive upper bound.
        int month=Integer.valueOf(sdf1.format(c.getTime()));
        ArrayList<PieEntry> entries = new ArrayList<>();
        for (int i=1;i<month;i++){
            String monthFormat=String.valueOf(i);
            // The sales query is given a two-digit month, so 3 becomes "03" while 11 stays "11".
            if (i<10){
                monthFormat="0"+i;
            }
            // Float.valueOf needs each returned amount to be a numeric string; a non-numeric value
            // throws NumberFormatException.
            entries.add(new PieEntry(Float.valueOf(db.getMonthlySalesAmount(year,monthFormat)),getMonth(i)));
        }

        PieDataSet dataSet = new PieDataSet(entries, "");

        dataSet.setDrawIcons(false);

        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);
        dataSet.setColors(ColorTemplate.COLORFUL_COLORS);
        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        pieChart.setData(data);

        Legend legend=pieChart.getLegend();
        legend.setEnabled(false);
        // Clears any slice highlight left from an earlier tap before the redraw.
        pieChart.highlightValues(null);
        pieChart.invalidate();

    }

    /**
     * Maps 1 to 12 to English three-letter month names for slice labels; any other number gets
     * "Jan".
     */
    private String getMonth(int i) {
        String s="Jan";
        switch (i){
            case 1:
                s="Jan";
                break;
            case 2:
                s="Feb";
                break;
            case 3:
                s="Mar";
                break;
            case 4:
                s="Apr";
                break;
            case 5:
                s="May";
                break;
            case 6:
                s="Jun";
                break;
            case 7:
                s="Jul";
                break;
            case 8:
                s="Aug";
                break;
            case 9:
                s="Sep";
                break;
            case 10:
                s="Oct";
                break;
            case 11:
                s="Nov";
                break;
            case 12:
                s="Dec";
                break;
        }
        return s;
    }

    /**
     * Styles the center text year + "\nYear" by fixed offsets that assume a four-digit year. That
     * string has 9 chars: 0–4 is the year at 1.7× size, 4 to length-4 (4–5) is only the line
     * break, and length-4 to the end (5–9) is "Year" in italics with a random color.
     */
    private SpannableString generateCenterSpannableText(String year) {
        SpannableString s = new SpannableString(year+"\nYear");
        s.setSpan(new RelativeSizeSpan(1.7f), 0, 4, 0);
        s.setSpan(new StyleSpan(Typeface.NORMAL), 4, s.length() - 4, 0);
        s.setSpan(new ForegroundColorSpan(generator.getRandomColor()), 4, s.length() - 4, 0);
        s.setSpan(new RelativeSizeSpan(.8f), 4, s.length() - 4, 0);
        s.setSpan(new StyleSpan(Typeface.ITALIC), s.length() - 4, s.length(), 0);
        s.setSpan(new ForegroundColorSpan(generator.getRandomColor()), s.length() - 4, s.length(), 0);
        return s;
    }

    /**
     * Sets a range that ends today and starts one day, seven days or one calendar month earlier,
     * as yyyy-MM-dd text. Calendar clamps month arithmetic, so a range ending on the 31st, after a
     * 30-day month, starts on that month's 30th. Any other type leaves fromDate empty and passes
     * it to the queries as it is.
     */
    private void loadReport(String type) {
        Calendar c=Calendar.getInstance();
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String toDate=sdf.format(c.getTime()),fromDate="";
        switch (type){
            case "day":
                c.add(Calendar.DATE,-1);
                fromDate=sdf.format(c.getTime());
                break;
            case "week":
                c.add(Calendar.DATE,-7);
                fromDate=sdf.format(c.getTime());
                break;
            case "month":
                c.add(Calendar.MONTH,-1);
                fromDate=sdf.format(c.getTime());
                break;

        }
        // Bills, quantity and amount use the range; the item and customer counts take no dates and
        // show totals whatever range is chosen.
        String bills=db.getInvoiceCount(fromDate,toDate);
        String items=db.getItemsCount();
        String customers=db.getCustomersCount();
        String qty=db.getQtyCount(fromDate,toDate);
        String amount=db.getAmountCount(fromDate,toDate);
        tv_bills.setText(bills);
        tv_items.setText(items);
        tv_customers.setText(customers);
        tv_qty.setText(qty);
        tv_amount.setText(amount);
        // The bar chart is rebuilt for the same range so it matches the figures above.
        topProducts(fromDate,toDate);
    }

    /**
     * Reloads the top-products rows for the range and rebuilds the horizontal bar chart with one
     * bar per row. Each bar's length is that row's amount, and its label is the item name and
     * quantity.
     */
    private void topProducts(String fromDate, String toDate) {
        // Clearing first keeps each reload from appending to the rows of the previous range.
        itemName.clear();
        qty.clear();
        amount.clear();
        Cursor cr=db.getTop5products(fromDate,toDate);
        if (cr.moveToFirst()){
            do {
                itemName.add(cr.getString(cr.getColumnIndex(DBHelper.ITEM_NAME)));
                qty.add(cr.getString(cr.getColumnIndex(DBHelper.QTY)));
                amount.add(cr.getString(cr.getColumnIndex(DBHelper.AMOUNT)));
            }while (cr.moveToNext());
        }
        // The cursor is read fully into the lists first, so it can be closed before the chart is
        // set up.
        cr.close();
        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(true);
        barChart.getDescription().setEnabled(false);

        barChart.setPinchZoom(false);
        barChart.setDrawGridBackground(false);

        barChart.animateXY(2000,2000);



        XAxis xl = barChart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setDrawAxisLine(true);
        xl.setDrawGridLines(false);
        // A horizontal bar chart draws index 0 at the bottom. itemName, qty (in the formatter's
        // constructor) and amount are each reversed exactly once, so the first cursor row is drawn
        // on top and the three lists stay aligned.
        Collections.reverse(itemName);
        // The constructor reverses qty, so the formatter must be built once per refill, after qty
        // is filled; building a second one would flip qty back out of line with itemName.
        CategoryBarChartXaxisFormatter xaxisFormatter=new CategoryBarChartXaxisFormatter(itemName);
        xl.setValueFormatter(xaxisFormatter);
        xl.setGranularity(1f); // one label per bar

        xl.setTextSize(12f);

        YAxis yl = barChart.getAxisLeft();
        yl.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        yl.setDrawGridLines(false);
        yl.setEnabled(false);
        // Both value axes start at zero, so bar lengths stay proportional to the amounts.
        yl.setAxisMinimum(0f);

        YAxis yr = barChart.getAxisRight();
        yr.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        yr.setDrawGridLines(false);
        yr.setAxisMinimum(0f);
        yr.setEnabled(false);
        yr.setDrawLabels(false);

        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        Collections.reverse(amount);
        for (int i=0;i<amount.size();i++){
            // Each bar sits at x equal to its list index, the same index the formatter uses to
            // find its label; Float.valueOf needs each amount to be numeric.
            yVals1.add(new BarEntry(i,Float.valueOf(amount.get(i))));
        }

        // Five random Material colors, one for each of up to five bars; if there are more bars,
        // MPAndroidChart reuses the colors in turn.
        int[] BAR_COLORS=new int[]{generator.getRandomColor(),generator.getRandomColor(),generator.getRandomColor(),generator.getRandomColor()
                ,generator.getRandomColor()};
        BarDataSet set1 = new BarDataSet(yVals1, "DataSet 1");
        set1.setColors(BAR_COLORS);

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(dataSets);
        data.setValueTextSize(12f);
        data.setBarWidth(0.9f);
        barChart.setData(data);

        Legend legend = barChart.getLegend();
        legend.setEnabled(false);
    }

    /**
     * Fills the header from today's date with US English names: full month name, two-digit day,
     * four-digit year and full weekday name.
     */
    private void setDate() {
        Calendar c=Calendar.getInstance();
        tv_month.setText(new SimpleDateFormat("MMMM", Locale.US).format(c.getTime()));
        tv_day.setText(new SimpleDateFormat("dd", Locale.US).format(c.getTime()));
        tv_year.setText(new SimpleDateFormat("yyyy", Locale.US).format(c.getTime()));
        tv_day_name.setText(new SimpleDateFormat("EEEE", Locale.US).format(c.getTime()));
    }

    /**
     * Labels each bar on the category axis with "name :qty", taken from the fragment's lists at
     * that bar's index.
     */
    private class CategoryBarChartXaxisFormatter implements IAxisValueFormatter {

        ArrayList<String> mValues;
        private CategoryBarChartXaxisFormatter(ArrayList<String> values) {
            this.mValues = values;
            Collections.reverse(qty);
        }
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            String label="";
            // Casting truncates, so axis value 2.0 picks index 2 and gives itemName[2] + " :" +
            // qty[2]; values outside the list get an empty label, which covers axis positions with
            // no bar.
            int val=(int)value;
            if(val>=0&&val<mValues.size())
            {
                label=mValues.get(val)+" :"+qty.get(val);

            }


            return label;
        }

    }
}
