// Stand-in for the Umeng share SDK's SHARE_MEDIA (com.umeng.socialize): the share and sign-in
// platforms that the app offers. The show-word keys are those the app's ShareAdapter matches on.
package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

public enum SHARE_MEDIA {
    WEIXIN("umeng_socialize_text_weixin_key"),
    WEIXIN_CIRCLE("umeng_socialize_text_weixin_circle_key"),
    QQ("umeng_socialize_text_qq_key"),
    QZONE("umeng_socialize_text_qq_zone_key"),
    SINA("umeng_socialize_sina");

    private final String showWord;

    SHARE_MEDIA(String showWord) {
        this.showWord = showWord;
    }

    public SnsPlatform toSnsPlatform() {
        return new SnsPlatform(this, showWord);
    }
}
