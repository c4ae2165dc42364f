// Stand-in for the UMeng share SDK (not served by any registry; an outside service): the share
// platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
