// Stand-in for MPAndroidChart 3.0 and the fork this project extends (not served by any registry): the chart's legend (switched off by the project).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
