/*
 * Receives WeChat OAuth callbacks, with all handling inherited from AbsWXCallbackActivity.
 */
package io.eltebex.cn.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity{

}
