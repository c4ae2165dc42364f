// Stand-in for the eschao ElasticListView library (not served by any registry): asked to fetch
// fresh content when the list is pulled down and released.
package com.eschao.android.widget.elasticlistview;

public interface OnUpdateListener {
    void onUpdate();
}
