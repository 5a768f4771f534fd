/*
 * Stand-in for MPAndroidChart 2.x, which no reachable registry serves: only what the app's chart
 * screens use. A data set of bars that BarChart draws.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public interface IBarDataSet {
    List<BarEntry> getEntries();

    /** The colour of the bar at this position; the set's colours are used in turn. */
    int getColor(int index);
}
