// Stand-in for the UMeng share SDK (not served by any registry; an outside service): a video link to
// share.
package com.umeng.socialize.media;

public class UMVideo extends BaseMediaObject {
    public UMVideo(String url) {
        super(url);
    }
}
