// Stand-in for the UMeng share SDK (not served by any registry; an outside service): a web page link to
// share.
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    public UMWeb(String url) {
        super(url);
    }
}
