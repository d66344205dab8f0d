// Stand-in for MPAndroidChart 3, which no reachable registry serves: only the members that the app
// calls, under the library's names. LineChart draws what it is given plainly; no animation or zoom.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM }

    public XAxisPosition position = XAxisPosition.BOTTOM;
    public float labelRotationAngle;

    public void setPosition(XAxisPosition position) { this.position = position; }
    public void setLabelRotationAngle(float angle) { this.labelRotationAngle = angle; }
}
