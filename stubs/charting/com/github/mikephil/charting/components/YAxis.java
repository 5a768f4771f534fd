/*
 * Stand-in for MPAndroidChart 2.x, which no reachable registry serves: only what the app's chart
 * screens use. An axis that can be switched off.
 */
package com.github.mikephil.charting.components;

public class YAxis {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
