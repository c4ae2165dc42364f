// Stand-in for the ViewPagerIndicator library (served only as apklib source): a view that shows
// which page of a ViewPager is current.
package com.viewpagerindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator {
    void setViewPager(ViewPager view);
}
