// Stand-in for the eschao ElasticListView library (not served by any registry): asked to load
// more content at the list's end.
package com.eschao.android.widget.elasticlistview;

public interface OnLoadListener {
    void onLoad();
}
