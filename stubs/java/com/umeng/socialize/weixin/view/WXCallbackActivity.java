// Stand-in for the Umeng share SDK's WXCallbackActivity (com.umeng.socialize.weixin.view), the screen the
// WeChat app returns to after a share or sign-in. WeChat is not here, so there is never a reply to
// handle: the screen closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
