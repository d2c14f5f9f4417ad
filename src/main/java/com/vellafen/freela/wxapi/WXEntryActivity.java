/*
 * Subclasses the Umeng social library's Weixin callback activity without adding any behaviour.
 */
package com.vellafen.freela.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
