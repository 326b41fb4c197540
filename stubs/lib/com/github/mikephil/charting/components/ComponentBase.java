/*
 * Stand-in for MPAndroidChart's ComponentBase: the common base of chart parts (axes, legend,
 * description) that can be switched on or off.
 */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
