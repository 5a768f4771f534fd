/*
 * Stand-in for MPAndroidChart 2.x, which no reachable registry serves: only what the app's chart
 * screens use. Draws one bar per entry, its height scaled to the largest value, in its data set's
 * colours in turn, with its x label under it and the description in the bottom right corner.
 * animateXY grows the bars from zero over the given time.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends View {
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final float[] offsets = new float[4];
    private BarData data;
    private String description = "";
    private float phase = 1f;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * density);
    }

    /**
     * In this stub onDraw never reads this YAxis, so settings on it change nothing; MPAndroidChart
     * draws the right axis from it.
     */
    public YAxis getAxisRight() {
        return axisRight;
    }

    /** Extra space around the chart, in dp: left, top, right, bottom. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        offsets[0] = left * density;
        offsets[1] = top * density;
        offsets[2] = right * density;
        offsets[3] = bottom * density;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    /**
     * This stub folds both durations into one animator of the longer time that only grows bar
     * heights; MPAndroidChart animates the x and y phases separately, each over its own duration.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(durationMillisX, durationMillisY));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float text = paint.getTextSize();
        float left = getPaddingLeft() + offsets[0] + 4 * density;
        float right = getWidth() - getPaddingRight() - offsets[2] - 4 * density;
        float top = getPaddingTop() + offsets[1] + text;
        float bottom = getHeight() - getPaddingBottom() - offsets[3] - 2 * text;

        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(description, right, getHeight() - getPaddingBottom() - text / 2, paint);
        canvas.drawLine(left, bottom, right, bottom, paint);
        if (data == null || data.getXVals().isEmpty()) return;

        float max = 0;
        int sets = data.getDataSets().size();
        for (IBarDataSet set : data.getDataSets())
            for (BarEntry e : set.getEntries()) max = Math.max(max, e.getVal());
        float slot = (right - left) / data.getXVals().size();
        float barWidth = slot * 0.8f / Math.max(sets, 1);

        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < data.getXVals().size(); i++) {
            paint.setColor(Color.DKGRAY);
            canvas.drawText(data.getXVals().get(i), left + slot * (i + 0.5f), bottom + text * 1.2f, paint);
        }
        for (int s = 0; s < sets; s++) {
            IBarDataSet set = data.getDataSets().get(s);
            for (int k = 0; k < set.getEntries().size(); k++) {
                BarEntry e = set.getEntries().get(k);
                float height = max > 0 ? Math.max(e.getVal(), 0) / max * (bottom - top) * phase : 0;
                float x = left + slot * e.getXIndex() + slot * 0.1f + barWidth * s;
                paint.setColor(set.getColor(k));
                canvas.drawRect(x, bottom - height, x + barWidth, bottom, paint);
            }
        }
    }
}
