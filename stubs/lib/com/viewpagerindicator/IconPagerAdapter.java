// Stand-in for the ViewPagerIndicator library (served only as apklib source): a pager adapter
// that names an icon per page.
package com.viewpagerindicator;

public interface IconPagerAdapter {
    int getIconResId(int index);

    int getCount();
}
