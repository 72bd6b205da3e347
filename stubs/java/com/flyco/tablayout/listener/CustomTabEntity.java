// Stand-in for FlycoTabLayout (com.flyco.tablayout): one tab's title and icons (0: no icon).
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
