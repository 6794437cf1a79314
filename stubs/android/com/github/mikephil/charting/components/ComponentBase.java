// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.ComponentBase (not the
// library itself): the calls that axes, limit lines and legend share, to show or hide them and
// to set their text colour and size. The stand-in charts draw no axis or legend text and hide
// nothing, so nothing keeps these.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    public void setEnabled(boolean enabled) {
    }

    public void setTextColor(int color) {
    }

    public void setTextSize(float size) {
    }
}
