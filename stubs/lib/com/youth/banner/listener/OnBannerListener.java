// Stand-in for the youth Banner 1.x library (not served by any registry): a click on a banner
// page, by its index in the image list.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
