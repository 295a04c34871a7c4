/*
 * Receives WeChat Pay result callbacks, with all handling inherited from AbsWXPayCallbackActivity.
 */
package io.eltebex.cn.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {


}
