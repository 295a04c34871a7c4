/*
 * Bridges a JavaScript app to the Tencent IM SDK (V2 API) as a Weex module. Each exported method
 * reads its arguments from the options JSONObject, maps JS enum codes to SDK values through the
 * tx* helpers, calls a manager, and answers the JSCallback with either {code, msg} or {status:
 * true, ...}. Listener methods store a callback and push objects tagged with eventType through
 * invokeAndKeepAlive, building the payloads with the js* converters. Several pieces of state tie
 * calls together: init must run first because it creates the managers, the message cache and the
 * download folder. A create*Message call fills mTIMMessage for sendMessage or
 * insertGroupMessageToLocalStorage to consume, and the cached application lists let accept, refuse
 * and delete calls choose an entry by index.
 */
package io.dcloud.tencentim;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMConversationManager;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMCreateGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMFaceElem;
import com.tencent.imsdk.v2.V2TIMFileElem;
import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.imsdk.v2.V2TIMFriendApplicationResult;
import com.tencent.imsdk.v2.V2TIMFriendCheckResult;
import com.tencent.imsdk.v2.V2TIMFriendGroup;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendInfoResult;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMFriendshipListener;
import com.tencent.imsdk.v2.V2TIMFriendshipManager;
import com.tencent.imsdk.v2.V2TIMGroupApplication;
import com.tencent.imsdk.v2.V2TIMGroupApplicationResult;
import com.tencent.imsdk.v2.V2TIMGroupChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupManager;
import com.tencent.imsdk.v2.V2TIMGroupMemberChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberOperationResult;
import com.tencent.imsdk.v2.V2TIMGroupTipsElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMLocationElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMOfflinePushManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMSoundElem;
import com.tencent.imsdk.v2.V2TIMTextElem;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.imsdk.v2.V2TIMVideoElem;

import io.dcloud.tencentim.utils.Tools;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 腾讯IM 原生插件
 */
public class RYTencentIM extends WXModule {

    /**
     * Holds the message built by the most recent create*Message call. sendMessage and
     * insertGroupMessageToLocalStorage read it, so a create call has to come first. Each create
     * call overwrites it, even when the SDK returns null, which is why a failed create reports
     * status false and leaves nothing usable to send.
     */
    private V2TIMMessage mTIMMessage;
    // 返回给 JS 的相对下载路径
    private String jDownloadDir;
    // 初始化时的docPath
    private String docPath;
    // 初始化时的subPath
    private String subPath;
    // 文件下载在本地的存储的真实地址
    private String downloadDir;

    // 好友申请列表
    private List<V2TIMFriendApplication> mTimFriendApplicationList = new ArrayList<>();

    // 群组申请列表
    private List<V2TIMGroupApplication> mGroupApplicationList;

    /**
     * JS callback for connection and self-profile events from the listener passed to initSDK. The
     * listener reads this field at event time, so setSDKListener can run before or after init;
     * while it is null, events are dropped.
     */
    private JSCallback sdkListenContext;
    /**
     * JS callback for the simple message listener. It is read when each message arrives, and null
     * means that incoming messages produce no JS event.
     */
    private JSCallback simpleMsgListenerContext;
    /**
     * JS callback for the advanced message listener. It receives new messages, media download
     * progress, read receipts and revocations, and null silences all of them.
     */
    private JSCallback advancedMsgListenerContext;
    /**
     * Built once during construction and reused, so setSimpleMsgListener and
     * removeSimpleMsgListener register and unregister the same object. Its callbacks read
     * simpleMsgListenerContext lazily, which makes creating it before init harmless.
     */
    private final V2TIMSimpleMsgListener simpleMsgListener = getSimpleMsgListener();
    /**
     * Single advanced listener instance shared by setAdvancedMsgListener and
     * removeAdvancedMsgListener. The remove call can find it because it is the same reference that
     * was added.
     */
    private final V2TIMAdvancedMsgListener advancedMsgListener = getAdvancedMsgListener();
    /**
     * Callback for conversation events. setConversationListener stores it next to a freshly built
     * SDK listener, and removeConversationListener clears both.
     */
    private JSCallback conversationListenerContext;
    /**
     * Callback for group events. It is paired with the listener that setGroupListener installs on
     * V2TIMManager.
     */
    private JSCallback groupListenerContext;
    /**
     * Callback for friendship events. It is paired with the listener that setFriendListener
     * installs on the friendship manager.
     */
    private JSCallback friendListenerContext;

    /**
     * Shared SDK manager obtained in init. The login, group, user-profile and simple-message
     * methods call it directly, so they require init to have run.
     */
    private V2TIMManager mTIMManager;
    /**
     * Config passed to initSDK. Only the log level is ever set on it, and only when
     * options.logLevel is present.
     */
    private V2TIMSDKConfig mTIMSDKConfig;
    /**
     * Sub-managers are assigned only after initSDK returns true. Methods that use them depend on a
     * successful init, not just on init having been called.
     */
    private V2TIMMessageManager mTIMMessageManager;
    private V2TIMConversationManager mTIMConversationManager;
    private V2TIMGroupManager mTIMGroupManager;
    private V2TIMFriendshipManager mTIMFriendshipManager;
    private V2TIMOfflinePushManager mTIMOfflinePushManager;

    /**
     * Cache of SDK message objects keyed by conversation: "c2c_" + userID or "group_" + groupID.
     * It turns msgIDs that came back from JS into V2TIMMessage objects for history paging, revoke
     * and local delete, and init creates it after initSDK succeeds.
     */
    private RYMessageStorage messageStorage;


    /**
     * 初始化
     *
     * @param options 初始化参数
     * @param jsCallback  返回函数
     */
    @JSMethod(uiThread = false)
    public void init(JSONObject options, JSCallback jsCallback) {
        // The permission request runs before any argument checks, and its boolean result is not
        // read. Setup therefore continues while Android shows the permission dialog.
        checkPermissions();
        // 应用目录 plus.io.convertLocalFileSystemURL('_doc')
        if (!options.containsKey("docPath")) {
            // A missing docPath ends the call with code 911 before any directory or SDK work, so
            // every download path field stays unset.
            JSONObject backObject = new JSONObject();
            backObject.put("code", 911);
            backObject.put("msg", "docPath为必填项, 必须为plus.io.convertLocalFileSystemURL('_doc')的系统路径");
            jsCallback.invoke(backObject);
            return;
        }
        // 存储目录需要在_doc中
        docPath = options.getString("docPath");
        // Both names point at one folder. jDownloadDir is the JS-relative prefix and ends with a
        // slash; downloadDir is the absolute path and has no trailing slash. For example, docPath
        // "/data/app/doc" gives "_doc/tencentIM/download/" and "/data/app/doc/tencentIM/download",
        // and media uuid "u1" then maps to "_doc/tencentIM/download/u1" for JS and
        // "/data/app/doc/tencentIM/download/u1" on disk.
        subPath = "tencentIM/download";
        jDownloadDir = "_doc/" + subPath + "/";
        // 文件下载在本地的存储的真实地址
        downloadDir = docPath + "/" + subPath;
        // 创建下载目录
        File file = new File(this.downloadDir);
        // mkdirs also creates any missing parent folders between docPath and the download folder.
        // An existing folder is left untouched.
        if (!file.exists()) {
            file.mkdirs();
        }

        // getInstance returns the SDK's shared manager. The sub-managers are fetched later, only
        // once initSDK has reported success.
        mTIMManager = V2TIMManager.getInstance();
        mTIMSDKConfig = new V2TIMSDKConfig();
        // logLevel is optional and goes through txLogLevel. For example, JS 2 becomes SDK 4, and
        // any unlisted value such as 1 or 9 becomes 3.
        if (options.containsKey("logLevel")) {
            int logLevel = options.getIntValue("logLevel");
            logLevel = txLogLevel(logLevel);
            mTIMSDKConfig.setLogLevel(logLevel);
        }
        // Without sdkAppID the method returns without invoking the callback. The SDK stays
        // uninitialised and the sub-managers stay unset.
        if (!options.containsKey("sdkAppID")) {
            return;
        }
        int sdkAppID = options.getIntValue("sdkAppID");
        // A new SDK listener is built here and handed to initSDK. It forwards events to
        // sdkListenContext, which setSDKListener may assign at any later time.
        Boolean status = mTIMManager.initSDK(mWXSDKInstance.getContext(), sdkAppID, mTIMSDKConfig, getSDKListener());
        // The SDK's boolean is boxed into status. On true, the five sub-managers and
        // messageStorage are created and JS receives {status: true}.
        if (status) {
            mTIMMessageManager = V2TIMManager.getMessageManager();
            mTIMGroupManager = V2TIMManager.getGroupManager();
            mTIMConversationManager = V2TIMManager.getConversationManager();
            mTIMFriendshipManager = V2TIMManager.getFriendshipManager();
            mTIMOfflinePushManager = V2TIMManager.getOfflinePushManager();
            // 实例化临时消息存储容器
            this.messageStorage = new RYMessageStorage();
            JSONObject resObj = new JSONObject();
            resObj.put("status", status);
            jsCallback.invoke(resObj);
        } else {
            // An initSDK failure is reported as code -1 with a fixed message. The SDK supplies no
            // error code at this point.
            JSONObject backObject = new JSONObject();
            backObject.put("code", -1);
            backObject.put("msg", "初始化失败");
            jsCallback.invoke(backObject);
        }
    }


    // 设置SDK监听
    @JSMethod(uiThread = false)
    public void setSDKListener(JSONObject options, JSCallback jsCallback) {
        // Only stores the callback and sends no reply. The SDK listener was already registered by
        // init, so this just chooses where its events go.
        sdkListenContext = jsCallback;
    }

    /**
     * Returns a listener whose overrides each call the base method first. If a callback is stored,
     * each override then sends an object whose eventType names the event; invokeAndKeepAlive keeps
     * the Weex callback usable for the next event.
     */
    private V2TIMSDKListener getSDKListener() {
        return new V2TIMSDKListener() {
            @Override
            public void onConnecting() {
                super.onConnecting();
                if (sdkListenContext == null) {
                    return;
                }
                JSONObject backObject = new JSONObject();
                backObject.put("eventType", "onConnecting");
                sdkListenContext.invokeAndKeepAlive(backObject);
            }

            @Override
            public void onConnectSuccess() {
                super.onConnectSuccess();
                if (sdkListenContext == null) {
                    return;
                }
                JSONObject backObject = new JSONObject();
                backObject.put("eventType", "onConnectSuccess");
                sdkListenContext.invokeAndKeepAlive(backObject);
            }

            @Override
            public void onConnectFailed(int code, String error) {
                // The SDK's code and error text are not copied, so JS sees only the eventType
                // "onConnectFailed".
                super.onConnectFailed(code, error);
                if (sdkListenContext == null) {
                    return;
                }
                JSONObject backObject = new JSONObject();
                backObject.put("eventType", "onConnectFailed");
                sdkListenContext.invokeAndKeepAlive(backObject);
            }


            @Override
            public void onKickedOffline() {
                // Being kicked offline and an expired userSig arrive as separate event types, so
                // JS can handle them differently.
                super.onKickedOffline();
                if (sdkListenContext == null) {
                    return;
                }
                JSONObject backObject = new JSONObject();
                backObject.put("eventType", "onKickedOffline");
                sdkListenContext.invokeAndKeepAlive(backObject);
            }

            @Override
            public void onUserSigExpired() {
                super.onUserSigExpired();
                if (sdkListenContext == null) {
                    return;
                }
                JSONObject backObject = new JSONObject();
                backObject.put("eventType", "onUserSigExpired");
                sdkListenContext.invokeAndKeepAlive(backObject);
            }

            @Override
            public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
                super.onSelfInfoUpdated(info);
                if (sdkListenContext == null) {
                    return;
                }
                // jsUserFullInfo returns an empty object for a null info, so this event still
                // carries an info key.
                JSONObject userFullInfo = jsUserFullInfo(info);
                JSONObject backObject = new JSONObject();
                backObject.put("eventType", "onSelfInfoUpdated");
                backObject.put("info", userFullInfo);
                sdkListenContext.invokeAndKeepAlive(backObject);
            }
        };
    }

    // 移除SDK监听
    @JSMethod(uiThread = false)
    public void removeSDKListener(JSONObject options, JSCallback jsCallback) {
        // Clears the callback only. The SDK listener stays installed and its events stop at the
        // null check.
        if (sdkListenContext != null) {
            sdkListenContext = null;
        }
    }


    /**
     * 反初始化 SDK
     */
    @JSMethod(uiThread = false)
    public void destroy(JSONObject options, JSCallback jsCallback) {
        // Uninitialises the SDK and sends no reply. The cached managers, the message cache and the
        // stored callbacks are all kept.
        mTIMManager.unInitSDK();
    }


    /**
     * 登录
     *
     * @param options 登录必要参数
     * @param jsCallback  返回函数
     */
    @JSMethod(uiThread = false)
    public void login(JSONObject options, JSCallback jsCallback) {
        // userID and userSig are both required; if either is missing, the call returns without a
        // reply.
        if (!options.containsKey("userID") || !options.containsKey("userSig")) {
            return;
        }
        String userID = options.getString("userID");
        String userSig = options.getString("userSig");
        // Success sends {eventType: "onSuccess"} instead of the {status: true} most other methods
        // use. Errors carry the SDK code and description.
        mTIMManager.login(userID, userSig, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess() {
                JSONObject res = new JSONObject();
                res.put("eventType", "onSuccess");
                jsCallback.invoke(res);
            }
        });
    }



    /**
     * 从IM系统中登出
     */
    @JSMethod(uiThread = false)
    public void logout(JSONObject options, JSCallback jsCallback) {
        // Logout needs no options and uses the same two reply shapes as login.
        mTIMManager.logout(new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess() {
                JSONObject res = new JSONObject();
                res.put("eventType", "onSuccess");
                jsCallback.invoke(res);
            }
        });
    }


    /**
     * 获取登录用户的 UserID
     */
    @JSMethod(uiThread = false)
    public void getLoginUser(JSONObject options, JSCallback jsCallback) {
        // An empty userID is read as "no logged-in user" and reported as code -1.
        String loginUserID = mTIMManager.getLoginUser();
        if( loginUserID.length() == 0 ){
            JSONObject resObj = new JSONObject();
            resObj.put("code", -1);
            resObj.put("msg", "获取登录用户失败");
            jsCallback.invoke(resObj);
        }else{
            JSONObject resObj = new JSONObject();
            resObj.put("status", true);
            resObj.put("userID", loginUserID);
            jsCallback.invoke(resObj);
        }
    }

    /**
     * 当前的登录状态
     */
    @JSMethod(uiThread = false)
    public void getLoginStatus(JSONObject options, JSCallback jsCallback) {
        // jsLoginStatus maps SDK 1, 2 and 3 to 0, 1 and 2, and anything else to -1. A negative
        // result is sent as an error whose code is that -1. For example, SDK 3 (not logged in)
        // returns loginStatus 2 with status true.
        int loginStatus = mTIMManager.getLoginStatus();
        loginStatus = jsLoginStatus(loginStatus);
        if( loginStatus < 0 ){
            JSONObject resObj = new JSONObject();
            resObj.put("code", loginStatus);
            resObj.put("msg", "获取登录状态失败");
            jsCallback.invoke(resObj);
        }else{
            JSONObject resObj = new JSONObject();
            resObj.put("status", true);
            resObj.put("loginStatus", loginStatus);
            jsCallback.invoke(resObj);
        }
    }


    /**
     * 设置单一消息的回调监听
     */
    @JSMethod(uiThread = false)
    public void setSimpleMsgListener(JSONObject options, JSCallback jsCallback) {
        // The callback is stored before registration, so events arriving at once can reach JS.
        // Removing before adding keeps the one shared listener instance from being added twice by
        // repeated calls.
        simpleMsgListenerContext = jsCallback;
        mTIMManager.removeSimpleMsgListener(simpleMsgListener);
        mTIMManager.addSimpleMsgListener(simpleMsgListener);
    }

    /**
     * Called from a field initialiser during construction, so it must not rely on init or on any
     * manager. Each callback checks simpleMsgListenerContext when the message arrives.
     */
    private V2TIMSimpleMsgListener getSimpleMsgListener() {
        return new V2TIMSimpleMsgListener() {
            @Override
            public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
                super.onRecvC2CTextMessage(msgID, sender, text);
                if (simpleMsgListenerContext == null) {
                    return;
                }
                // C2C senders are V2TIMUserInfo objects, which jsUserInfo reduces to userID,
                // nickName and faceURL.
                JSONObject jSender = jsUserInfo(sender);

                JSONObject resObj = new JSONObject();
                resObj.put("eventType", "onRecvC2CTextMessage");
                resObj.put("msgID", msgID);
                resObj.put("sender", jSender);
                resObj.put("text", text);
                simpleMsgListenerContext.invokeAndKeepAlive(resObj);
            }

            @Override
            public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {
                super.onRecvC2CCustomMessage(msgID, sender, customData);
                if (simpleMsgListenerContext == null) {
                    return;
                }
                JSONObject jSender = jsUserInfo(sender);
                // The bytes are decoded with the platform default charset, while the custom send
                // methods encode UTF-8.
                String sCustomData = new String(customData);
                JSONObject resObj = new JSONObject();
                resObj.put("eventType", "onRecvC2CCustomMessage");
                resObj.put("msgID", msgID);
                resObj.put("customData", sCustomData);
                resObj.put("sender", jSender);
                simpleMsgListenerContext.invokeAndKeepAlive(resObj);
            }

            @Override
            public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
                super.onRecvGroupTextMessage(msgID, groupID, sender, text);
                if (simpleMsgListenerContext == null) {
                    return;
                }
                // Group senders are V2TIMGroupMemberInfo objects, which jsGroupMemberInfo converts
                // to include nameCard and friendRemark as well.
                JSONObject jSender = jsGroupMemberInfo(sender);
                JSONObject resObj = new JSONObject();
                resObj.put("eventType", "onRecvGroupTextMessage");
                resObj.put("msgID", msgID);
                resObj.put("groupID", groupID);
                resObj.put("text", text);
                resObj.put("sender", jSender);
                simpleMsgListenerContext.invokeAndKeepAlive(resObj);
            }

            @Override
            public void onRecvGroupCustomMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, byte[] customData) {
                super.onRecvGroupCustomMessage(msgID, groupID, sender, customData);
                if (simpleMsgListenerContext == null) {
                    return;
                }
                JSONObject jSender = jsGroupMemberInfo(sender);
                // Same default-charset decoding as the C2C custom event.
                String sCustomData = new String(customData);
                JSONObject resObj = new JSONObject();
                resObj.put("eventType", "onRecvGroupCustomMessage");
                resObj.put("msgID", msgID);
                resObj.put("groupID", groupID);
                resObj.put("sender", jSender);
                resObj.put("customData", sCustomData);
                simpleMsgListenerContext.invokeAndKeepAlive(resObj);
            }
        };
    }


    // 移除SimpleMsg监听
    @JSMethod(uiThread = false)
    public void removeSimpleMsgListener(JSONObject options, JSCallback jsCallback) {
        // Clears the callback and also unregisters the listener, so later messages neither reach
        // JS nor run the callbacks.
        if( simpleMsgListenerContext != null ){
            simpleMsgListenerContext = null;
        }
        mTIMManager.removeSimpleMsgListener(simpleMsgListener);
    }


    /**
     * 发送单聊文本消息
     */
    @JSMethod(uiThread = false)
    public void sendC2CTextMessage(JSONObject options, JSCallback jsCallback) {
        // text and userID are required, and missing either returns without a reply. Success sends
        // only {status: true}. Unlike sendMessage, the sent message is not added to
        // messageStorage.
        if (!options.containsKey("text") || !options.containsKey("userID")) {
            return;
        }
        String text = options.getString("text");
        String userID = options.getString("userID");
        mTIMManager.sendC2CTextMessage(text, userID, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess(V2TIMMessage timMessage) {
                JSONObject res = new JSONObject();
                res.put("status", true);
                jsCallback.invoke(res);
            }
        });
    }


    /**
     * 发送单聊自定义消息
     */
    @JSMethod(uiThread = false)
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void sendC2CCustomMessage(JSONObject options, JSCallback jsCallback) {
        if (!options.containsKey("customMsg") || !options.containsKey("userID")) {
            return;
        }
        // customMsg is sent as UTF-8 bytes. StandardCharsets needs API 19, which is why the method
        // carries @RequiresApi.
        byte[] customMsg = options.getString("customMsg").getBytes(StandardCharsets.UTF_8);
        String userID = options.getString("userID");
        mTIMManager.sendC2CCustomMessage(customMsg, userID, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess(V2TIMMessage timMessage) {
                JSONObject res = new JSONObject();
                res.put("status", true);
                jsCallback.invoke(res);
            }
        });
    }


    /**
     * 发送群聊文本消息
     */
    @JSMethod(uiThread = false)
    public void sendGroupTextMessage(JSONObject options, JSCallback jsCallback) {
        if (!options.containsKey("text") || !options.containsKey("groupID")) {
            return;
        }
        String text = options.getString("text");
        String groupID = options.getString("groupID");
        // priority defaults to 0 when absent. When present it goes through txMessagePriority,
        // which keeps 1 to 3 and turns any other value, for example 7, into 0.
        int priority = 0;
        if (options.containsKey("priority")) {
            priority = options.getIntValue("priority");
            priority = txMessagePriority(priority);
        }
        mTIMManager.sendGroupTextMessage(text, groupID, priority, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess(V2TIMMessage timMessage) {
                JSONObject res = new JSONObject();
                res.put("status", true);
                jsCallback.invoke(res);
            }
        });
    }


    /**
     * 发送群聊自定义消息
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @JSMethod(uiThread = false)
    public void sendGroupCustomMessage(JSONObject options, JSCallback jsCallback) {
        if (!options.containsKey("customMsg") || !options.containsKey("groupID")) {
            return;
        }
        // Same UTF-8 encoding and API 19 requirement as the C2C custom send.
        byte[] customMsg = options.getString("customMsg").getBytes(StandardCharsets.UTF_8);
        String groupID = options.getString("groupID");
        // Priority follows the same rule as sendGroupTextMessage: absent gives 0, and present
        // values outside 1 to 3 become 0.
        int priority = 0;
        if (options.containsKey("priority")) {
            priority = options.getIntValue("priority");
            priority = txMessagePriority(priority);
        }
        mTIMManager.sendGroupCustomMessage(customMsg, groupID, priority, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess(V2TIMMessage timMessage) {
                JSONObject res = new JSONObject();
                res.put("status", true);
                jsCallback.invoke(res);
            }
        });
    }


    // 设置群组监听器
    @JSMethod(uiThread = false)
    public void setGroupListener(JSONObject options, JSCallback jsCallback) {
        // Stores the callback and installs a freshly built listener on V2TIMManager. The setter
        // takes a single listener, so calling this again swaps it rather than adding a second one.
        groupListenerContext = jsCallback;
        mTIMManager.setGroupListener(new V2TIMGroupListener() {
            @Override
            public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
                // Every override below follows the same pattern: call super, stop if no callback
                // is stored, then send one object tagged with eventType.
                super.onMemberEnter(groupID, memberList);
                if (groupListenerContext == null) {
                    return;
                }
                // Member lists become arrays via jsGroupMemberInfoList, one object per member in
                // SDK order.
                JSONArray jMemberList = jsGroupMemberInfoList(memberList);
                JSONObject resObj = new JSONObject();
                resObj.put("eventType", "onMemberEnter");
                resObj.put("groupID", groupID);
                resObj.put("memberList", jMemberList);
                groupListenerContext.invokeAndKeepAlive(resObj);
            }

            @Override
            public void onMemberLeave(String groupID, V2TIMGroupMemberInfo member) {
                super.onMemberLeave(groupID, member);
                if (groupListenerContext == null) {
                    return;
                }
                JSONObject jMember = jsGroupMemberInfo(member);
                JSONObject resObj = new JSONObject();
                resObj.put("eventType", "onMemberLeave");
                resObj.put("groupID", groupID);
                resObj.put("member", jMember);
                groupListenerContext.invokeAndKeepAlive(resObj);
            }

            @Override
            public void onMemberInvited(String groupID, V2TIMGroupMemberInfo operator, List<V2TIMGroupMemberInfo> memberList) {
                super.onMemberInvited(groupID, operator, memberList);
                if (groupListenerContext == null) {
                    return;
                }
                // The operator and the invited members are converted separately: opUser is a
                // single object and memberList is an array.
                JSONObject jOpUser = jsGroupMemberInfo(operator);
                JSONArray jMemberList = jsGroupMemberInfoList(memberList);
                JSONObject resObj = new JSONObject();
                resObj.put("eventType", "onMemberInvited");
                resObj.put("groupID", groupID);
                resObj.put("opUser", jOpUser);
                resObj.put("memberList", jMemberList);
                groupListenerContext.invokeAndKeepAlive(resObj);
            }

            @Override
            public void onMemberKicked(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
                super.onMemberKicked(groupID, opUser, memberList);
                if (groupListenerContext == null) {
                    return;
                }
                // onMemberKicked uses the same payload shape as onMemberInvited, with opUser and
                // memberList.
                JSONObject jOpUser = jsGroupMemberInfo(opUser);
                JSONArray jMemberList = jsGroupMemberInfoList(memberList);
                JSONObject resObj = new JSONObject();
                resObj.put("eventType", "onMemberKicked");
                resObj.put("groupID", groupID);
                resObj.put("opUser", jOpUser);
                resObj.put("memberList", jMemberList);
                groupListenerContext.invokeAndKeepAlive(resObj);
            }

            @Override
            public void onMemberInfoChanged(String groupID, List<V2TIMGroupMemberChangeInfo> changeInfoList) {
                super.onMemberInfoChanged(groupID, changeInfoList);
                if (groupListenerContext == null) {
                    return;
                }
                // Each entry keeps only userID and muteTime. This event object has no groupID key.
                JSONArray jChangeInfoList = jsGroupMemberChangeInfoList(changeInfoList);
                JSONObject resObj = new JSONObject();
                resObj.put("eventType", "onMemberInfoChanged");
                resObj.put("infoList", jChangeInfoList);
                groupListenerContext.invokeAndKeepAlive(resObj);
            }

            @Override
            public void onGroupCreated(String groupID) {
                super.onGroupCreated(groupID);
                if (groupListenerContext == null) {
                    return;
                }
                // Creation sends just the new group's ID.
                JSONObject resObj = new JSONObject();
                resObj.put("eventType", "onGroupCreated");
                resObj.put("groupID", groupID);
                groupListenerContext.invokeAndKeepAlive(resObj);
            }

            @Override
            public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
                super.onGroupDismissed(groupID, opUser);
                if (groupListenerContext == null) {
                    return;
                }
                // Dismissed and recycled groups share one payload shape: groupID plus the
                // converted opUser.
                JSONObject jOpUser = jsGroupMemberInfo(opUser);
                JSONObject resObj = new JSONObject();
                resObj.put("eventType", "onGroupDismissed");
                resObj.put("groupID", groupID);
                resObj.put("opUser", jOpUser);
                groupListenerContext.invokeAndKeepAlive(resObj);
            }

            @Override
            public void onGroupRecycled(String groupID, V2TIMGroupMemberInfo opUser) {
                super.onGroupRecycled(groupID, opUser);
                if (groupListenerContext == null) {
                    return;
                }
                JSONObject jOpUser = jsGroupMemberInfo(opUser);
                JSONObject resObj = new JSONObject();
                resObj.put("eventType", "onGroupRecycled");
                resObj.put("groupID", groupID);
                resObj.put("opUser", jOpUser);
                groupListenerContext.invokeAndKeepAlive(resObj);
            }

            @Override
            public void onGroupInfoChanged(String groupID, List<V2TIMGroupChangeInfo> changeInfoList) {
                super.onGroupInfoChanged(groupID, changeInfoList);
                if (groupListenerContext == null) {
                    return;
                }
                // Entries come from jsGroupChangeInfo, whose type is the SDK value minus one; for
                // example, SDK 3 (notification) becomes 2. This event has no groupID key.
                JSONArray jChangeInfoList = jsGroupChangeInfoList(changeInfoList);
                JSONObject resObj = new JSONObject();
                resObj.put("eventType", "onGroupInfoChanged");
                resObj.put("infoList", jChangeInfoList);
                groupListenerContext.invokeAndKeepAlive(resObj);
            }

            @Override
            public void onReceiveJoinApplication(String groupID, V2TIMGroupMemberInfo member, String opReason) {
                super.onReceiveJoinApplication(groupID, member, opReason);
                if (groupListenerContext == null) {
                    return;
                }
                // The applicant's info and reason are forwarded so JS can show the pending
                // request.
                JSONObject jMember = jsGroupMemberInfo(member);
                JSONObject resObj = new JSONObject();
                resObj.put("eventType", "onReceiveJoinApplication");
                resObj.put("groupID", groupID);
                resObj.put("member", jMember);
                resObj.put("opReason", opReason);
                groupListenerContext.invokeAndKeepAlive(resObj);
            }

            @Override
            public void onApplicationProcessed(String groupID, V2TIMGroupMemberInfo opUser, boolean isAgreeJoin, String opReason) {
                super.onApplicationProcessed(groupID, opUser, isAgreeJoin, opReason);
                if (groupListenerContext == null) {
                    return;
                }
                // isAgreeJoin tells JS whether the application was accepted, and opReason carries
                // the handler's text.
                JSONObject jOpUser = jsGroupMemberInfo(opUser);
                JSONObject resObj = new JSONObject();
                resObj.put("eventType", "onApplicationProcessed");
                resObj.put("groupID", groupID);
                resObj.put("opUser", jOpUser);
                resObj.put("isAgreeJoin", isAgreeJoin);
                resObj.put("opReason", opReason);
                groupListenerContext.invokeAndKeepAlive(resObj);
            }

            @Override
            public void onGrantAdministrator(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
                super.onGrantAdministrator(groupID, opUser, memberList);
                if (groupListenerContext == null) {
                    return;
                }
                // Granting and revoking administrator rights send the same shape: groupID, opUser
                // and the affected memberList.
                JSONObject jOpUser = jsGroupMemberInfo(opUser);
                JSONArray jMemberList = jsGroupMemberInfoList(memberList);
                JSONObject resObj = new JSONObject();
                resObj.put("eventType", "onGrantAdministrator");
                resObj.put("groupID", groupID);
                resObj.put("opUser", jOpUser);
                resObj.put("memberList", jMemberList);
                groupListenerContext.invokeAndKeepAlive(resObj);
            }

            @Override
            public void onRevokeAdministrator(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
                super.onRevokeAdministrator(groupID, opUser, memberList);
                if (groupListenerContext == null) {
                    return;
                }
                JSONObject jOpUser = jsGroupMemberInfo(opUser);
                JSONArray jMemberList = jsGroupMemberInfoList(memberList);
                JSONObject resObj = new JSONObject();
                resObj.put("eventType", "onRevokeAdministrator");
                resObj.put("groupID", groupID);
                resObj.put("opUser", jOpUser);
                resObj.put("memberList", jMemberList);
                groupListenerContext.invokeAndKeepAlive(resObj);
            }

            @Override
            public void onQuitFromGroup(String groupID) {
                super.onQuitFromGroup(groupID);
                if (groupListenerContext == null) {
                    return;
                }
                // Only the group ID is sent when the current user leaves a group.
                JSONObject resObj = new JSONObject();
                resObj.put("eventType", "onQuitFromGroup");
                resObj.put("groupID", groupID);
                groupListenerContext.invokeAndKeepAlive(resObj);
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            public void onReceiveRESTCustomData(String groupID, byte[] customData) {
                super.onReceiveRESTCustomData(groupID, customData);
                if (groupListenerContext == null) {
                    return;
                }
                // REST custom data is decoded explicitly as UTF-8, which is why this override
                // carries @RequiresApi.
                String sCustomData = new String(customData, StandardCharsets.UTF_8);
                JSONObject resObj = new JSONObject();
                resObj.put("eventType", "onReceiveRESTCustomData");
                resObj.put("groupID", groupID);
                resObj.put("customData", sCustomData);
                groupListenerContext.invokeAndKeepAlive(resObj);
            }

            @Override
            public void onGroupAttributeChanged(String groupID, Map<String, String> groupAttributeMap) {
                super.onGroupAttributeChanged(groupID, groupAttributeMap);
                if (groupListenerContext == null) {
                    return;
                }
                // Only the group ID is forwarded for attribute changes.
                JSONObject resObj = new JSONObject();
                resObj.put("eventType", "onGroupAttributeChanged");
                resObj.put("groupID", groupID);
                groupListenerContext.invokeAndKeepAlive(resObj);
            }
        });
    }

    // 移除群组监听器
    @JSMethod(uiThread = false)
    public void removeGroupListener(JSONObject options, JSCallback jsCallback) {
        // The SDK listener is unset first, then the callback is cleared.
        mTIMManager.setGroupListener(null);
        if( groupListenerContext != null ){
            groupListenerContext = null;
        }
    }


    /**
     * 创建群组
     */
    @JSMethod(uiThread = false)
    public void createGroup(JSONObject options, JSCallback jsCallback) {
        // groupType and groupName are required. groupID is optional and is passed as null when the
        // key is absent. Success returns the group ID the SDK reports.
        if (!options.containsKey("groupType") || !options.containsKey("groupName")) {
            return;
        }
        String groupType = options.getString("groupType");
        String groupID = options.getString("groupID"); // 可选
        String groupName = options.getString("groupName");
        mTIMManager.createGroup(groupType, groupID, groupName, new V2TIMValueCallback<String>() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess(String s) {
                JSONObject res = new JSONObject();
                res.put("status", true);
                res.put("groupID", s);
                jsCallback.invoke(res);
            }
        });
    }


    /**
     * 加入群组
     */
    @JSMethod(uiThread = false)
    public void joinGroup(JSONObject options, JSCallback jsCallback) {
        // Both keys must be present, though msg is just a free text that goes with the join
        // request.
        if (!options.containsKey("groupID") || !options.containsKey("msg")) {
            return;
        }
        String groupID = options.getString("groupID");
        String msg = options.getString("msg");
        mTIMManager.joinGroup(groupID, msg, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess() {
                JSONObject res = new JSONObject();
                res.put("status", true);
                jsCallback.invoke(res);
            }
        });
    }


    /**
     * 退出群组
     */
    @JSMethod(uiThread = false)
    public void quitGroup(JSONObject options, JSCallback jsCallback) {
        // Requires groupID. The reply is {status: true} or the SDK error.
        if (!options.containsKey("groupID")) {
            return;
        }
        String groupID = options.getString("groupID");
        mTIMManager.quitGroup(groupID, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess() {
                JSONObject res = new JSONObject();
                res.put("status", true);
                jsCallback.invoke(res);
            }
        });
    }


    /**
     * 解散群组
     */
    @JSMethod(uiThread = false)
    public void dismissGroup(JSONObject options, JSCallback jsCallback) {
        // Same shape as quitGroup. Whether dismissing is allowed is decided by the SDK, which
        // reports a refusal through onError.
        if (!options.containsKey("groupID")) {
            return;
        }
        String groupID = options.getString("groupID");
        mTIMManager.dismissGroup(groupID, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess() {
                JSONObject res = new JSONObject();
                res.put("status", true);
                jsCallback.invoke(res);
            }
        });
    }


    /**
     * 批量拉取用户资料
     */
    @JSMethod(uiThread = false)
    public void getUsersInfo(JSONObject options, JSCallback jsCallback) {
        // The JSON array is copied into a List<String> in order, and fastjson's getString converts
        // non-string entries.
        if (!options.containsKey("userIDList")) {
            return;
        }
        List<String> list = new ArrayList<>();
        JSONArray userIDList = options.getJSONArray("userIDList");
        for (int i = 0; i < userIDList.size(); i++) {
            String userID = userIDList.getString(i);
            list.add(userID);
        }
        mTIMManager.getUsersInfo(list, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess(List<V2TIMUserFullInfo> v2TIMUserFullInfos) {
                // Profiles go through jsUserFullInfoList, so gender and allowType arrive as JS
                // codes, and a null entry becomes an empty object.
                JSONArray infoList = jsUserFullInfoList(v2TIMUserFullInfos);
                JSONObject res = new JSONObject();
                res.put("status", true);
                res.put("infoList", infoList);
                jsCallback.invoke(res);
            }
        });
    }

    /**
     * 修改个人资料
     */
    @JSMethod(uiThread = false)
    public void setSelfInfo(JSONObject options, JSCallback jsCallback) {
        // There is no required key. Only keys present in options are copied onto a fresh
        // V2TIMUserFullInfo.
        V2TIMUserFullInfo userFullInfo = new V2TIMUserFullInfo();
        if (options.containsKey("selfSignature")) {
            userFullInfo.setSelfSignature(options.getString("selfSignature"));
        }
        if (options.containsKey("gender")) {
            // txGender and txFriendAllowType keep 0, 1 and 2 and turn anything else into -1; for
            // example, gender 5 is sent as -1.
            int gender = options.getIntValue("gender");
            userFullInfo.setGender(txGender(gender));
        }
        if (options.containsKey("allowType")) {
            int allowType = options.getIntValue("allowType");
            userFullInfo.setAllowType(txFriendAllowType(allowType));
        }
        if (options.containsKey("nickName")) {
            userFullInfo.setNickname(options.getString("nickName"));
        }
        if (options.containsKey("faceUrl")) {
            userFullInfo.setFaceUrl(options.getString("faceUrl"));
        }
        // The reply is {status: true} on success and carries no profile data. Changes to the
        // user's own profile also reach JS as an onSelfInfoUpdated SDK event when an SDK callback
        // is set.
        mTIMManager.setSelfInfo(userFullInfo, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess() {
                JSONObject res = new JSONObject();
                res.put("status", true);
                jsCallback.invoke(res);
            }
        });

    }


    // 设置高级消息监听
    @JSMethod(uiThread = false)
    public void setAdvancedMsgListener(JSONObject options, JSCallback jsCallback) {
        // Uses mTIMMessageManager, so a successful init is required. The remove-then-add order
        // keeps the shared listener instance registered at most once.
        this.advancedMsgListenerContext = jsCallback;
        mTIMMessageManager.removeAdvancedMsgListener(advancedMsgListener);
        mTIMMessageManager.addAdvancedMsgListener(advancedMsgListener);
    }

    /**
     * Returns the advanced listener. New messages are converted by element type; for media
     * elements, this listener also starts downloads into downloadDir and reports their progress
     * inside the event.
     */
    private V2TIMAdvancedMsgListener getAdvancedMsgListener() {
        return new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                super.onRecvNewMessage(msg);
                if (advancedMsgListenerContext == null) {
                    return;
                }
                // jsElemType is the identity for 0 to 9 and gives -1 otherwise. A type with no
                // case below, such as 0, sends no event at all.
                int elemType = msg.getElemType();
                int jsElemType = jsElemType(elemType);
                // isDownload false makes jsMessage describe media paths without starting
                // downloads, because the switch below starts them and reports their progress
                // itself.
                JSONObject jsMsg = jsMessage(msg, false);
                JSONObject jsElem = new JSONObject();
                JSONObject res = new JSONObject();
                // download accumulates per-part states, keyed by image type or by "snapshot" and
                // "video". Each download callback re-sends the event with this map attached.
                JSONObject download = new JSONObject();
                switch (jsElemType) {
                    case 1:
                        // 文本消息
                        res.put("eventType", "onRecvNewMessage");
                        // Text events carry everything inside message; elemType is repeated at top
                        // level.
                        res.put("elemType", jsElemType);
                        res.put("message", jsMsg);
                        advancedMsgListenerContext.invokeAndKeepAlive(res);
                        break;
                    case 2:
                        // 自定义消息
                        res.put("eventType", "onRecvNewMessage");
                        // For custom messages the type is carried only inside message.elemType.
                        res.put("message", jsMsg);
                        advancedMsgListenerContext.invokeAndKeepAlive(res);
                        break;
                    case 3:
                        // 图片消息
                        V2TIMImageElem imageElem = msg.getImageElem();
                        // A single fImageRet and download map is shared by all images in the list.
                        // Each callback adds its state under the SDK image type and re-sends the
                        // whole object, so JS sees a growing map such as {"1": {eventType:
                        // "onProgress"}}, later extended with {"0": ...}.
                        JSONObject fImageRet = new JSONObject();
                        fImageRet.put("eventType", "onRecvNewMessage");
                        fImageRet.put("elemType", jsElemType);
                        fImageRet.put("message", jsMsg);
                        List<V2TIMImageElem.V2TIMImage> imageList = imageElem.getImageList();
                        for (V2TIMImageElem.V2TIMImage tImage : imageList) {
                            String uuid = tImage.getUUID();
                            // This local downloadDir shadows the field and is the per-image file
                            // path: the module's download folder, a slash, then the image UUID.
                            String downloadDir = RYTencentIM.this.downloadDir + "/" +  uuid;
                            File file = new File(downloadDir);
                            // When the file is already on disk, the event is sent without a
                            // download key and no download starts for that image.
                            if (file.exists()) {
                                advancedMsgListenerContext.invokeAndKeepAlive(fImageRet);
                            } else {
                                tImage.downloadImage(downloadDir, new V2TIMDownloadCallback() {
                                    @Override
                                    public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
                                        JSONObject fProgressInfo = jsProgressInfo(progressInfo);
                                        JSONObject fRet = new JSONObject();
                                        fRet.put("eventType", "onProgress");
                                        fRet.put("progressInfo", fProgressInfo);
                                        // Keys use the raw SDK type from getType, not the
                                        // jsImageType code in the message body. For example, SDK
                                        // type 1 stays "1" here but appears as type 0 in
                                        // message.elem.
                                        int type = tImage.getType();
                                        download.put(String.valueOf(type), fRet);
                                        fImageRet.put("download", download);
                                        advancedMsgListenerContext.invokeAndKeepAlive(fImageRet);
                                    }

                                    @Override
                                    public void onError(int code, String desc) {
                                        JSONObject fRet = new JSONObject();
                                        fRet.put("eventType","onError");
                                        fRet.put("code", code);
                                        fRet.put("msg", desc);
                                        int type = tImage.getType();
                                        download.put(String.valueOf(type), fRet);
                                        fImageRet.put("download", download);
                                        advancedMsgListenerContext.invokeAndKeepAlive(fImageRet);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        JSONObject fRet = new JSONObject();
                                        fRet.put("eventType","onSuccess");
                                        int type = tImage.getType();
                                        download.put(String.valueOf(type), fRet);
                                        fImageRet.put("download", download);
                                        advancedMsgListenerContext.invokeAndKeepAlive(fImageRet);
                                    }
                                });
                            }
                        }
                        break;
                    case 4:
                        // 语音消息
                        V2TIMSoundElem soundElem = msg.getSoundElem();
                        // Sound uses a single slot: each callback replaces the download field with
                        // the latest state instead of adding to a map.
                        JSONObject fSoundRet = new JSONObject();
                        fSoundRet.put("eventType", "onRecvNewMessage");
                        fSoundRet.put("elemType", jsElemType);
                        fSoundRet.put("message", jsMsg);
                        String sUUID = soundElem.getUUID();
                        String soundDir = RYTencentIM.this.downloadDir + "/" + sUUID;
                        File file = new File(soundDir);
                        // A cached sound file sends the event immediately and skips the download.
                        if (file.exists()) {
                            advancedMsgListenerContext.invokeAndKeepAlive(fSoundRet);
                        } else {
                            soundElem.downloadSound(soundDir, new V2TIMDownloadCallback() {
                                @Override
                                public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
                                    JSONObject fProgressInfo = jsProgressInfo(progressInfo);
                                    JSONObject tProgress = new JSONObject();
                                    tProgress.put("eventType", "onProgress");
                                    tProgress.put("progressInfo", fProgressInfo);
                                    fSoundRet.put("download", tProgress);
                                    advancedMsgListenerContext.invokeAndKeepAlive(fSoundRet);
                                }

                                @Override
                                public void onError(int code, String desc) {
                                    JSONObject tRet = new JSONObject();
                                    tRet.put("eventType", "onError");
                                    tRet.put("code", code);
                                    tRet.put("msg", desc);
                                    fSoundRet.put("download", tRet);
                                    advancedMsgListenerContext.invokeAndKeepAlive(fSoundRet);
                                }

                                @Override
                                public void onSuccess() {
                                    JSONObject tRet = new JSONObject();
                                    tRet.put("eventType", "onSuccess");
                                    fSoundRet.put("download", tRet);
                                    advancedMsgListenerContext.invokeAndKeepAlive(fSoundRet);
                                }
                            });
                        }
                        break;
                    case 5:
                        // 视频消息
                        V2TIMVideoElem videoElem = msg.getVideoElem();
                        // The snapshot and the video are fetched independently into the same
                        // folder, each named by its own UUID, and their states share download
                        // under "snapshot" and "video".
                        JSONObject fVideoRet = new JSONObject();
                        fVideoRet.put("eventType", "onRecvNewMessage");
                        fVideoRet.put("elemType", jsElemType);
                        fVideoRet.put("message", jsMsg);
                        String vUUID = videoElem.getSnapshotUUID();
                        String videoSnapshotDir = RYTencentIM.this.downloadDir + "/" + vUUID;
                        File snapshotFile = new File(videoSnapshotDir);
                        // A cached snapshot sends nothing on its own. Only the video branch below
                        // sends an immediate event when the video file is cached.
                        if (!snapshotFile.exists()) {
                            videoElem.downloadSnapshot(videoSnapshotDir, new V2TIMDownloadCallback() {
                                @Override
                                public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
                                    JSONObject fProgressInfo = jsProgressInfo(progressInfo);
                                    JSONObject tProgress = new JSONObject();
                                    tProgress.put("eventType", "onProgress");
                                    tProgress.put("progressInfo", fProgressInfo);
                                    download.put("snapshot", tProgress);
                                    fVideoRet.put("download", download);
                                    advancedMsgListenerContext.invokeAndKeepAlive(fVideoRet);
                                }

                                @Override
                                public void onError(int code, String desc) {
                                    JSONObject tRet = new JSONObject();
                                    tRet.put("eventType", "onError");
                                    tRet.put("code", code);
                                    tRet.put("msg", desc);
                                    download.put("snapshot", tRet);
                                    fVideoRet.put("download", download);
                                    advancedMsgListenerContext.invokeAndKeepAlive(fVideoRet);
                                }

                                @Override
                                public void onSuccess() {
                                    JSONObject tRet = new JSONObject();
                                    tRet.put("eventType", "onSuccess");
                                    download.put("snapshot", tRet);
                                    fVideoRet.put("download", download);
                                    advancedMsgListenerContext.invokeAndKeepAlive(fVideoRet);
                                }
                            });
                        }
                        // 视频文件
                        String video = videoElem.getVideoUUID();
                        // The video file's path uses getVideoUUID, which is separate from the
                        // snapshot UUID.
                        String videoDir = RYTencentIM.this.downloadDir + "/" + video;
                        File videoFile = new File(videoDir);
                        // A cached video sends the event right away, possibly while the snapshot
                        // download is still reporting.
                        if (videoFile.exists()) {
                            advancedMsgListenerContext.invokeAndKeepAlive(fVideoRet);
                        } else {
                            videoElem.downloadVideo(videoDir, new V2TIMDownloadCallback() {
                                @Override
                                public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
                                    JSONObject fProgressInfo = jsProgressInfo(progressInfo);
                                    JSONObject tProgress = new JSONObject();
                                    tProgress.put("eventType", "onProgress");
                                    tProgress.put("progressInfo", fProgressInfo);
                                    download.put("video", tProgress);
                                    fVideoRet.put("download", download);
                                    advancedMsgListenerContext.invokeAndKeepAlive(fVideoRet);
                                }

                                @Override
                                public void onError(int code, String desc) {
                                    JSONObject tRet = new JSONObject();
                                    tRet.put("eventType", "onError");
                                    tRet.put("code", code);
                                    tRet.put("msg", desc);
                                    download.put("video", tRet);
                                    fVideoRet.put("download", download);
                                    advancedMsgListenerContext.invokeAndKeepAlive(fVideoRet);
                                }

                                @Override
                                public void onSuccess() {
                                    JSONObject tRet = new JSONObject();
                                    tRet.put("eventType", "onSuccess");
                                    download.put("video", tRet);
                                    fVideoRet.put("download", download);
                                    advancedMsgListenerContext.invokeAndKeepAlive(fVideoRet);
                                }
                            });
                        }
                        break;
                    case 6:
                        // 文件消息
                        V2TIMFileElem fileElem = msg.getFileElem();
                        // File events use a single download slot, like sound, replaced on each
                        // callback.
                        JSONObject fFileRet = new JSONObject();
                        fFileRet.put("eventType", "onRecvNewMessage");
                        fFileRet.put("elemType", jsElemType);
                        fFileRet.put("message", jsMsg);
                        String fUUID = fileElem.getUUID();
                        // The local file name is the UUID, an underscore, and the last path
                        // segment of the sender's name. For example, UUID "f9" with name
                        // "docs/a.pdf" gives ".../f9_a.pdf", and a null name gives "f9_null".
                        String fName =  localFileName(fileElem.getFileName());
                        String fileDir = RYTencentIM.this.downloadDir + "/" + fUUID + "_" + fName;
                        File fFile = new File(fileDir);
                        if (fFile.exists()) {
                            advancedMsgListenerContext.invokeAndKeepAlive(fFileRet);
                        } else {
                            fileElem.downloadFile(fileDir, new V2TIMDownloadCallback() {
                                @Override
                                public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
                                    JSONObject fProgressInfo = jsProgressInfo(progressInfo);
                                    JSONObject fRes = new JSONObject();
                                    fRes.put("eventType", "onProgress");
                                    fRes.put("progressInfo", fProgressInfo);
                                    fFileRet.put("download", fRes);
                                    advancedMsgListenerContext.invokeAndKeepAlive(fFileRet);
                                }

                                @Override
                                public void onError(int code, String desc) {
                                    JSONObject fRes = new JSONObject();
                                    fRes.put("eventType", "onError");
                                    fRes.put("code", code);
                                    fRes.put("msg", desc);
                                    fFileRet.put("download", fRes);
                                    advancedMsgListenerContext.invokeAndKeepAlive(fFileRet);
                                }

                                @Override
                                public void onSuccess() {
                                    JSONObject fRes = new JSONObject();
                                    fRes.put("eventType", "onSuccess");
                                    fFileRet.put("download", fRes);
                                    advancedMsgListenerContext.invokeAndKeepAlive(fFileRet);
                                }
                            });
                        }
                        break;
                    case 7:
                        // 地理位置消息
                        V2TIMLocationElem locationElem = msg.getLocationElem();
                        // Location, face and group-tips events add the converted element at top
                        // level as elem, besides the copy in message.elem; jsElem is rebuilt here
                        // from the element itself.
                        jsElem = jsLocationMsg(locationElem);
                        JSONObject lRes = new JSONObject();
                        lRes.put("eventType", "onRecvNewMessage");
                        lRes.put("elemType", jsElemType);
                        lRes.put("elem", jsElem);
                        lRes.put("message", jsMsg);
                        advancedMsgListenerContext.invokeAndKeepAlive(lRes);
                        break;
                    case 8:
                        // 表情消息
                        V2TIMFaceElem faceElem = msg.getFaceElem();
                        // Face data bytes are decoded by jsFaceMsg with the platform default
                        // charset.
                        jsElem = jsFaceMsg(faceElem);
                        JSONObject fRes = new JSONObject();
                        fRes.put("eventType", "onRecvNewMessage");
                        fRes.put("elemType", jsElemType);
                        fRes.put("elem", jsElem);
                        fRes.put("message", jsMsg);
                        advancedMsgListenerContext.invokeAndKeepAlive(fRes);
                        break;
                    case 9:
                        // 群tips消息
                        V2TIMGroupTipsElem tipsElem = msg.getGroupTipsElem();
                        // Group tips carry the operator, the affected members and both change
                        // lists, converted by jsGroupTipsMsg.
                        jsElem = jsGroupTipsMsg(tipsElem);
                        JSONObject tRes = new JSONObject();
                        tRes.put("eventType", "onRecvNewMessage");
                        tRes.put("elemType", jsElemType);
                        tRes.put("elem", jsElem);
                        tRes.put("message", jsMsg);
                        advancedMsgListenerContext.invokeAndKeepAlive(tRes);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {
                super.onRecvC2CReadReceipt(receiptList);
                if (advancedMsgListenerContext == null) {
                    return;
                }
                // Each receipt becomes {userID, timestamp}.
                JSONArray jsReceiptList = jsMessageReceiptList(receiptList);
                JSONObject rsRes = new JSONObject();
                rsRes.put("eventType", "onRecvC2CReadReceipt");
                rsRes.put("receiptList", jsReceiptList);
                advancedMsgListenerContext.invokeAndKeepAlive(rsRes);
            }

            @Override
            public void onRecvMessageRevoked(String msgID) {
                super.onRecvMessageRevoked(msgID);
                if (advancedMsgListenerContext == null) {
                    return;
                }
                // Only the msgID of the revoked message is sent. JS has to match it against
                // messages it already holds.
                JSONObject rRes = new JSONObject();
                rRes.put("eventType", "onRecvMessageRevoked");
                rRes.put("msgID", msgID);
                advancedMsgListenerContext.invokeAndKeepAlive(rRes);
            }
        };
    }


    // 移除高级消息监听
    @JSMethod(uiThread = false)
    public void removeAdvancedMsgListener(JSONObject options, JSCallback jsCallback) {
        // Unregisters the shared listener before clearing the callback, mirroring
        // setAdvancedMsgListener.
        mTIMMessageManager.removeAdvancedMsgListener(advancedMsgListener);
        if (advancedMsgListenerContext != null) {
            advancedMsgListenerContext = null;
        }
    }


    /**
     * 创建消息
     */
    @JSMethod(uiThread = false)
    public void createTextMessage(JSONObject options, JSCallback jsCallback) {
        // Builds the message without sending it. The result is kept in mTIMMessage, and JS
        // receives only {status}.
        if (!options.containsKey("text")) {
            return;
        }
        String text = options.getString("text");
        mTIMMessage = mTIMMessageManager.createTextMessage(text);
        // status is false exactly when the SDK returned null. mTIMMessage is overwritten with that
        // null too, so a following sendMessage has nothing to send.
        Boolean status = mTIMMessage != null ? true : false;
        JSONObject backObject = new JSONObject();
        backObject.put("status", status);
        jsCallback.invoke(backObject);
    }

    @JSMethod(uiThread = false)
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void createCustomMessage(JSONObject options, JSCallback jsCallback) {
        // customMsg is encoded as UTF-8 before creation, and the created message replaces whatever
        // mTIMMessage held.
        if (!options.containsKey("customMsg")) {
            return;
        }
        byte[] customMsg = options.getString("customMsg").getBytes(StandardCharsets.UTF_8);
        mTIMMessage = mTIMMessageManager.createCustomMessage(customMsg);
        Boolean status = mTIMMessage != null ? true : false;
        JSONObject backObject = new JSONObject();
        backObject.put("status", status);
        jsCallback.invoke(backObject);
    }

    @JSMethod(uiThread = false)
    public void createImageMessage(JSONObject options, JSCallback jsCallback) {
        if (!options.containsKey("img")) {
            return;
        }
        // img is resolved to a file path by Tools.getPathFromUri using the app context before the
        // SDK sees it.
        String img = options.getString("img");
        String imageUrl = Tools.getInstance().getPathFromUri(img, mWXSDKInstance.getContext());
        mTIMMessage = mTIMMessageManager.createImageMessage(imageUrl);
        Boolean status = mTIMMessage != null ? true : false;
        JSONObject backObject = new JSONObject();
        backObject.put("status", status);
        jsCallback.invoke(backObject);
    }

    @JSMethod(uiThread = false)
    public void createSoundMessage(JSONObject options, JSCallback jsCallback) {
        if (!options.containsKey("path") || !options.containsKey("duration")) {
            return;
        }
        // path is passed as given, without the URI resolution used for images. duration is read
        // with getIntValue, so 3.7 becomes 3.
        String path = options.getString("path");
        int duration = options.getIntValue("duration");
        mTIMMessage = mTIMMessageManager.createSoundMessage(path, duration);
        Boolean status = mTIMMessage != null ? true : false;
        JSONObject backObject = new JSONObject();
        backObject.put("status", status);
        jsCallback.invoke(backObject);
    }

    @JSMethod(uiThread = false)
    public void createVideoMessage(JSONObject options, JSCallback jsCallback) {
        // All four keys must be present. type is passed to the SDK as a plain string.
        if (!options.containsKey("videoFilePath") || !options.containsKey("type") || !options.containsKey("duration") || !options.containsKey("snapshotPath")) {
            return;
        }
        String videoFilePath = options.getString("videoFilePath");
        String type = options.getString("type");
        // duration is read as a float and cast, which drops the fraction: 12.9 becomes 12.
        int duration = (int) options.getFloatValue("duration");
        String snapshotPath = options.getString("snapshotPath");
        mTIMMessage = mTIMMessageManager.createVideoMessage(videoFilePath, type, duration, snapshotPath);
        Boolean status = mTIMMessage != null ? true : false;
        JSONObject backObject = new JSONObject();
        backObject.put("status", status);
        jsCallback.invoke(backObject);
    }

    @JSMethod(uiThread = false)
    public void createFileMessage(JSONObject options, JSCallback jsCallback) {
        if (!options.containsKey("filePath") || !options.containsKey("fileName")) {
            return;
        }
        // fileName is the name the recipient sees. On receipt, jsFileMsg uses its last segment to
        // build the local path.
        String filePath = options.getString("filePath");
        String fileName = options.getString("fileName");
        mTIMMessage = mTIMMessageManager.createFileMessage(filePath, fileName);
        Boolean status = mTIMMessage != null ? true : false;
        JSONObject backObject = new JSONObject();
        backObject.put("status", status);
        jsCallback.invoke(backObject);
    }

    @JSMethod(uiThread = false)
    public void createLocationMessage(JSONObject options, JSCallback jsCallback) {
        if (!options.containsKey("desc") || !options.containsKey("longitude") || !options.containsKey("latitude")) {
            return;
        }
        String desc = options.getString("desc");
        // getDouble returns a boxed Double that is unboxed here. The containsKey check above keeps
        // the keys present.
        double longitude = options.getDouble("longitude");
        double latitude = options.getDouble("latitude");
        mTIMMessage = mTIMMessageManager.createLocationMessage(desc, longitude, latitude);
        Boolean status = mTIMMessage != null ? true : false;
        JSONObject backObject = new JSONObject();
        backObject.put("status", status);
        jsCallback.invoke(backObject);
    }

    @JSMethod(uiThread = false)
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void createFaceMessage(JSONObject options, JSCallback jsCallback) {
        if (!options.containsKey("index") || !options.containsKey("dataMsg")) {
            return;
        }
        // index selects the face, and dataMsg travels as UTF-8 bytes.
        int index = options.getIntValue("index");
        byte[] dataMsg = options.getString("dataMsg").getBytes(StandardCharsets.UTF_8);
        mTIMMessage = mTIMMessageManager.createFaceMessage(index, dataMsg);
        Boolean status = mTIMMessage != null ? true : false;
        JSONObject backObject = new JSONObject();
        backObject.put("status", status);
        jsCallback.invoke(backObject);
    }


    /**
     * 发送消息 SendMessage接口中只有一个 callback，这个 callback 既有消息发送的进度回调，也有发送成功和失败的回调
     */
    @JSMethod(uiThread = false)
    public void sendMessage(JSONObject options, JSCallback jsCallback) {
        // At least one of receiver and groupID must be present; the absent one is read as null.
        if (!options.containsKey("receiver") && !options.containsKey("groupID")) {
            return;
        }
        String receiver = options.getString("receiver");
        String groupID = options.getString("groupID");
        // priority is always mapped. An absent key reads as 0 and stays 0.
        int priority = options.getIntValue("priority");
        priority = txMessagePriority(priority);
        // When onlineUserOnly is false or absent, an empty V2TIMOfflinePushInfo is attached; when
        // it is true, null is passed.
        Boolean onlineUserOnly = options.getBooleanValue("onlineUserOnly");
        V2TIMOfflinePushInfo info = null;
        if (!onlineUserOnly) {
            info = new V2TIMOfflinePushInfo();
        }
        // Sends the message from the last create call. Progress may arrive many times, so it uses
        // invokeAndKeepAlive, while error and success use invoke to finish the callback.
        mTIMMessageManager.sendMessage(this.mTIMMessage, receiver, groupID, priority, onlineUserOnly, info, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {
                JSONObject sResult = new JSONObject();
                sResult.put("eventType", "onProgress");
                sResult.put("progress", progress);
                jsCallback.invokeAndKeepAlive(sResult);
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject sResult = new JSONObject();
                sResult.put("eventType", "onError");
                sResult.put("code", code);
                sResult.put("msg", desc);
                jsCallback.invoke(sResult);
            }

            @Override
            public void onSuccess(V2TIMMessage message) {
                // The cache key prefers receiver: receiver "u1" gives "c2c_u1"; otherwise groupID
                // "g1" gives "group_g1". Storing the sent message lets its msgID later feed
                // revokeMessage, deleteMessageFromLocalStorage or a history lastMsgID.
                String key = receiver != null ? "c2c_".concat(receiver) : "group_".concat(groupID);
                messageStorage.addMessage(message, key);
                // isDownload true: the reply describes media with local paths and starts downloads
                // for any file missing on disk.
                JSONObject jsObj = jsMessage(message, true);
                JSONObject sResult = new JSONObject();
                sResult.put("eventType", "onSuccess");
                sResult.put("message", jsObj);
                sResult.put("status", true);
                jsCallback.invoke(sResult);
            }
        });
    }


    /**
     * Pages through a C2C conversation. Paging continues from the message named by lastMsgID,
     * looked up in messageStorage under "c2c_" + userID; without lastMsgID, lastMsg stays null.
     */
    @JSMethod(uiThread = false)
    public void getC2CHistoryMessageList(JSONObject options, JSCallback jsCallback) {
        if (!options.containsKey("userID") || !options.containsKey("count")) {
            return;
        }
        String userID = options.getString("userID");
        int count = options.getIntValue("count");
        String key = "c2c_".concat(userID);
        V2TIMMessage lastMsg = null;
        String lastMsgID = options.getString("lastMsgID");
        // The lookup only finds messages this module has cached, so lastMsgID should be a msgID
        // from an earlier reply of this method or from sendMessage.
        if (lastMsgID != null) {
            lastMsg = messageStorage.getMessage(lastMsgID, key);
        }
        mTIMMessageManager.getC2CHistoryMessageList(userID, count, lastMsg, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                // Each page is cached under the same key, which is what lets the last msgID of
                // this page serve as lastMsgID for the next call.
                messageStorage.addMessageList(v2TIMMessages, key, true);
                // jsMessageList uses isDownload true, so loading history also starts downloads of
                // media not yet on disk.
                JSONArray messageList =  jsMessageList(v2TIMMessages);
                JSONObject res = new JSONObject();
                res.put("status", true);
                res.put("messageList", messageList);
                jsCallback.invoke(res);
            }
        });
    }


    /**
     * Group counterpart of getC2CHistoryMessageList, keyed by "group_" + groupID.
     */
    @JSMethod(uiThread = false)
    public void getGroupHistoryMessageList(JSONObject options, JSCallback jsCallback) {
        if (!options.containsKey("groupID") || !options.containsKey("count")) {
            return;
        }
        String groupID = options.getString("groupID");
        int count = options.getIntValue("count");
        String key = "group_".concat(groupID);
        V2TIMMessage lastMsg = null;
        String lastMsgID = options.getString("lastMsgID");
        if (lastMsgID != null) {
            lastMsg = messageStorage.getMessage(lastMsgID, key);
        }
        mTIMMessageManager.getGroupHistoryMessageList(groupID, count, lastMsg, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                // Unlike the C2C version, an empty page is not passed to the cache.
                if (v2TIMMessages.size() > 0) {
                    messageStorage.addMessageList(v2TIMMessages, key, true);
                }
                JSONArray messageList =  jsMessageList(v2TIMMessages);
                JSONObject res = new JSONObject();
                res.put("status", true);
                res.put("messageList", messageList);
                jsCallback.invoke(res);
            }
        });
    }


    /**
     * 撤回消息
     */
    @JSMethod(uiThread = false)
    public void revokeMessage(JSONObject options, JSCallback jsCallback) {
        // Needs msgID plus userID or groupID. userID wins when both are present: userID "u1" with
        // groupID "g1" gives key "c2c_u1".
        if (!options.containsKey("msgID")) {
            return;
        }
        String msgID = options.getString("msgID");
        String key;
        if (!options.containsKey("userID") && !options.containsKey("groupID")) {
            return;
        } else if(options.containsKey("userID")){
            String userID = options.getString("userID");
            key = "c2c_".concat(userID);
        } else if( options.containsKey("groupID") ){
            String groupID = options.getString("groupID");
            key = "group_".concat(groupID);
        } else {
            return;
        }
        // The message object comes from messageStorage, which sendMessage and the two history
        // methods fill.
        V2TIMMessage msg = messageStorage.getMessage(msgID, key);
        mTIMMessageManager.revokeMessage(msg, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess() {
                JSONObject res = new JSONObject();
                res.put("status", true);
                jsCallback.invoke(res);
            }
        });
    }


    /**
     * 标记单聊已读
     */
    @JSMethod(uiThread = false)
    public void markC2CMessageAsRead(JSONObject options, JSCallback jsCallback) {
        // Marks the whole C2C conversation with userID as read. No message ID is involved.
        if (!options.containsKey("userID")) {
            return;
        }
        String userID = options.getString("userID");
        mTIMMessageManager.markC2CMessageAsRead(userID, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess() {
                JSONObject res = new JSONObject();
                res.put("status", true);
                jsCallback.invoke(res);
            }
        });
    }


    /**
     * 标记群组已读
     */
    @JSMethod(uiThread = false)
    public void markGroupMessageAsRead(JSONObject options, JSCallback jsCallback) {
        // Group equivalent of markC2CMessageAsRead.
        if (!options.containsKey("groupID")) {
            return;
        }
        String groupID = options.getString("groupID");
        mTIMMessageManager.markGroupMessageAsRead(groupID, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess() {
                JSONObject res = new JSONObject();
                res.put("status", true);
                jsCallback.invoke(res);
            }
        });
    }


    /**
     * 删除本地消息
     */
    @JSMethod(uiThread = false)
    public void deleteMessageFromLocalStorage(JSONObject options, JSCallback jsCallback) {
        // Uses the same key rule as revokeMessage, but userID and groupID are both optional here.
        if (!options.containsKey("msgID")) {
            return;
        }
        String msgID = options.getString("msgID");
        // When neither key is present, key stays null and is passed as is to
        // messageStorage.getMessage.
        String key = null;
        if(options.containsKey("userID")){
            String userID = options.getString("userID");
            key = "c2c_".concat(userID);
        } else if( options.containsKey("groupID") ){
            String groupID = options.getString("groupID");
            key = "group_".concat(groupID);
        }

        V2TIMMessage msg = messageStorage.getMessage(msgID, key);
        mTIMMessageManager.deleteMessageFromLocalStorage(msg, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess() {
                JSONObject res = new JSONObject();
                res.put("status", true);
                jsCallback.invoke(res);
            }
        });
    }


    /**
     * 向本地群消息数据库中插入一条消息 只会往本地数据库中插入，不会发送给对端, 在群里插入一条消息
     */
    @JSMethod(uiThread = false)
    public void insertGroupMessageToLocalStorage(JSONObject options, JSCallback jsCallback) {
        // Inserts the message from the last create call into the local store of groupID,
        // attributed to sender. The returned message is neither cached nor sent to JS.
        if (!options.containsKey("groupID") || !options.containsKey("sender")) {
            return;
        }
        String groupID = options.getString("groupID");
        String sender = options.getString("sender");
        mTIMMessageManager.insertGroupMessageToLocalStorage(this.mTIMMessage, groupID, sender, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                JSONObject res = new JSONObject();
                res.put("status", true);
                jsCallback.invoke(res);
            }
        });
    }

    /**
     * Builds V2TIMGroupInfo from options.groupInfo plus a member list. groupID, groupType and
     * groupName are read without presence checks, and the remaining fields are set only when
     * present.
     */
    @JSMethod(uiThread = false)
    public void createGroupWithMemberList(JSONObject options, JSCallback jsCallback) {
        if (!options.containsKey("groupInfo") || !options.containsKey("memberList")) {
            return;
        }
        V2TIMGroupInfo groupInfo = new V2TIMGroupInfo();
        JSONObject jsGroupInfo = options.getJSONObject("groupInfo");
        String groupID = jsGroupInfo.getString("groupID");
        String groupType = jsGroupInfo.getString("groupType");
        String groupName = jsGroupInfo.getString("groupName");
        groupInfo.setGroupID(groupID);
        groupInfo.setGroupType(groupType);
        groupInfo.setGroupName(groupName);

        if ( jsGroupInfo.containsKey("notification") ) {
            String notification = jsGroupInfo.getString("notification");
            groupInfo.setNotification(notification);
        }
        if ( jsGroupInfo.containsKey("introduction") ) {
            String introduction = jsGroupInfo.getString("introduction");
            groupInfo.setIntroduction(introduction);
        }
        if ( jsGroupInfo.containsKey("faceURL") ) {
            String faceURL = jsGroupInfo.getString("faceURL");
            groupInfo.setFaceUrl(faceURL);
        }
        if ( jsGroupInfo.containsKey("allMuted") ) {
            // getBoolean returns a boxed value that is unboxed into allMuted; the containsKey
            // check guards presence.
            boolean allMuted = jsGroupInfo.getBoolean("allMuted");
            groupInfo.setAllMuted(allMuted);
        }
        if ( jsGroupInfo.containsKey("groupAddOpt") ) {
            int groupAddOpt = jsGroupInfo.getIntValue("groupAddOpt");
            // jsGroupAddOpt serves here for the JS-to-SDK direction. It swaps 0 and 2 and keeps 1,
            // so the same table works both ways: JS 0 becomes SDK 2.
            groupInfo.setGroupAddOpt(jsGroupAddOpt(groupAddOpt));
        }

        List<V2TIMCreateGroupMemberInfo> memberList = new ArrayList<>();
        JSONArray jMemberList = options.getJSONArray("memberList");
        for (int i = 0; i < jMemberList.size(); i++) {
            JSONObject jMember = jMemberList.getJSONObject(i);
            V2TIMCreateGroupMemberInfo member = new V2TIMCreateGroupMemberInfo();
            // A member without role gets 3, which txGroupMemberRole turns into 0. Roles 0, 1 and 2
            // become 200, 300 and 400.
            int role = 3;
            if (jMember.containsKey("role")) {
                role = jMember.getIntValue("role");
            }
            role = txGroupMemberRole(role);
            member.setRole(role);
            // userID is read without a presence check, so a member entry lacking it is sent with a
            // null ID.
            member.setUserID(jMember.getString("userID"));
            memberList.add(member);
        }
        mTIMGroupManager.createGroup(groupInfo, memberList, new V2TIMValueCallback<String>() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess(String s) {
                JSONObject res = new JSONObject();
                res.put("status", true);
                res.put("groupID", s);
                jsCallback.invoke(res);
            }
        });
    }


    /***
     * 获取当前用户已经加入的群列表
     */
    @JSMethod(uiThread = false)
    public void getJoinedGroupList(JSONObject options, JSCallback jsCallback) {
        // Needs no options. Each group goes through jsGroupInfo, which recodes addOpt, role and
        // recvOpt.
        mTIMGroupManager.getJoinedGroupList(new V2TIMValueCallback<List<V2TIMGroupInfo>>() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess(List<V2TIMGroupInfo> v2TIMGroupInfos) {
                JSONArray groupList = jsGroupInfoList(v2TIMGroupInfos);
                JSONObject res = new JSONObject();
                res.put("status", true);
                res.put("groupList", groupList);
                jsCallback.invoke(res);
            }
        });
    }


    /**
     * 获取指定群组的资料
     */
    @JSMethod(uiThread = false)
    public void getGroupsInfo(JSONObject options, JSCallback jsCallback) {
        // Results keep per-group resultCode and resultMessage, so JS can tell which IDs failed
        // while others succeeded.
        if( !options.containsKey("groupIDList") ){
            return;
        }
        JSONArray jGroupIDList = options.getJSONArray("groupIDList");
        List<String> groupIDList = new ArrayList<>();
        for (int i = 0; i < jGroupIDList.size(); i++) {
            groupIDList.add(jGroupIDList.getString(i));
        }
        mTIMGroupManager.getGroupsInfo(groupIDList, new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess(List<V2TIMGroupInfoResult> v2TIMGroupInfoResults) {
                JSONArray groupResultList = jsGroupInfoResultList(v2TIMGroupInfoResults);
                JSONObject res = new JSONObject();
                res.put("status", true);
                res.put("groupResultList", groupResultList );
                jsCallback.invoke(res);
            }
        });
    }


    /**
     * 修改群组资料
     */
    @JSMethod(uiThread = false)
    public void setGroupInfo(JSONObject options, JSCallback jsCallback){
        // Only groupName and faceURL can be changed through this method, besides the required
        // groupID.
        if( !options.containsKey("groupID") ){
            return;
        }
        String groupID = options.getString("groupID");
        V2TIMGroupInfo groupInfo = new V2TIMGroupInfo();
        groupInfo.setGroupID(groupID);
        // 群名称
        if( options.containsKey("groupName") ){
            String groupName = options.getString("groupName");
            groupInfo.setGroupName(groupName);
        }
        // 群头像的 URL 地址
        if( options.containsKey("faceURL") ){
            String faceURL = options.getString("faceURL");
            groupInfo.setFaceUrl(faceURL);
        }
        mTIMGroupManager.setGroupInfo(groupInfo, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess() {
                JSONObject res = new JSONObject();
                res.put("status", true);
                jsCallback.invoke(res);
            }
        });
    }

    /**
     * 设置群消息接收选项
     */
    @JSMethod(uiThread = false)
    public void setReceiveMessageOpt(JSONObject options, JSCallback jsCallback) {
        // opt goes through txGroupRecvOpt: 1 becomes 2, 2 becomes 1, and anything else, including
        // 0, becomes 0.
        if( !options.containsKey("groupID") || !options.containsKey("opt") ){
            return;
        }
        String groupID = options.getString("groupID");
        int opt = options.getIntValue("opt");
        int recvOpt = txGroupRecvOpt(opt);
        mTIMGroupManager.setReceiveMessageOpt(groupID, recvOpt, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess() {
                JSONObject res = new JSONObject();
                res.put("status", true);
                jsCallback.invoke(res);
            }
        });
    }


    /**
     * 拉取群成员
     */
    @JSMethod(uiThread = false)
    public void getGroupMemberList(JSONObject options, JSCallback jsCallback){
        // filter is mapped by txGroupMemberFilter: 0 stays 0, 1 becomes 4, 2 stays 2, 3 becomes 1,
        // and anything else becomes -1. nextSeq starts the page, and the reply's nextSeq is the
        // value to pass for the following page.
        if( !options.containsKey("groupID") || !options.containsKey("filter") || !options.containsKey("nextSeq") ){
            return;
        }
        String groupID = options.getString("groupID");
        int filter = options.getIntValue("filter");
        filter = txGroupMemberFilter(filter);
        int nextSeq = options.getIntValue("nextSeq");
        mTIMGroupManager.getGroupMemberList(groupID, filter, nextSeq, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                List<V2TIMGroupMemberFullInfo> memberInfoList = v2TIMGroupMemberInfoResult.getMemberInfoList();
                JSONArray jMemberList = jsGroupMemberFullInfoList(memberInfoList);
                JSONObject res = new JSONObject();
                res.put("status", true);
                res.put("memberList", jMemberList);
                // getNextSeq is forwarded unchanged, so JS can chain calls until the SDK signals
                // the end.
                res.put("nextSeq", v2TIMGroupMemberInfoResult.getNextSeq());
                jsCallback.invoke(res);
            }
        });
    }


    /**
     * 拉取指定的群成员
     */
    @JSMethod(uiThread = false)
    public void getGroupMembersInfo(JSONObject options, JSCallback jsCallback){
        // memberList here is a list of user IDs, unlike the member objects used when creating a
        // group.
        if( !options.containsKey("groupID") || !options.containsKey("memberList") ){
            return;
        }
        String groupID = options.getString("groupID");
        JSONArray jMemberList = options.getJSONArray("memberList");
        List<String> memberList = new ArrayList<>();
        for (int i = 0; i <jMemberList.size(); i++) {
            memberList.add(jMemberList.getString(i));
        }
        mTIMGroupManager.getGroupMembersInfo(groupID, memberList, new V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>>() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess(List<V2TIMGroupMemberFullInfo> v2TIMGroupMemberFullInfos) {
                JSONArray jMemberList = jsGroupMemberFullInfoList(v2TIMGroupMemberFullInfos);
                JSONObject res = new JSONObject();
                res.put("status", true);
                res.put("memberList", jMemberList);
                jsCallback.invoke(res);
            }
        });


    }


    /**
     * 修改群成员资料
     */
    @JSMethod(uiThread = false)
    public void setGroupMemberInfo(JSONObject options, JSCallback jsCallback){
        // info.userID is mandatory and checked separately; a missing one returns without a reply.
        // Only nameCard is copied onto the member info.
        if( !options.containsKey("groupID") || !options.containsKey("info") ){
            return;
        }
        String groupID = options.getString("groupID");
        JSONObject jInfo = options.getJSONObject("info");
        V2TIMGroupMemberFullInfo info = new V2TIMGroupMemberFullInfo();
        String userID = jInfo.getString("userID");
        if( userID == null ){
            return;
        }
        info.setUserID(userID);
        if( jInfo.containsKey("nameCard") ){
            String nameCard = jInfo.getString("nameCard");
            info.setNameCard(nameCard);
        }
        mTIMGroupManager.setGroupMemberInfo(groupID, info, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess() {
                JSONObject res = new JSONObject();
                res.put("status", true);
                jsCallback.invoke(res);
            }
        });
    }


    /**
     * 禁言
     */
    @JSMethod(uiThread = false)
    public void muteGroupMember(JSONObject options, JSCallback jsCallback){
        // seconds is passed straight to the SDK as the mute duration.
        if( !options.containsKey("groupID") || !options.containsKey("userID") || !options.containsKey("seconds") ){
            return;
        }
        String groupID = options.getString("groupID");
        String userID = options.getString("userID");
        int seconds = options.getIntValue("seconds");
        mTIMGroupManager.muteGroupMember(groupID, userID, seconds, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess() {
                JSONObject res = new JSONObject();
                res.put("status", true);
                jsCallback.invoke(res);
            }
        });
    }

    /**
     * 邀请他人入群
     */
    @JSMethod(uiThread = false)
    public void inviteUserToGroup(JSONObject options, JSCallback jsCallback) {
        // Success carries one result per user, converted by jsGroupMemberOperationResult into
        // {result, userID}.
        if (!options.containsKey("groupID") || !options.containsKey("userIDList")) {
            return;
        }
        String groupID = options.getString("groupID");
        JSONArray jUserIDList = options.getJSONArray("userIDList");
        List<String> userIDList = new ArrayList<>();
        for (int i = 0; i < jUserIDList.size(); i++) {
            userIDList.add(jUserIDList.getString(i));
        }
        mTIMGroupManager.inviteUserToGroup(groupID, userIDList, new V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>>() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess(List<V2TIMGroupMemberOperationResult> v2TIMGroupMemberOperationResults) {
                JSONArray resultList = jsGroupMemberOperationResultList(v2TIMGroupMemberOperationResults);
                JSONObject res = new JSONObject();
                res.put("status", true);
                res.put("resultList", resultList);
                jsCallback.invoke(res);
            }
        });
    }



    /**
     * 踢出群组
     */
    @JSMethod(uiThread = false)
    public void kickGroupMember(JSONObject options, JSCallback jsCallback) {
        // reason must be present as a key even if empty. Per-user results come back as in
        // inviteUserToGroup.
        if (!options.containsKey("groupID") || !options.containsKey("memberList") || !options.containsKey("reason")) {
            return;
        }
        String groupID = options.getString("groupID");
        JSONArray jMemberList = options.getJSONArray("memberList");
        List<String> memberList = new ArrayList<>();
        for (int i = 0; i < jMemberList.size(); i++) {
            memberList.add(jMemberList.getString(i));
        }
        String reason = options.getString("reason");
        mTIMGroupManager.kickGroupMember(groupID, memberList, reason, new V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>>() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess(List<V2TIMGroupMemberOperationResult> v2TIMGroupMemberOperationResults) {
                JSONArray resultList = jsGroupMemberOperationResultList(v2TIMGroupMemberOperationResults);
                JSONObject res = new JSONObject();
                res.put("status", true);
                res.put("resultList", resultList);
                jsCallback.invoke(res);
            }
        });
    }


    /**
     * 设置群成员角色
     */
    @JSMethod(uiThread = false)
    public void setGroupMemberRole(JSONObject options, JSCallback jsCallback) {
        // Uses the same role table as group creation, so JS 1 becomes 300 and JS 3 becomes 0.
        if( !options.containsKey("groupID") || !options.containsKey("userID") || !options.containsKey("role") ){
            return;
        }
        String groupID = options.getString("groupID");
        String userID = options.getString("userID");
        int role = options.getIntValue("role");
        role = txGroupMemberRole(role);
        mTIMGroupManager.setGroupMemberRole(groupID, userID, role, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess() {
                JSONObject res = new JSONObject();
                res.put("status", true);
                jsCallback.invoke(res);
            }
        });
    }

    /**
     * 转让群主
     */
    @JSMethod(uiThread = false)
    public void transferGroupOwner(JSONObject options, JSCallback jsCallback) {
        // The SDK decides whether the current user may transfer ownership and reports a refusal
        // through onError.
        if( !options.containsKey("groupID") || !options.containsKey("userID")){
            return;
        }
        String groupID = options.getString("groupID");
        String userID = options.getString("userID");
        mTIMGroupManager.transferGroupOwner(groupID, userID, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess() {
                JSONObject res = new JSONObject();
                res.put("status", true);
                jsCallback.invoke(res);
            }
        });
    }


    /**
     * getGroupApplicationList
     */
    @JSMethod(uiThread = false)
    public void getGroupApplicationList(JSONObject options, JSCallback jsCallback) {
        // Fetches pending group applications and caches them for index-based handling.
        mTIMGroupManager.getGroupApplicationList(new V2TIMValueCallback<V2TIMGroupApplicationResult>() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess(V2TIMGroupApplicationResult v2TIMGroupApplicationResult) {
                // Replaces mGroupApplicationList. The applicationList sent to JS keeps the same
                // order, so its positions are the index values acceptGroupApplication and
                // refuseGroupApplication expect.
                mGroupApplicationList = v2TIMGroupApplicationResult.getGroupApplicationList();
                JSONArray applicationList = jsGroupApplicationList(mGroupApplicationList);
                JSONObject res = new JSONObject();
                res.put("status", true);
                res.put("unreadCount",v2TIMGroupApplicationResult.getUnreadCount());
                res.put("applicationList", applicationList);
                jsCallback.invoke(res);
            }
        });
    }



    /**
     * acceptGroupApplication
     */
    @JSMethod(uiThread = false)
    public void acceptGroupApplication(JSONObject options, JSCallback jsCallback) {
        // index selects from the list cached by the most recent getGroupApplicationList, which
        // must have succeeded first.
        if( !options.containsKey("reason") || !options.containsKey("index") ){
            return;
        }
        String reason = options.getString("reason");
        int index = options.getIntValue("index");
        // Listener events do not update the cached list, so the index refers to the list as it was
        // at the last fetch.
        V2TIMGroupApplication v2TIMGroupApplication = mGroupApplicationList.get(index);
        mTIMGroupManager.acceptGroupApplication(v2TIMGroupApplication, reason, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess() {
                JSONObject res = new JSONObject();
                res.put("status", true);
                jsCallback.invoke(res);
            }
        });
    }


    /**
     * refuseGroupApplication
     */
    @JSMethod(uiThread = false)
    public void refuseGroupApplication(JSONObject options, JSCallback jsCallback) {
        // Same cached list and index rule as acceptGroupApplication. reason is the refusal text
        // sent with it.
        if( !options.containsKey("reason") || !options.containsKey("index") ){
            return;
        }
        String reason = options.getString("reason");
        int index = options.getIntValue("index");
        V2TIMGroupApplication v2TIMGroupApplication = mGroupApplicationList.get(index);
        mTIMGroupManager.refuseGroupApplication(v2TIMGroupApplication, reason, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess() {
                JSONObject res = new JSONObject();
                res.put("status", true);
                jsCallback.invoke(res);
            }
        });
    }


    /**
     * 清空未读群未决数
     */
    @JSMethod(uiThread = false)
    public void setGroupApplicationRead(JSONObject options, JSCallback jsCallback) {
        // Clears the unread count for group applications. The cached list is left as is.
        mTIMGroupManager.setGroupApplicationRead(new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess() {
                JSONObject res = new JSONObject();
                res.put("status", true);
                jsCallback.invoke(res);
            }
        });
    }


    /**
     * Requires init for mTIMConversationManager. A fresh listener is built on each call and given
     * to the setter.
     */
    @JSMethod(uiThread = false)
    public void setConversationListener(JSONObject options, JSCallback jsCallback) {
        this.conversationListenerContext = jsCallback;
        mTIMConversationManager.setConversationListener(getConversationListener());
    }

    /**
     * Sync events carry only eventType. New and changed conversations go through jsConversation,
     * which converts each last message with isDownload true and so may start media downloads.
     */
    @JSMethod(uiThread = false)
    private V2TIMConversationListener getConversationListener(){
        return new V2TIMConversationListener() {
            @Override
            public void onSyncServerStart() {
                super.onSyncServerStart();
                if( conversationListenerContext == null ){
                    return;
                }
                JSONObject res = new JSONObject();
                res.put("eventType","onSyncServerStart");
                conversationListenerContext.invokeAndKeepAlive(res);
            }

            @Override
            public void onSyncServerFinish() {
                super.onSyncServerFinish();
                if( conversationListenerContext == null ){
                    return;
                }
                JSONObject res = new JSONObject();
                res.put("eventType","onSyncServerFinish");
                conversationListenerContext.invokeAndKeepAlive(res);
            }

            @Override
            public void onSyncServerFailed() {
                super.onSyncServerFailed();
                if( conversationListenerContext == null ){
                    return;
                }
                JSONObject res = new JSONObject();
                res.put("eventType","onSyncServerFailed");
                conversationListenerContext.invokeAndKeepAlive(res);
            }

            @Override
            public void onNewConversation(List<V2TIMConversation> conversationList) {
                super.onNewConversation(conversationList);
                if( conversationListenerContext == null ){
                    return;
                }
                JSONArray jConversationList = jsConversationList(conversationList);
                JSONObject res = new JSONObject();
                res.put("eventType","onNewConversation");
                res.put("conversationList", jConversationList);
                conversationListenerContext.invokeAndKeepAlive(res);
            }

            @Override
            public void onConversationChanged(List<V2TIMConversation> conversationList) {
                super.onConversationChanged(conversationList);
                if( conversationListenerContext == null ){
                    return;
                }
                JSONArray jConversationList = jsConversationList(conversationList);
                JSONObject res = new JSONObject();
                res.put("eventType","onConversationChanged");
                res.put("conversationList", jConversationList);
                conversationListenerContext.invokeAndKeepAlive(res);
            }
        };
    }


    // 移除会话监听器
    @JSMethod(uiThread = false)
    public void removeConversationListener(JSONObject options, JSCallback jsCallback) {
        // The SDK listener is unset first, then the callback is cleared.
        mTIMConversationManager.setConversationListener(null);
        if( conversationListenerContext != null ){
            conversationListenerContext = null;
        }
    }

    /**
     * 获取会话列表
     */
    @JSMethod(uiThread = false)
    public void getConversationList(JSONObject options, JSCallback jsCallback) {
        // nextSeq is a long cursor and count is the page size; the reply's nextSeq is the cursor
        // for the next call.
        if( !options.containsKey("nextSeq") || !options.containsKey("count") ){
            return;
        }
        long nextSeq = options.getLong("nextSeq");
        int count = options.getIntValue("count");
        mTIMConversationManager.getConversationList(nextSeq, count, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {
                JSONArray conversationList = jsConversationList(v2TIMConversationResult.getConversationList());
                JSONObject res = new JSONObject();
                res.put("status", true);
                res.put("nextSeq",v2TIMConversationResult.getNextSeq());
                // isFinished is forwarded from the SDK result so JS knows when paging can stop.
                res.put("isFinished",v2TIMConversationResult.isFinished());
                res.put("conversationList", conversationList);
                jsCallback.invoke(res);
            }
        });
    }


    /**
     * 删除会话
     */
    @JSMethod(uiThread = false)
    public void deleteConversation(JSONObject options, JSCallback jsCallback) {
        // conversationID is the SDK's conversation ID, which jsConversation exposes as
        // conversationId.
        if( !options.containsKey("conversationID") ){
            return;
        }
        String conversationID = options.getString("conversationID");
        mTIMConversationManager.deleteConversation(conversationID, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess() {
                JSONObject res = new JSONObject();
                res.put("status", true);
                jsCallback.invoke(res);
            }
        });
    }


    /**
     * 消息草稿
     */
    @JSMethod(uiThread = false)
    public void setConversationDraft(JSONObject options, JSCallback jsCallback) {
        // draftText is stored with the conversation, and jsConversation reports it back with
        // draftTimestamp.
        if( !options.containsKey("conversationID") || !options.containsKey("draftText") ){
            return;
        }
        String conversationID = options.getString("conversationID");
        String draftText = options.getString("draftText");
        mTIMConversationManager.setConversationDraft(conversationID, draftText, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess() {
                JSONObject res = new JSONObject();
                res.put("status", true);
                jsCallback.invoke(res);
            }
        });
    }


    /**
     * 设置好友关系链监听器
     */
    @JSMethod(uiThread = false)
    public void setFriendListener(JSONObject options, JSCallback jsCallback) {
        // Requires init for mTIMFriendshipManager. A new listener replaces the one set before.
        this.friendListenerContext = jsCallback;
        mTIMFriendshipManager.setFriendListener(getFriendshipListener());
    }

    /**
     * Forwards friendship changes. Application events use jsFriendApplicationList, friend and
     * blacklist additions use jsFriendInfoList, and deletions forward plain user-ID arrays.
     */
    @JSMethod(uiThread = false)
    private V2TIMFriendshipListener getFriendshipListener(){

        return new V2TIMFriendshipListener() {
            @Override
            public void onFriendApplicationListAdded(List<V2TIMFriendApplication> applicationList) {
                super.onFriendApplicationListAdded(applicationList);
                if( friendListenerContext == null ){
                    return;
                }
                // These events do not change mTimFriendApplicationList, which only
                // getFriendApplicationList replaces.
                JSONArray jApplicationList = jsFriendApplicationList(applicationList);
                JSONObject res = new JSONObject();
                res.put("eventType","onFriendApplicationListAdded");
                res.put("applicationList",jApplicationList);
                friendListenerContext.invokeAndKeepAlive(res);
            }

            @Override
            public void onFriendApplicationListDeleted(List<String> userIDList) {
                super.onFriendApplicationListDeleted(userIDList);
                if( friendListenerContext == null ){
                    return;
                }
                // The SDK list of IDs is copied element by element into a JSONArray for the event.
                JSONArray uUserIDList = new JSONArray();
                for (String userID : userIDList) {
                    uUserIDList.add(userID);
                }
                JSONObject res = new JSONObject();
                res.put("eventType","onFriendApplicationListDeleted");
                res.put("userIDList",uUserIDList);
                friendListenerContext.invokeAndKeepAlive(res);
            }

            @Override
            public void onFriendApplicationListRead() {
                super.onFriendApplicationListRead();
                if( friendListenerContext == null ){
                    return;
                }
                JSONObject res = new JSONObject();
                res.put("eventType","onFriendApplicationListRead");
                friendListenerContext.invokeAndKeepAlive(res);
            }

            @Override
            public void onFriendListAdded(List<V2TIMFriendInfo> friendList) {
                super.onFriendListAdded(friendList);
                if( friendListenerContext == null ){
                    return;
                }
                // Each friend carries userFullInfo and its group names, as built by jsFriendInfo.
                JSONArray infoList = jsFriendInfoList(friendList);
                JSONObject res = new JSONObject();
                res.put("eventType","onFriendListAdded");
                res.put("infoList",infoList);
                friendListenerContext.invokeAndKeepAlive(res);
            }

            @Override
            public void onFriendListDeleted(List<String> userIDList) {
                super.onFriendListDeleted(userIDList);
                if( friendListenerContext == null ){
                    return;
                }
                JSONArray uUserIDList = new JSONArray();
                for (String userID : userIDList) {
                    uUserIDList.add(userID);
                }
                JSONObject res = new JSONObject();
                res.put("eventType","onFriendListDeleted");
                res.put("userIDList",uUserIDList);
                friendListenerContext.invokeAndKeepAlive(res);
            }

            @Override
            public void onBlackListAdd(List<V2TIMFriendInfo> infoList) {
                super.onBlackListAdd(infoList);
                if( friendListenerContext == null ){
                    return;
                }
                JSONArray iInfoList = jsFriendInfoList(infoList);
                JSONObject res = new JSONObject();
                res.put("eventType","onBlackListAdd");
                res.put("infoList",iInfoList);
                friendListenerContext.invokeAndKeepAlive(res);
            }

            @Override
            public void onBlackListDeleted(List<String> userIDList) {
                super.onBlackListDeleted(userIDList);
                if( friendListenerContext == null ){
                    return;
                }
                JSONArray uUserIDList = new JSONArray();
                for (String userID : userIDList) {
                    uUserIDList.add(userID);
                }
                JSONObject res = new JSONObject();
                res.put("eventType","onBlackListDeleted");
                res.put("userIDList",uUserIDList);
                friendListenerContext.invokeAndKeepAlive(res);
            }

            @Override
            public void onFriendInfoChanged(List<V2TIMFriendInfo> infoList) {
                super.onFriendInfoChanged(infoList);
                if( friendListenerContext == null ){
                    return;
                }
                JSONArray iInfoList = jsFriendInfoList(infoList);
                JSONObject res = new JSONObject();
                res.put("eventType","onFriendInfoChanged");
                res.put("infoList",iInfoList);
                friendListenerContext.invokeAndKeepAlive(res);
            }
        };
    }

    // 移除好友关系链监听器
    @JSMethod(uiThread = false)
    public void removeFriendListener(JSONObject options, JSCallback jsCallback) {
        // Unsets the SDK listener, then clears the callback.
        mTIMFriendshipManager.setFriendListener(null);
        if( friendListenerContext != null ){
            friendListenerContext = null;
        }
    }


    /**
     * 获取好友列表
     */
    @JSMethod(uiThread = false)
    public void getFriendList(JSONObject options, JSCallback jsCallback) {
        // Needs no options. Each entry includes the friend's profile via jsUserFullInfo.
        mTIMFriendshipManager.getFriendList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess(List<V2TIMFriendInfo> v2TIMFriendInfos) {
                JSONArray infoList = jsFriendInfoList(v2TIMFriendInfos);
                JSONObject res = new JSONObject();
                res.put("status", true);
                res.put("infoList",infoList);
                jsCallback.invoke(res);
            }
        });
    }


    /**
     * 指定好友信息
     */
    @JSMethod(uiThread = false)
    public void getFriendsInfo(JSONObject options, JSCallback jsCallback) {
        // Results include the relation code from jsFriendRelationType next to each friend's info.
        if( !options.containsKey("userIDList") ){
            return;
        }
        JSONArray jUserIDList = options.getJSONArray("userIDList");
        List<String> userIDList = new ArrayList<>();
        for (int i = 0; i < jUserIDList.size(); i++) {
            userIDList.add(jUserIDList.getString(i));
        }

        mTIMFriendshipManager.getFriendsInfo(userIDList, new V2TIMValueCallback<List<V2TIMFriendInfoResult>>() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess(List<V2TIMFriendInfoResult> v2TIMFriendInfoResults) {
                JSONArray resultList = jsFriendInfoResultList(v2TIMFriendInfoResults);
                JSONObject res = new JSONObject();
                res.put("status", true);
                res.put("resultList",resultList);
                jsCallback.invoke(res);
            }
        });
    }

    /**
     * 设置好友备注
     */
    @JSMethod(uiThread = false)
    public void setFriendInfo(JSONObject options, JSCallback jsCallback) {
        // Only friendRemark can be changed here. Without it, the call sends just the userID.
        if( !options.containsKey("userID") ){
            return;
        }
        V2TIMFriendInfo info = new V2TIMFriendInfo();

        info.setUserID(options.getString("userID"));
        if( options.containsKey( "friendRemark" ) ){
            info.setFriendRemark(options.getString("friendRemark"));
        }
        mTIMFriendshipManager.setFriendInfo(info, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess() {
                JSONObject res = new JSONObject();
                res.put("status", true);
                jsCallback.invoke(res);
            }
        });
    }

    /**
     * 发起添加好友申请
     */
    @JSMethod(uiThread = false)
    public void addFriend(JSONObject options, JSCallback jsCallback) {
        // The optional fields are set only when present. addType goes through txFriendType, so JS
        // 0 becomes 2, 1 stays 1, and anything else becomes -1.
        if( !options.containsKey("userID") ){
            return;
        }
        String userID = options.getString("userID");
        V2TIMFriendAddApplication application = new V2TIMFriendAddApplication(userID);
        if( options.containsKey("friendRemark") ){
            String friendRemark = options.getString("friendRemark");
            application.setFriendRemark(friendRemark);
        }
        if( options.containsKey("addWording") ){
            String addWording = options.getString("addWording");
            application.setAddWording(addWording);
        }
        if( options.containsKey("addSource") ){
            String addSource = options.getString("addSource");
            application.setAddSource(addSource);
        }
        if( options.containsKey("addType") ){
            int addType = options.getIntValue("addType");
            application.setAddType(txFriendType(addType));
        }
        mTIMFriendshipManager.addFriend(application, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess(V2TIMFriendOperationResult v2TIMFriendOperationResult) {
                JSONObject result = jsFriendOperationResult(v2TIMFriendOperationResult);
                JSONObject res = new JSONObject();
                res.put("status", true);
                res.put("result",result);
                jsCallback.invoke(res);
            }
        });
    }

    /**
     * 删除好友
     */
    @JSMethod(uiThread = false)
    public void deleteFromFriendList(JSONObject options, JSCallback jsCallback) {
        // deleteType uses the same txFriendType mapping. Each user gets an operation result.
        if( !options.containsKey("userIDList") || !options.containsKey("deleteType")){
            return;
        }
        JSONArray jUserIDList = options.getJSONArray("userIDList");
        List<String> userIDList = new ArrayList<>();
        for (int i = 0; i < jUserIDList.size(); i++) {
            userIDList.add(jUserIDList.getString(i));
        }
        int deleteType = options.getIntValue("deleteType");
        deleteType = txFriendType(deleteType);
        mTIMFriendshipManager.deleteFromFriendList(userIDList, deleteType, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                JSONArray resultList = jsFriendOperationResultList(v2TIMFriendOperationResults);
                JSONObject res = new JSONObject();
                res.put("status", true);
                res.put("resultList",resultList);
                jsCallback.invoke(res);
            }
        });
   }


    /**
     * 校验好友关系
     */
    @JSMethod(uiThread = false)
    public void checkFriend(JSONObject options, JSCallback jsCallback) {
        // checkType uses txFriendType. The reply's relationType comes from jsFriendRelationType;
        // for example, SDK 3 (each side lists the other) becomes 0.
        if( !options.containsKey("userID") || !options.containsKey("checkType") ){
            return;
        }
        String userID = options.getString("userID");
        int checkType = options.getIntValue("checkType");
        checkType = txFriendType(checkType);
        mTIMFriendshipManager.checkFriend(userID, checkType, new V2TIMValueCallback<V2TIMFriendCheckResult>() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess(V2TIMFriendCheckResult v2TIMFriendCheckResult) {
                JSONObject result = jsFriendCheckResult(v2TIMFriendCheckResult);
                JSONObject res = new JSONObject();
                res.put("status", true);
                res.put("result",result);
                jsCallback.invoke(res);
            }
        });
    }


    // 拉取好友申请列表
    @JSMethod(uiThread = false)
    public void getFriendApplicationList(JSONObject options, JSCallback jsCallback) {
        // Fetches pending friend applications and caches them for index-based handling.
        mTIMFriendshipManager.getFriendApplicationList(new V2TIMValueCallback<V2TIMFriendApplicationResult>() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess(V2TIMFriendApplicationResult v2TIMFriendApplicationResult) {
                // Replaces mTimFriendApplicationList. The applicationList sent to JS has the same
                // order, so JS positions match the cached entries.
                mTimFriendApplicationList = v2TIMFriendApplicationResult.getFriendApplicationList();
                JSONArray applicationList = jsFriendApplicationList(v2TIMFriendApplicationResult.getFriendApplicationList());
                JSONObject res = new JSONObject();
                res.put("status", true);
                res.put("unreadCount",v2TIMFriendApplicationResult.getUnreadCount());
                res.put("applicationList",applicationList);
                jsCallback.invoke(res);
            }
        });
    }


    /**
     * 同意好友申请
     */
    @JSMethod(uiThread = false)
    public void acceptFriendApplication(JSONObject options, JSCallback jsCallback) {
        // Requires getFriendApplicationList to have run. Before that the list is empty, and an
        // empty list makes the method return with no reply.
        if (mTimFriendApplicationList.size() == 0) {
            return;
        }
        // Both keys are required; missing either returns without a reply.
        if( !options.containsKey("index") || !options.containsKey("type") ){
            return;
        }
        // index is a position in the applicationList last returned to JS. type goes through
        // txFriendType, so 0 gives 2 and 1 gives 1.
        int index = options.getIntValue("index");
        V2TIMFriendApplication application = mTimFriendApplicationList.get(index);
        int responseType = options.getIntValue("type");
        responseType = txFriendType(responseType);
        mTIMFriendshipManager.acceptFriendApplication(application, responseType, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess(V2TIMFriendOperationResult v2TIMFriendOperationResult) {
                JSONObject result = jsFriendOperationResult(v2TIMFriendOperationResult);
                JSONObject res = new JSONObject();
                res.put("status", true);
                res.put("result",result);
                jsCallback.invoke(res);
            }
        });
    }


    /**
     * 拒绝好友申请
     */
    @JSMethod(uiThread = false)
    public void refuseFriendApplication(JSONObject options, JSCallback jsCallback) {
        // Uses the same cached list and index rule as acceptFriendApplication, and no response
        // type is needed.
        if (mTimFriendApplicationList.size() == 0) {
            return;
        }
        if( !options.containsKey("index") ){
            return;
        }
        int index = options.getIntValue("index");
        V2TIMFriendApplication application = mTimFriendApplicationList.get(index);
        mTIMFriendshipManager.refuseFriendApplication(application, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess(V2TIMFriendOperationResult v2TIMFriendOperationResult) {
                JSONObject result = jsFriendOperationResult(v2TIMFriendOperationResult);
                JSONObject res = new JSONObject();
                res.put("status", true);
                res.put("result",result);
                jsCallback.invoke(res);
            }
        });
    }


    /**
     * 删除好友申请
     */
    @JSMethod(uiThread = false)
    public void deleteFriendApplication(JSONObject options, JSCallback jsCallback) {
        // Deleting an application also uses the cached list. The list itself is not updated
        // afterwards, so later indexes still refer to the last fetch.
        if (mTimFriendApplicationList.size() == 0) {
            return;
        }
        if( !options.containsKey("index") ){
            return;
        }
        int index = options.getIntValue("index");
        V2TIMFriendApplication application = mTimFriendApplicationList.get(index);
        mTIMFriendshipManager.deleteFriendApplication(application, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess() {
                JSONObject res = new JSONObject();
                res.put("status", true);
                jsCallback.invoke(res);
            }
        });
    }

    /**
     * 清空好友申请未读数
     */
    @JSMethod(uiThread = false)
    public void setFriendApplicationRead(JSONObject options, JSCallback jsCallback) {
        // Clears the unread count only. The cached application list is untouched.
        mTIMFriendshipManager.setFriendApplicationRead(new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess() {
                JSONObject res = new JSONObject();
                res.put("status", true);
                jsCallback.invoke(res);
            }
        });
    }

    /**
     * 添加至黑名单
     */
    @JSMethod(uiThread = false)
    public void addToBlackList(JSONObject options, JSCallback jsCallback) {
        // Each user ID gets its own operation result via jsFriendOperationResultList.
        if( !options.containsKey("userIDList") ){
            return;
        }
        JSONArray jUserIDList = options.getJSONArray("userIDList");
        List<String> userIDList = new ArrayList<>();
        for (int i = 0; i < jUserIDList.size(); i++) {
            userIDList.add(jUserIDList.getString(i));
        }
        mTIMFriendshipManager.addToBlackList(userIDList, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                JSONArray resultList = jsFriendOperationResultList(v2TIMFriendOperationResults);
                JSONObject res = new JSONObject();
                res.put("status", true);
                res.put("resultList",resultList);
                jsCallback.invoke(res);
            }
        });
    }


    /**
     * 从黑名单中移除
     */
    @JSMethod(uiThread = false)
    public void deleteFromBlackList(JSONObject options, JSCallback jsCallback) {
        // Mirrors addToBlackList with the same result shape.
        if( !options.containsKey("userIDList") ){
            return;
        }
        JSONArray jUserIDList = options.getJSONArray("userIDList");
        List<String> userIDList = new ArrayList<>();
        for (int i = 0; i < jUserIDList.size(); i++) {
            userIDList.add(jUserIDList.getString(i));
        }

        mTIMFriendshipManager.deleteFromBlackList(userIDList, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                JSONArray resultList = jsFriendOperationResultList(v2TIMFriendOperationResults);
                JSONObject res = new JSONObject();
                res.put("status", true);
                res.put("resultList",resultList);
                jsCallback.invoke(res);
            }
        });
    }


    /**
     * 获取黑名单列表
     */
    @JSMethod(uiThread = false)
    public void getBlackList(JSONObject options, JSCallback jsCallback) {
        // Blacklisted users are converted with jsFriendInfoList, the same shape as the friend
        // list.
        mTIMFriendshipManager.getBlackList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess(List<V2TIMFriendInfo> v2TIMFriendInfos) {
                JSONArray infoList = jsFriendInfoList(v2TIMFriendInfos);
                JSONObject res = new JSONObject();
                res.put("status", true);
                res.put("infoList",infoList);
                jsCallback.invoke(res);
            }
        });
    }

    /**
     * 创建好友分组
     */
    @JSMethod(uiThread = false)
    public void createFriendGroup(JSONObject options, JSCallback jsCallback) {
        // Creates a named friend group and adds the listed users. The per-user results show which
        // additions the SDK accepted.
        if( !options.containsKey("groupName") || !options.containsKey("userIDList") ){
            return;
        }
        String groupName = options.getString("groupName");
        JSONArray jUserIDList = options.getJSONArray("userIDList");
        List<String> userIDList = new ArrayList<>();
        for (int i = 0; i < jUserIDList.size(); i++) {
            userIDList.add(jUserIDList.getString(i));
        }
        mTIMFriendshipManager.createFriendGroup(groupName, userIDList, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                JSONArray resultList = jsFriendOperationResultList(v2TIMFriendOperationResults);
                JSONObject res = new JSONObject();
                res.put("status", true);
                res.put("resultList",resultList);
                jsCallback.invoke(res);
            }
        });
    }


    /**
     * 获取好友分组信息
     */
    @JSMethod(uiThread = false)
    public void getFriendGroups(JSONObject options, JSCallback jsCallback) {
        // groupNameList selects which friend groups to describe. Each group comes back with its
        // name, count and member IDs.
        if( !options.containsKey("groupNameList") ){
            return;
        }
        JSONArray jGroupNameList = options.getJSONArray("groupNameList");
        List<String> groupList = new ArrayList<>();
        for (int i = 0; i < jGroupNameList.size(); i++) {
            groupList.add(jGroupNameList.getString(i));
        }
        mTIMFriendshipManager.getFriendGroups(groupList, new V2TIMValueCallback<List<V2TIMFriendGroup>>() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess(List<V2TIMFriendGroup> v2TIMFriendGroups) {
                JSONArray groupList = jsFriendGroupList(v2TIMFriendGroups);
                JSONObject res = new JSONObject();
                res.put("status", true);
                res.put("groupList",groupList);
                jsCallback.invoke(res);
            }
        });
    }

    /**
     * 删除好友分组
     */
    @JSMethod(uiThread = false)
    public void deleteFriendGroup(JSONObject options, JSCallback jsCallback) {
        // Deletes every named friend group in one call, with a plain success or error reply.
        if( !options.containsKey("groupNameList") ){
            return;
        }
        JSONArray jGroupNameList = options.getJSONArray("groupNameList");
        List<String> groupNameList = new ArrayList<>();
        for (int i = 0; i < jGroupNameList.size(); i++) {
            groupNameList.add(jGroupNameList.getString(i));
        }
        mTIMFriendshipManager.deleteFriendGroup(groupNameList, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess() {
                JSONObject res = new JSONObject();
                res.put("status", true);
                jsCallback.invoke(res);
            }
        });
    }


    /**
     * 重命名好友分组
     */
    @JSMethod(uiThread = false)
    public void renameFriendGroup(JSONObject options, JSCallback jsCallback) {
        // Both the old and the new name must be present.
        if( !options.containsKey("oldName") || !options.containsKey("newName") ){
            return;
        }
        String oldName = options.getString("oldName");
        String newName = options.getString("newName");
        mTIMFriendshipManager.renameFriendGroup(oldName, newName, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess() {
                JSONObject res = new JSONObject();
                res.put("status", true);
                jsCallback.invoke(res);
            }
        });
    }

    /**
     * 添加好友至分组
     */
    @JSMethod(uiThread = false)
    public void addFriendsToFriendGroup(JSONObject options, JSCallback jsCallback) {
        // Per-user results report which friends were added to groupName.
        if( !options.containsKey("groupName") || !options.containsKey("userIDList") ){
            return;
        }
        String groupName = options.getString("groupName");
        JSONArray jUserIDList = options.getJSONArray("userIDList");
        List<String> userIDList = new ArrayList<>();
        for (int i = 0; i < jUserIDList.size(); i++) {
            userIDList.add(jUserIDList.getString(i));
        }
        mTIMFriendshipManager.addFriendsToFriendGroup(groupName, userIDList, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                JSONArray resultList = jsFriendOperationResultList(v2TIMFriendOperationResults);
                JSONObject res = new JSONObject();
                res.put("status", true);
                res.put("resultList",resultList);
                jsCallback.invoke(res);
            }
        });
    }

    /**
     * 从分组中删除好友
     */
    @JSMethod(uiThread = false)
    public void deleteFriendsFromFriendGroup(JSONObject options, JSCallback jsCallback) {
        // Mirrors addFriendsToFriendGroup for removal.
        if( !options.containsKey("groupName") || !options.containsKey("userIDList") ){
            return;
        }
        String groupName = options.getString("groupName");
        JSONArray jUserIDList = options.getJSONArray("userIDList");
        List<String> userIDList = new ArrayList<>();
        for (int i = 0; i < jUserIDList.size(); i++) {
            userIDList.add(jUserIDList.getString(i));
        }
        mTIMFriendshipManager.deleteFriendsFromFriendGroup(groupName, userIDList, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                JSONArray resultList = jsFriendOperationResultList(v2TIMFriendOperationResults);
                JSONObject res = new JSONObject();
                res.put("status", true);
                res.put("resultList",resultList);
                jsCallback.invoke(res);
            }
        });
    }

    /**
     * businessID is read with getLongValue, so values beyond the int range are kept. Both keys are
     * required.
     */
    @JSMethod(uiThread = false)
    public void setOfflinePushConfig(JSONObject options, JSCallback jsCallback) {
        if (!options.containsKey("businessID") || !options.containsKey("token")) {
            return;
        }
        long businessID = options.getLongValue("businessID");
        String token = options.getString("token");
        V2TIMOfflinePushConfig config = new V2TIMOfflinePushConfig(businessID, token);
        mTIMOfflinePushManager.setOfflinePushConfig(config, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess() {
                JSONObject res = new JSONObject();
                res.put("status", true);
                jsCallback.invoke(res);
            }
        });
    }

    /**
     * unreadCount is handed to the SDK's doBackground, and the reply is {status: true} or the SDK
     * error.
     */
    @JSMethod(uiThread = false)
    public void doBackground(JSONObject options, JSCallback jsCallback) {
        if( !options.containsKey("unreadCount") ){
            return;
        }
        int unreadCount = options.getIntValue("unreadCount");
        mTIMOfflinePushManager.doBackground(unreadCount, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess() {
                JSONObject res = new JSONObject();
                res.put("status", true);
                jsCallback.invoke(res);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void doForeground(JSONObject options, JSCallback jsCallback) {
        // Needs no options. It is the counterpart the app calls when returning to the foreground.
        mTIMOfflinePushManager.doForeground(new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                JSONObject res = new JSONObject();
                res.put("code", code);
                res.put("msg", desc);
                jsCallback.invoke(res);
            }

            @Override
            public void onSuccess() {
                JSONObject res = new JSONObject();
                res.put("status", true);
                jsCallback.invoke(res);
            }
        });

    }


    /**
     * 消息类型
     */

    // 文本消息
    private JSONObject jsTextMsg(V2TIMTextElem textElem) {
        // Text elements expose only their text.
        JSONObject res = new JSONObject();
        String text = textElem.getText();
        res.put("text", text);
        return res;
    }

    // 自定义消息
    private JSONObject jsCustomMsg(V2TIMCustomElem customElem) {
        // Custom data is decoded with the platform default charset, while the send paths encode
        // UTF-8.
        JSONObject res = new JSONObject();
        byte[] data = customElem.getData();
        String sData = new String(data);
        res.put("customMsg", sData);
        return res;
    }

    // 图片消息
    private JSONObject jsImageMsg(V2TIMImageElem imageElem, Boolean isDownload) {
        // Describes each image variant with its uuid, its jsImageType code, size and dimensions.
        JSONArray list = new JSONArray();
        List<V2TIMImageElem.V2TIMImage> imageList = imageElem.getImageList();
        for (V2TIMImageElem.V2TIMImage image : imageList) {
            String uuid = image.getUUID();
            int type = image.getType();
            int jsType = jsImageType(type);
            int size = image.getSize();
            int width = image.getWidth();
            int height = image.getHeight();
            JSONObject map = new JSONObject();
            map.put("uuid", uuid);
            map.put("type", jsType);
            map.put("size", size);
            map.put("width", width);
            map.put("height", height);
            // path is the JS-relative location the file has, or will have, in the download folder;
            // uuid "i1" gives "_doc/tencentIM/download/i1". It is set whether or not the file
            // exists.
            String jDownloadDir = this.jDownloadDir + uuid;
            map.put("path", jDownloadDir);
            // With isDownload true, a missing file starts downloadImage into the matching absolute
            // path. The returned object is the same either way.
            if (isDownload) {
                String downloadDir = this.downloadDir + "/" + uuid;
                File file = new File(downloadDir);
                if (!file.exists()) {
                    JSONObject imageDownload = new JSONObject();
                    image.downloadImage(downloadDir, new V2TIMDownloadCallback() {
                        @Override
                        public void onProgress(V2TIMElem.V2ProgressInfo info) {
                            JSONObject progressInfo = jsProgressInfo(info);
                            JSONObject res = new JSONObject();
                            res.put("eventType", "onProgress");
                            res.put("progressInfo", progressInfo);
                            imageDownload.put(String.valueOf(type), res);
                        }

                        @Override
                        public void onError(int code, String desc) {
                            JSONObject res = new JSONObject();
                            res.put("eventType", "onError");
                            res.put("code", code);
                            res.put("msg", desc);
                            imageDownload.put(String.valueOf(type), res);
                        }

                        @Override
                        public void onSuccess() {
                            JSONObject res = new JSONObject();
                            res.put("eventType", "onSuccess");
                            imageDownload.put(String.valueOf(type), res);
                        }
                    });
                }
            }
            list.add(map);
        }
        JSONObject res = new JSONObject();
        res.put("imageList", list);
        return res;
    }

    // 语音消息
    private JSONObject jsSoundMsg(V2TIMSoundElem soundElem, Boolean isDownload) {
        // Sound elements are described by uuid, data size, duration and the JS-relative path built
        // from the UUID.
        String uuid = soundElem.getUUID();
        int size = soundElem.getDataSize();
        int duration = soundElem.getDuration();
        JSONObject res = new JSONObject();
        res.put("uuid", uuid);
        res.put("size", size);
        res.put("duration", duration);
        String jDownloadDir = this.jDownloadDir + uuid;
        res.put("path", jDownloadDir);
        // isDownload false returns the description without touching the file system.
        if (!isDownload) {
            return res;
        }
        // The absolute path uses downloadDir plus a slash, because unlike jDownloadDir it has no
        // trailing one.
        String downloadDir = this.downloadDir + "/" + uuid;
        File file = new File(downloadDir);
        if (!file.exists()) {
            JSONObject soundDownload = new JSONObject();
            soundElem.downloadSound(downloadDir, new V2TIMDownloadCallback() {
                @Override
                public void onProgress(V2TIMElem.V2ProgressInfo info) {
                    JSONObject progressInfo = jsProgressInfo(info);
                    soundDownload.put("eventType", "onProgress");
                    soundDownload.put("progressInfo", progressInfo);
                }

                @Override
                public void onError(int code, String desc) {
                    soundDownload.put("eventType", "onError");
                    soundDownload.put("code", code);
                    soundDownload.put("msg", desc);
                }

                @Override
                public void onSuccess() {
                    soundDownload.put("eventType", "onSuccess");
                }
            });
        }
        return res;
    }


    // 视频消息
    private JSONObject jsVideoMsg(V2TIMVideoElem videoElem, Boolean isDownload) {
        // 封面信息
        String snapshotUUID = videoElem.getSnapshotUUID();
        // Snapshot details nest under snapshot, and video details sit at top level. Each uses its
        // own UUID in the same download folder.
        int snapshotSize = videoElem.getSnapshotSize();
        int snapshotWidth = videoElem.getSnapshotWidth();
        int snapshotHeight = videoElem.getSnapshotHeight();
        JSONObject snapshotInfo = new JSONObject();
        snapshotInfo.put("uuid", snapshotUUID);
        snapshotInfo.put("size", snapshotSize);
        snapshotInfo.put("width", snapshotWidth);
        snapshotInfo.put("height", snapshotHeight);
        String jSnapshotDir = this.jDownloadDir + snapshotUUID;
        snapshotInfo.put("path", jSnapshotDir);
        JSONObject sshotDownload = new JSONObject();
        // With isDownload false, neither the snapshot nor the video download starts.
        if (isDownload) {
            String sshotDir = this.downloadDir + "/" + snapshotUUID;
            File snapshotFile = new File(sshotDir);
            if (!snapshotFile.exists()) {
                videoElem.downloadSnapshot(sshotDir, new V2TIMDownloadCallback() {
                    @Override
                    public void onProgress(V2TIMElem.V2ProgressInfo info) {
                        JSONObject progressInfo = jsProgressInfo(info);
                        JSONObject sRes = new JSONObject();
                        sRes.put("eventType", "onProgress");
                        sRes.put("progressInfo", progressInfo);
                        sshotDownload.put("snapshot", sRes);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        JSONObject sRes = new JSONObject();
                        sRes.put("eventType", "onError");
                        sRes.put("code", code);
                        sRes.put("msg", desc);
                        sshotDownload.put("snapshot", sRes);
                    }

                    @Override
                    public void onSuccess() {
                        JSONObject sRes = new JSONObject();
                        sRes.put("eventType", "onSuccess");
                        sshotDownload.put("snapshot", sRes);
                    }
                });
            }
        }
        // 视频
        String uuid = videoElem.getVideoUUID();
        // The video UUID names the video file, separate from the snapshot UUID used above.
        int videoSize = videoElem.getVideoSize();
        int duration = videoElem.getDuration();
        JSONObject res = new JSONObject();
        res.put("snapshot", snapshotInfo);
        res.put("uuid", uuid);
        res.put("size", videoSize);
        res.put("duration", duration);
        String jVideoDir = this.jDownloadDir + uuid;
        res.put("path", jVideoDir);
        if (!isDownload) {
            return res;
        }
        // When isDownload is true, a missing video file is fetched after the snapshot check has
        // run.
        String videoDir = this.downloadDir + "/" + uuid;
        File videoFile = new File(videoDir);
        if (!videoFile.exists()) {
            videoElem.downloadVideo(videoDir, new V2TIMDownloadCallback() {
                @Override
                public void onProgress(V2TIMElem.V2ProgressInfo info) {
                    JSONObject progressInfo = jsProgressInfo(info);
                    JSONObject map = new JSONObject();
                    map.put("eventType", "onProgress");
                    map.put("progressInfo", progressInfo);
                    sshotDownload.put("video", map);
                }

                @Override
                public void onError(int code, String desc) {
                    JSONObject sRes = new JSONObject();
                    sRes.put("eventType", "onError");
                    sRes.put("code", code);
                    sRes.put("msg", desc);
                    sshotDownload.put("video", sRes);
                }

                @Override
                public void onSuccess() {
                    JSONObject sRes = new JSONObject();
                    sRes.put("eventType", "onSuccess");
                    sshotDownload.put("video", sRes);
                }
            });
        }
        return res;
    }

    // 文件消息
    private JSONObject jsFileMsg(V2TIMFileElem fileElem, Boolean isDownload) {
        // File elements keep the sender's full name in name, while the local path uses only its
        // last segment.
        String uuid = fileElem.getUUID();
        String name = fileElem.getFileName();
        int size = fileElem.getFileSize();
        JSONObject res = new JSONObject();
        res.put("uuid", uuid);
        res.put("name", name);
        res.put("size", size);
        String localName = localFileName(name);
        // Example: uuid "f9" and name "docs/a.pdf" give path "_doc/tencentIM/download/f9_a.pdf".
        String jDownloadDir = this.jDownloadDir + uuid + "_" + localName;
        res.put("path", jDownloadDir);

        if (!isDownload) {
            return res;
        }
        // The absolute path is built from the same parts as the JS path above, so the two always
        // name the same file.
        String downloadDir = this.downloadDir + "/" + uuid + "_" + localName;
        File file = new File(downloadDir);
        if (!file.exists()) {
            JSONObject fileDownload = new JSONObject();
            fileElem.downloadFile(downloadDir, new V2TIMDownloadCallback() {
                @Override
                public void onProgress(V2TIMElem.V2ProgressInfo info) {
                    JSONObject progressInfo = jsProgressInfo(info);
                    fileDownload.put("eventType", "onProgress");
                    fileDownload.put("progressInfo", progressInfo);
                }

                @Override
                public void onError(int code, String desc) {
                    fileDownload.put("eventType", "onError");
                    fileDownload.put("code", code);
                    fileDownload.put("msg", desc);
                }

                @Override
                public void onSuccess() {
                    fileDownload.put("eventType", "onSuccess");
                }
            });
        }
        return res;
    }

    // 文件名只保留最后一段，不含目录部分
    private String localFileName(String name) {
        // Null passes through as null. Otherwise File.getName keeps only the text after the last
        // separator, so "a/b/c.txt" becomes "c.txt", and "c.txt" stays unchanged.
        if (name == null) {
            return null;
        }
        return new File(name).getName();
    }

    // 地理位置消息
    private JSONObject jsLocationMsg(V2TIMLocationElem locationElem) {
        // Location elements are copied field by field, and the coordinates stay doubles.
        String desc = locationElem.getDesc();
        double longitude = locationElem.getLongitude();
        double latitude = locationElem.getLatitude();
        JSONObject res = new JSONObject();
        res.put("desc", desc);
        res.put("longitude", longitude);
        res.put("latitude", latitude);
        return res;
    }


    // 表情消息
    private JSONObject jsFaceMsg(V2TIMFaceElem faceElem) {
        int index = faceElem.getIndex();
        byte[] data = faceElem.getData();
        // 二进制数据
        String sData = new String(data);
        // index identifies the face, and data is the decoded payload that createFaceMessage sent
        // as UTF-8.
        JSONObject res = new JSONObject();
        res.put("index", index);
        res.put("data", sData);
        return res;
    }

    // 群tips消息
    private JSONObject jsGroupTipsMsg(V2TIMGroupTipsElem groupTipsElem) {
        // Converts a group tips element. type is recoded by jsGroupTipsType, and the operator,
        // members and both change lists are converted with the shared helpers.
        String groupID = groupTipsElem.getGroupID();
        int type = groupTipsElem.getType();
        type = jsGroupTipsType(type);
        JSONObject opMember = jsGroupMemberInfo(groupTipsElem.getOpMember());
        JSONArray tMemberList = jsGroupMemberInfoList(groupTipsElem.getMemberList());
        JSONArray tChangeInfoList = jsGroupChangeInfoList(groupTipsElem.getGroupChangeInfoList());
        JSONArray tMCInfoList = jsGroupMemberChangeInfoList(groupTipsElem.getMemberChangeInfoList());
        groupTipsElem.getMemberCount();
        JSONObject res = new JSONObject();
        res.put("groupID", groupID);
        res.put("type", type);
        res.put("opMember", opMember);
        res.put("memberList", tMemberList);
        res.put("groupChangeInfoList", tChangeInfoList);
        res.put("groupMemberChangeInfoList", tMCInfoList);
        return res;
    }


    /**
     * Converts one SDK message. Status and element type are recoded, the element becomes JSON
     * according to its type, and common sender and conversation fields are copied. isDownload is
     * passed on to the media converters.
     */
    private JSONObject jsMessage(V2TIMMessage msg, Boolean isDownload) {
        // jsMessageStatus example: SDK 6 (revoked) becomes 4, and 5 has no case and gives -1.
        int jsStatus = msg.getStatus();
        jsStatus = jsMessageStatus(jsStatus);
        int rawElemType = msg.getElemType();
        int elemType = jsElemType(rawElemType);
        JSONObject jsElem;

        switch (elemType) {
            case 1:
                // 文本消息
                V2TIMTextElem textElem = msg.getTextElem();
                jsElem = jsTextMsg(textElem);
                break;
            case 2:
                // 自定义消息
                V2TIMCustomElem customElem = msg.getCustomElem();
                jsElem = jsCustomMsg(customElem);
                break;
            case 3:
                // 图片消息
                V2TIMImageElem imageElem = msg.getImageElem();
                jsElem = jsImageMsg(imageElem, isDownload);
                break;
            case 4:
                // 语音消息
                V2TIMSoundElem soundElem = msg.getSoundElem();
                jsElem = jsSoundMsg(soundElem, isDownload);
                break;
            case 5:
                // 视频消息
                V2TIMVideoElem videoElem = msg.getVideoElem();
                jsElem = jsVideoMsg(videoElem, isDownload);
                break;
            case 6:
                // 文件消息
                V2TIMFileElem fileElem = msg.getFileElem();
                jsElem = jsFileMsg(fileElem, isDownload);
                break;
            case 7:
                // 地理位置消息
                V2TIMLocationElem locationElem = msg.getLocationElem();
                jsElem = jsLocationMsg(locationElem);
                break;
            case 8:
                // 表情消息
                V2TIMFaceElem faceElem = msg.getFaceElem();
                jsElem = jsFaceMsg(faceElem);
                break;
            case 9:
                // 群tips消息
                V2TIMGroupTipsElem groupTipsElem = msg.getGroupTipsElem();
                jsElem = jsGroupTipsMsg(groupTipsElem);
                break;
            // Types 0 and -1 fall here, so elem is null for invalid or unknown messages.
            default:
                jsElem = null;
                break;
        }

        JSONObject elemMsg = new JSONObject();
        // userID is filled for C2C messages and groupID for group messages. Both keys are always
        // written, with one of them left empty for the other conversation type.
        elemMsg.put("msgID", msg.getMsgID());
        elemMsg.put("timestamp", msg.getTimestamp());
        elemMsg.put("sender", msg.getSender());
        elemMsg.put("nickName", msg.getNickName());
        elemMsg.put("friendRemark", msg.getFriendRemark());
        elemMsg.put("nameCard", msg.getNameCard());
        elemMsg.put("faceUrl", msg.getFaceUrl());
        elemMsg.put("groupID", msg.getGroupID());
        elemMsg.put("userID", msg.getUserID());
        elemMsg.put("status", jsStatus);
        elemMsg.put("isSelf", msg.isSelf());
        elemMsg.put("isRead", msg.isRead());
        elemMsg.put("isPeerRead", msg.isPeerRead());
        elemMsg.put("elemType", elemType);
        elemMsg.put("elem", jsElem);
        elemMsg.put("localCustomData", msg.getLocalCustomData());
        elemMsg.put("localCustomInt", msg.getLocalCustomInt());
        return elemMsg;
    }


    /**
     * Converts a list in order with isDownload true. Calling it for history or conversation lists
     * can start downloads.
     */
    private JSONArray jsMessageList( List<V2TIMMessage> msgList) {
        JSONArray tMsgList = new JSONArray();
        for (V2TIMMessage msg : msgList) {
            JSONObject message = jsMessage(msg, true);
            tMsgList.add(message);
        }
        return tMsgList;
    }

    /**
     * 资料类型
     */
    // 用户基本资料
    private JSONObject jsUserInfo(V2TIMUserInfo userInfo) {
        // Only ID, nickname and face URL are exposed for basic user info.
        String userID = userInfo.getUserID(); // 用户 ID
        JSONObject map = new JSONObject();
        map.put("userID", userID);
        String nickName = userInfo.getNickName(); // 用户昵称
        map.put("nickName", nickName);
        String faceUrl = userInfo.getFaceUrl(); // 头像 URL
        map.put("faceURL", faceUrl);
        return map;
    }

    // 用户详细资料
    private JSONObject jsUserFullInfo(V2TIMUserFullInfo userFullInfo) {
        // A null profile gives an empty object, so callers can put the result without a null
        // check.
        JSONObject map = new JSONObject();
        if( userFullInfo == null ) {
            return map;
        }
        int gender = userFullInfo.getGender(); // 性别
        // gender and allowType are recoded through identity tables that turn out-of-range values
        // into -1.
        gender = jsGender(gender);
        int allowType = userFullInfo.getAllowType(); // 加好友验证方式
        allowType = jsFriendAllowType(allowType);
        String selfSignature = userFullInfo.getSelfSignature(); // 自己的签名
        map.put("selfSignature", selfSignature);
        map.put("gender", gender);
        map.put("allowType", allowType);
        String userID = userFullInfo.getUserID(); // 用户 ID
        map.put("userID", userID);
        String nickName = userFullInfo.getNickName(); // 用户昵称
        map.put("nickName", nickName);
        String faceUrl = userFullInfo.getFaceUrl(); // 头像 URL
        map.put("faceURL", faceUrl);
        return map;
    }

    // 指定用户详细资料
    private JSONArray jsUserFullInfoList(List<V2TIMUserFullInfo> infoList) {
        // The list keeps SDK order. Null entries become empty objects through jsUserFullInfo.
        JSONArray allInfoList = new JSONArray();
        for (V2TIMUserFullInfo info : infoList) {
            JSONObject mInfo = jsUserFullInfo(info);
            allInfoList.add(mInfo);
        }
        return allInfoList;
    }

    // 群成员信息
    private JSONObject jsGroupMemberInfo(V2TIMGroupMemberInfo member) {
        // Besides userID and nickName, the object carries nameCard and friendRemark.
        String userID = member.getUserID(); // 群成员用户ID
        String nickName = member.getNickName(); // 成员昵称
        String nameCard = member.getNameCard(); // 成员的群名片
        String friendRemark = member.getFriendRemark(); // 成员的好友备注
        String faceURL = member.getFaceUrl(); // 头像 URL
        JSONObject map = new JSONObject();
        map.put("userID", userID);
        map.put("nickName", nickName);
        map.put("friendRemark", friendRemark);
        map.put("nameCard", nameCard);
        map.put("faceURL", faceURL);
        return map;
    }

    // 指定群成员的信息
    private JSONArray jsGroupMemberInfoList(List<V2TIMGroupMemberInfo> memberList) {
        // Keeps SDK order, one object per member.
        JSONArray jMemberList = new JSONArray();
        for (V2TIMGroupMemberInfo member : memberList) {
            JSONObject mMember = jsGroupMemberInfo(member);
            jMemberList.add(mMember);
        }
        return jMemberList;
    }

    // 群资料变更信息
    private JSONObject jsGroupChangeInfo(V2TIMGroupChangeInfo groupChangeInfo) {
        // type is the SDK value minus one for 1 to 6; for example, 1 (group name) becomes 0. key
        // is included for the custom-field change type.
        int type = groupChangeInfo.getType(); // 变更类型
        type = jsGroupInfoChangeType(type);
        String value = groupChangeInfo.getValue(); // 变更后的值
        String key = groupChangeInfo.getKey();
        JSONObject map = new JSONObject();
        map.put("type", type);
        map.put("value", value);
        map.put("key", key);
        return map;
    }


    // 指定群的修改资料
    private JSONArray jsGroupChangeInfoList(List<V2TIMGroupChangeInfo> groupChangeInfoList) {
        // Keeps SDK order, one entry per change.
        JSONArray jGroupChangeInfoList = new JSONArray();
        for (V2TIMGroupChangeInfo groupChangeInfo : groupChangeInfoList) {
            JSONObject mInfo = jsGroupChangeInfo(groupChangeInfo);
            jGroupChangeInfoList.add(mInfo);
        }
        return jGroupChangeInfoList;
    }


    // 群成员变更信息
    private JSONObject jsGroupMemberChangeInfo(V2TIMGroupMemberChangeInfo changeInfo) {
        // Only the user ID and mute time are kept for a member change.
        String userID = changeInfo.getUserID(); // 被修改的群成员
        long muteTime = changeInfo.getMuteTime(); // 禁言时间
        JSONObject map = new JSONObject();
        map.put("userID", userID);
        map.put("muteTime", muteTime);
        return map;
    }


    // 指定群成员变更信息
    private JSONArray jsGroupMemberChangeInfoList(List<V2TIMGroupMemberChangeInfo> memberChangeInfoList) {
        // Keeps SDK order, one entry per changed member.
        JSONArray mMemberChangeInfoList = new JSONArray();
        for (V2TIMGroupMemberChangeInfo memberChangeInfo : memberChangeInfoList) {
            JSONObject mInfo = jsGroupMemberChangeInfo(memberChangeInfo);
            mMemberChangeInfoList.add(mInfo);
        }
        return mMemberChangeInfoList;
    }


    // 进度大小
    private JSONObject jsProgressInfo(V2TIMElem.V2ProgressInfo progressInfo) {
        // JS can compute progress as currentSize / totalSize; for example, 512 of 2048 is 25%.
        long currentSize = progressInfo.getCurrentSize(); // 当前资源下载大小
        long totalSize = progressInfo.getTotalSize(); // 下载资源的总大小
        JSONObject jProgressInfo = new JSONObject();
        jProgressInfo.put("currentSize", currentSize);
        jProgressInfo.put("totalSize", totalSize);
        return jProgressInfo;
    }

    // 回执信息
    private JSONObject jsMessageReceipt(V2TIMMessageReceipt messageReceipt) {
        // A receipt gives the peer's userID and the time it reported reading.
        String userID = messageReceipt.getUserID();
        long timestamp = messageReceipt.getTimestamp();
        JSONObject jReceipt = new JSONObject();
        jReceipt.put("userID", userID);
        jReceipt.put("timestamp", timestamp);
        return jReceipt;
    }

    // 回执信息
    private JSONArray jsMessageReceiptList(List<V2TIMMessageReceipt> receiptList) {
        // Keeps SDK order, one entry per receipt.
        JSONArray jReceiptList = new JSONArray();
        for (V2TIMMessageReceipt receipt : receiptList) {
            JSONObject mReceipt = jsMessageReceipt(receipt);
            jReceiptList.add(mReceipt);
        }
        return jReceiptList;
    }


    // 群资料
    private JSONObject jsGroupInfo(V2TIMGroupInfo groupInfo) {
        // Three fields are recoded: addOpt through jsGroupAddOpt (0 and 2 swap), role through
        // jsGroupMemberRole (300 gives 0), and recvOpt through jsGroupRecvOpt (1 and 2 swap).
        int jsAddOpt = groupInfo.getGroupAddOpt(); // 群添加选项
        jsAddOpt = jsGroupAddOpt(jsAddOpt);
        int jsRole = groupInfo.getRole(); // 用户在群中的角色
        jsRole = jsGroupMemberRole(jsRole);
        int jsRecvOpt = groupInfo.getRecvOpt(); // 用户在群中的消息接收选项
        jsRecvOpt = jsGroupRecvOpt(jsRecvOpt);
        JSONObject jGroupInfo = new JSONObject();
        jGroupInfo.put("groupID", groupInfo.getGroupID()); // 群ID
        jGroupInfo.put("groupType", groupInfo.getGroupType()); // 群类型
        jGroupInfo.put("groupName", groupInfo.getGroupName()); // 群名称
        jGroupInfo.put("notification", groupInfo.getNotification()); // 群公告
        jGroupInfo.put("introduction", groupInfo.getIntroduction()); // 群介绍
        jGroupInfo.put("faceURL", groupInfo.getFaceUrl()); // 群头像 URL
        jGroupInfo.put("allMuted", groupInfo.isAllMuted()); // 群禁言开关状态
        jGroupInfo.put("owner", groupInfo.getOwner()); // 群主
        jGroupInfo.put("createtime", groupInfo.getCreateTime()); // 群创建时间
        jGroupInfo.put("groupAddOpt", jsAddOpt); // 群添加选项
        jGroupInfo.put("lastInfoTime", groupInfo.getLastInfoTime()); // 群资料最后被修改的时间戳
        jGroupInfo.put("lastMessageTime", groupInfo.getLastMessageTime()); // 群最新一条消息的时间
        jGroupInfo.put("memberCount", groupInfo.getMemberCount()); // 群成员个数
        jGroupInfo.put("onlineCount", groupInfo.getOnlineCount()); // 群在线人数
        jGroupInfo.put("role", jsRole); // 用户在群中的角色
        jGroupInfo.put("recvOpt", jsRecvOpt); // 用户在群中的消息接收选项
        jGroupInfo.put("joinTime", groupInfo.getJoinTime()); // 用户在群中的入群时间
        return jGroupInfo;
    }

    // 指定群信息
    private JSONArray jsGroupInfoList(List<V2TIMGroupInfo> groupInfoList) {
        // Keeps SDK order, one object per joined group.
        JSONArray jGroupInfoList = new JSONArray();
        for (V2TIMGroupInfo groupInfo : groupInfoList) {
            JSONObject mGroupInfo = jsGroupInfo(groupInfo);
            jGroupInfoList.add(mGroupInfo);
        }
        return jGroupInfoList;
    }

    // 用户需要查询的群信息
    private JSONObject jsGroupInfoResult(V2TIMGroupInfoResult groupInfoResult) {
        // The group info is converted whatever the resultCode, so a failed lookup still carries
        // whatever info object the SDK returned.
        int resultCode = groupInfoResult.getResultCode(); // 返回码
        String resultMessage = groupInfoResult.getResultMessage(); // 返回信息
        JSONObject tGroupInfo = jsGroupInfo(groupInfoResult.getGroupInfo());
        JSONObject gGroupInfoResult = new JSONObject();
        gGroupInfoResult.put("resultCode", resultCode);
        gGroupInfoResult.put("resultMessage", resultMessage);
        gGroupInfoResult.put("groupInfo", tGroupInfo);
        return gGroupInfoResult;
    }


    // 指定用户需要查询的群信息
    private JSONArray jsGroupInfoResultList(List<V2TIMGroupInfoResult> infoResultList) {
        // Keeps the order of the requested IDs as the SDK returns them.
        JSONArray gInfoResultList = new JSONArray();
        for (V2TIMGroupInfoResult infoResult : infoResultList) {
            JSONObject mInfoResult = jsGroupInfoResult(infoResult);
            gInfoResultList.add(mInfoResult);
        }
        return gInfoResultList;
    }

    // 群成员详细信息
    private JSONObject jsGroupMemberFullInfo(V2TIMGroupMemberFullInfo memberFullInfo) {
        // role is recoded by jsGroupMemberRole: 300 gives 0, 400 gives 1, 200 gives 2, and
        // anything else gives -1.
        int role = memberFullInfo.getRole(); // 群成员角色类型
        role = jsGroupMemberRole(role);
        JSONObject memberMap = new JSONObject();
        memberMap.put("role", role);
        memberMap.put("muteUntil", memberFullInfo.getMuteUntil()); // 禁言截止时间
        memberMap.put("userID", memberFullInfo.getUserID()); // 群成员用户ID
        memberMap.put("nickName", memberFullInfo.getNickName()); // 成员昵称
        memberMap.put("friendRemark", memberFullInfo.getFriendRemark()); // 成员的好友备注
        memberMap.put("nameCard", memberFullInfo.getNameCard()); // 成员的群名片
        memberMap.put("faceUrl", memberFullInfo.getFaceUrl()); // 头像 URL
        return memberMap;
    }

    // 群成员信息
    private JSONArray jsGroupMemberFullInfoList(List<V2TIMGroupMemberFullInfo> memberInfoList) {
        // Keeps SDK order, one object per member.
        JSONArray mMemberList = new JSONArray();
        for (V2TIMGroupMemberFullInfo memberFullInfo : memberInfoList) {
            JSONObject memberMap = jsGroupMemberFullInfo(memberFullInfo);
            mMemberList.add(memberMap);
        }
        return mMemberList;
    }

    // 群成员操作结果
    private JSONObject jsGroupMemberOperationResult(V2TIMGroupMemberOperationResult operationResult) {
        // The result code passes through jsOperationResult, which keeps 0 to 3 and maps anything
        // else to -1.
        int result = operationResult.getResult(); // 操作结果
        result = jsOperationResult(result);
        JSONObject opResult = new JSONObject();
        opResult.put("result", result);
        opResult.put("userID", operationResult.getMemberID()); // 被操作的用户 ID
        return opResult;
    }

    // 群成员操作结果
    private JSONArray jsGroupMemberOperationResultList(List<V2TIMGroupMemberOperationResult> operationResultList) {
        // Keeps SDK order, one result per affected user.
        JSONArray opList = new JSONArray();
        for (V2TIMGroupMemberOperationResult operationResult : operationResultList) {
            JSONObject mOpResult = jsGroupMemberOperationResult(operationResult);
            opList.add(mOpResult);
        }
        return opList;
    }

    // 群未决申请
    private JSONObject jsGroupApplication(V2TIMGroupApplication groupApplication) {
        // 群申请的类型
        int type = groupApplication.getType();
        // Type, handle status and handle result are recoded. Handle result swaps 0 and 1, so SDK 1
        // becomes 0.
        type = jsGroupApplicationType(type);
        // 群申请的处理状态
        int jsStatus = groupApplication.getHandleStatus();
        jsStatus = jsGroupApplicationHandleStatus(jsStatus);
        // 群申请的处理结果
        int jsResult = groupApplication.getHandleResult();
        jsResult = jsGroupApplicationHandleResult(jsResult);
        JSONObject jGroupApplication = new JSONObject();
        jGroupApplication.put("groupID", groupApplication.getGroupID()); // 群组 ID
        jGroupApplication.put("fromUser", groupApplication.getFromUser()); // 申请人 userID
        jGroupApplication.put("fromUserNickName", groupApplication.getFromUserNickName()); // 申请人昵称
        jGroupApplication.put("fromUserFaceUrl", groupApplication.getFromUserFaceUrl()); // 申请人头像
        jGroupApplication.put("toUser", groupApplication.getToUser()); // 处理人
        jGroupApplication.put("addTime", groupApplication.getAddTime()); // 添加时间
        jGroupApplication.put("requestMsg", groupApplication.getRequestMsg()); // 申请加群原因
        jGroupApplication.put("handleMsg", groupApplication.getHandledMsg()); // 处理申请的原因
        jGroupApplication.put("getType", type); // 群申请的类型
        jGroupApplication.put("handleStatus", jsStatus); // 群申请的处理状态
        jGroupApplication.put("handleResult", jsResult); // 群申请的处理结果
        return jGroupApplication;
    }

    // 群未决申请
    private JSONArray jsGroupApplicationList(List<V2TIMGroupApplication> groupApplicationList) {
        JSONArray jApplicationList = new JSONArray();
        // A null list gives an empty array, so the reply still has an applicationList.
        if(groupApplicationList == null){
            return jApplicationList;
        }
        for (V2TIMGroupApplication groupApplication : groupApplicationList) {
            JSONObject mGroupApplication = jsGroupApplication(groupApplication);
            jApplicationList.add(mGroupApplication);
        }
        return jApplicationList;
    }

    // 会话
    private JSONObject jsConversation(V2TIMConversation conversation) {
        // Type maps SDK 1 (C2C) to 0 and 2 (group) to 1. A conversation without a last message
        // gets lastMessage null.
        JSONObject jConversation = new JSONObject();
        int jType = conversation.getType(); // 会话类型
        jType = jsConversationType(jType);
        // 群消息接收选项
        int jRecvOpt = conversation.getRecvOpt();
        jRecvOpt = jsGroupRecvOpt(jRecvOpt);
        // 会话消息
        V2TIMMessage lastMsg = conversation.getLastMessage();
        // The last message is converted with isDownload true, so listing conversations can start
        // media downloads.
        JSONObject jLastMsg = lastMsg == null ? null : jsMessage(lastMsg, true);
        jConversation.put("type", jType);
        jConversation.put("conversationId", conversation.getConversationID()); // 会话 ID
        jConversation.put("userID", conversation.getUserID()); // 单聊用户 ID
        jConversation.put("groupID", conversation.getGroupID()); // 群组 ID
        jConversation.put("showName", conversation.getShowName()); // 会话展示名称
        jConversation.put("faceUrl", conversation.getFaceUrl()); // 会话头像
        jConversation.put("unreadCount", conversation.getUnreadCount()); // 未读消息数量
        jConversation.put("lastMessage", jLastMsg); // 最后一条消息
        jConversation.put("recvOpt", jRecvOpt); // 群消息接收选项
        jConversation.put("draftText", conversation.getDraftText()); // 消息草稿文本内容
        jConversation.put("draftTimestamp", conversation.getDraftTimestamp()); // 消息草稿更新时间
        return jConversation;
    }

    // 指定会话
    private JSONArray jsConversationList(List<V2TIMConversation> conversationList) {
        // Keeps SDK order, one object per conversation.
        JSONArray jConversationList = new JSONArray();
        for (V2TIMConversation conversation : conversationList) {
            JSONObject mConversation = jsConversation(conversation);
            jConversationList.add(mConversation);
        }
        return jConversationList;
    }

    // 好友申请信息
    private JSONObject jsFriendApplication(V2TIMFriendApplication friendApplication) {
        // The application type is recoded by jsFriendApplicationType; for example, SDK 2 becomes
        // 0.
        int type = friendApplication.getType(); // 好友申请的类型
        type = jsFriendApplicationType(type);
        JSONObject jFriendApplication = new JSONObject();
        jFriendApplication.put("userID", friendApplication.getUserID()); // 申请人用户 ID
        jFriendApplication.put("nickName", friendApplication.getNickname()); // 好友昵称
        jFriendApplication.put("faceUrl", friendApplication.getFaceUrl()); // 好友头像
        jFriendApplication.put("addTime", friendApplication.getAddTime()); // 好友申请添加时间
        jFriendApplication.put("addSource", friendApplication.getAddSource()); // 好友申请来源
        jFriendApplication.put("addWording", friendApplication.getAddWording()); // 好友申请内容
        jFriendApplication.put("type", type); // 好友申请的类型
        return jFriendApplication;
    }

    // 指定好友申请信息
    private JSONArray jsFriendApplicationList(List<V2TIMFriendApplication> applicationList) {
        // Keeps SDK order, one object per application.
        JSONArray jApplicationList = new JSONArray();
        for (V2TIMFriendApplication friendApplication : applicationList) {
            JSONObject mFriendApplication = jsFriendApplication(friendApplication);
            jApplicationList.add(mFriendApplication);
        }
        return jApplicationList;
    }

    // 好友信息
    private JSONObject jsFriendInfo(V2TIMFriendInfo friendInfo) {
        // The friend's profile goes through jsUserFullInfo, which tolerates a null profile.
        JSONObject userFullInfo = jsUserFullInfo(friendInfo.getUserProfile());
        // 好友所属分组
        List<String> friendGroups = friendInfo.getFriendGroups();
        // Group names are copied one by one into a JSONArray.
        JSONArray fGroups = new JSONArray();
        for (String friendGroup : friendGroups) {
            fGroups.add(friendGroup);
        }
        JSONObject jFriendInfo = new JSONObject();
        jFriendInfo.put("userID", friendInfo.getUserID()); // 好友的用户 ID
        jFriendInfo.put("friendRemark", friendInfo.getFriendRemark()); // 好友备注
        jFriendInfo.put("friendGroups", fGroups); // 好友所属分组
        jFriendInfo.put("userFullInfo", userFullInfo); // 用户详细资料
        return jFriendInfo;
    }

    // 指定好友信息
    private JSONArray jsFriendInfoList(List<V2TIMFriendInfo> friendList) {
        // Keeps SDK order, one object per friend.
        JSONArray jFriendList = new JSONArray();
        for (V2TIMFriendInfo friendInfo : friendList) {
            JSONObject mFriendInfo = jsFriendInfo(friendInfo);
            jFriendList.add(mFriendInfo);
        }
        return jFriendList;
    }

    // 好友信息查询结果
    private JSONObject jsFriendInfoResult(V2TIMFriendInfoResult friendInfoResult) {
        // relation is recoded by jsFriendRelationType, and friendInfo is the converted friend
        // object.
        JSONObject jInfo = jsFriendInfo(friendInfoResult.getFriendInfo());
        int relation = friendInfoResult.getRelation(); // 此用户的好友关系
        relation = jsFriendRelationType(relation);
        JSONObject jInfoResult = new JSONObject();
        jInfoResult.put("resultCode", friendInfoResult.getResultCode()); // 获取好友信息的结果
        jInfoResult.put("resultInfo", friendInfoResult.getResultInfo()); //获取好友信息的信息
        jInfoResult.put("relation", relation); // 此用户的好友关系
        jInfoResult.put("friendInfo", jInfo); // 此用户的好友信息
        return jInfoResult;
    }

    // 好友信息查询结果列表
    private JSONArray jsFriendInfoResultList(List<V2TIMFriendInfoResult> infoResultList) {
        // Keeps SDK order, one result per requested user.
        JSONArray jInfoResultList = new JSONArray();
        for (V2TIMFriendInfoResult infoResult : infoResultList) {
            JSONObject mInfoResult = jsFriendInfoResult(infoResult);
            jInfoResultList.add(mInfoResult);
        }
        return jInfoResultList;
    }


    // 指定好友执行操作结果
    private JSONObject jsFriendOperationResult(V2TIMFriendOperationResult operationResult) {
        // Operation results are passed through without recoding.
        JSONObject jOperationResult = new JSONObject();
        jOperationResult.put("userID", operationResult.getUserID()); // 好友 ID
        jOperationResult.put("resultCode", operationResult.getResultCode()); // 操作结果
        jOperationResult.put("resultInfo", operationResult.getResultInfo()); // 操作结果的信息
        return jOperationResult;
    }

    // 指定好友执行操作结果
    private JSONArray jsFriendOperationResultList(List<V2TIMFriendOperationResult> operationResultList) {
        // Keeps SDK order, one result per user.
        JSONArray jOperationResultList = new JSONArray();
        for (V2TIMFriendOperationResult operationResult : operationResultList) {
            JSONObject mOperationResult = jsFriendOperationResult(operationResult);
            jOperationResultList.add(mOperationResult);
        }
        return jOperationResultList;
    }


    // 好友关系校验结果
    private JSONObject jsFriendCheckResult(V2TIMFriendCheckResult checkResult) {
        // relationType uses the same table as jsFriendInfoResult: SDK 3 gives 0 and SDK 0 gives 3.
        int resultType = checkResult.getResultType(); // 查询结果
        resultType = jsFriendRelationType(resultType);
        JSONObject jResult = new JSONObject();
        jResult.put("userID", checkResult.getUserID()); // 查询用的用户ID
        jResult.put("resultCode", checkResult.getResultCode()); // 查询的结果
        jResult.put("resultInfo", checkResult.getResultInfo()); // 查询结果的信息
        jResult.put("relationType", resultType); // 查询结果
        return jResult;
    }

    // 好友分组信息
    private JSONObject jsFriendGroup(V2TIMFriendGroup group) {
        // userCount comes from getFriendCount, and friendList copies the group's member IDs.
        List<String> friendIDList = group.getFriendIDList(); // 分组内好友用户 ID 列表
        JSONArray friendList = new JSONArray();
        for (String friendID : friendIDList) {
            friendList.add(friendID);
        }
        JSONObject jGroup = new JSONObject();
        jGroup.put("groupName", group.getName()); // 好友分组名称
        jGroup.put("userCount", group.getFriendCount()); // 分组内好友数量
        jGroup.put("friendList", friendList); // 分组内好友用户 ID 列表
        return jGroup;
    }

    // 指定好友分组信息
    private JSONArray jsFriendGroupList(List<V2TIMFriendGroup> groupList) {
        // Keeps SDK order, one object per friend group.
        JSONArray jGroupList = new JSONArray();
        for (V2TIMFriendGroup group : groupList) {
            JSONObject mGroup = jsFriendGroup(group);
            jGroupList.add(mGroup);
        }
        return jGroupList;
    }

    /**
     * 安卓相关权限判断
     */
    public boolean checkPermissions() {
        // Runtime permission checks exist from API 23 (M). Below that, the method returns true
        // without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> mPermissionsArrays = new ArrayList<String>();
            // Each permission that is not yet granted is added to the request list. Granted ones
            // are skipped, so an all-granted device makes no request.
            if (ActivityCompat.checkSelfPermission(mWXSDKInstance.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                mPermissionsArrays.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(mWXSDKInstance.getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                mPermissionsArrays.add(Manifest.permission.CAMERA);
            }
            if (ActivityCompat.checkSelfPermission(mWXSDKInstance.getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                mPermissionsArrays.add(Manifest.permission.RECORD_AUDIO);
            }
            if (ActivityCompat.checkSelfPermission(mWXSDKInstance.getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                mPermissionsArrays.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (ActivityCompat.checkSelfPermission(mWXSDKInstance.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                mPermissionsArrays.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (mPermissionsArrays.size() != 0) {
                String[] permissions = new String[mPermissionsArrays.size()];
                mPermissionsArrays.toArray(permissions);

                // All missing permissions go in one request with request code 256. The context is
                // cast to Activity because requestPermissions needs one.
                ActivityCompat.requestPermissions((Activity)mWXSDKInstance.getContext(), permissions, 256);
                // false means a request was issued. The answer arrives later through the activity,
                // not through this method.
                return false;
            }
        }
        return true;
    }


    /**
     * 枚举值转换
     */

    private int jsConversationType(int conversationType) {
        // SDK 1 (C2C) becomes 0, SDK 2 (group) becomes 1, and anything else becomes -1.
        int type;
        if (1 == conversationType) { // 单聊会话
            type = 0;
        } else if (2 == conversationType) { // 群聊会话
            type = 1;
        } else {
            type = -1;
        }
        return type;
    }

    /**
     * Identity for 0 to 9 and -1 for anything else; for example, 12 gives -1, which jsMessage
     * treats as having no element.
     */
    private int jsElemType(int elemType) {
        int type;
        if (1 == elemType) { // 文本消息
            type = 1;
        } else if (2 == elemType) { // 自定义消息
            type = 2;
        } else if (3 == elemType) { // 图片消息
            type = 3;
        } else if (4 == elemType) { // 语音消息
            type = 4;
        } else if (5 == elemType) { // 视频消息
            type = 5;
        } else if (6 == elemType) { // 文件消息
            type = 6;
        } else if (7 == elemType) { // 地理位置消息
            type = 7;
        } else if (8 == elemType) { // 表情消息
            type = 8;
        } else if (9 == elemType) { // 群组 tips 消息
            type = 9;
        } else if (0 == elemType) { // 无效消息
            type = 0;
        } else {
            type = -1;
        }
        return type;
    }

    /**
     * Identity for 0, 1 and 2, and -1 for anything else.
     */
    private int jsFriendAllowType(int allowType) {
        int type;
        if (0 == allowType) {
            type = 0;
        } else if (1 == allowType) {
            type = 1;
        } else if (2 == allowType) {
            type = 2;
        } else {
            type = -1;
        }
        return type;
    }

    private int jsFriendApplicationSource(int applicationSource) {
        int type;
        if (1 == applicationSource) { // 主动申请
            type = 0;
        } else if (2 == applicationSource) { // 被动申请
            type = 1;
        } else {
            type = -1;
        }
        return type;
    }

    /**
     * SDK 2 becomes 0, 1 stays 1, 3 becomes 2, and any other value becomes -1.
     */
    private int jsFriendApplicationType(int applicationType) {
        int type;
        if (2 == applicationType) {
            type = 0;
        } else if (1 == applicationType) {
            type = 1;
        } else if (3 == applicationType) {
            type = 2;
        } else {
            type = -1;
        }
        return type;
    }

    /**
     * Reorders relations so that mutual friendship is 0 and no relation is 3; for example, SDK 1
     * (only a lists b) stays 1.
     */
    private int jsFriendRelationType(int relationType) {
        int type;
        if (3 == relationType) { // a 的好友列表中有 b，并且 b 的好友列表中有 a
            type = 0;
        } else if (1 == relationType) { // a 的好友列表中有 b，b 的好友列表中没有 a
            type = 1;
        } else if (2 == relationType) { // a 的好友列表中没有 b，b 的好友列表中有 a
            type = 2;
        } else if (0 == relationType) { // a 的好友列表中没有 b，b 的好友列表中没有 a
            type = 3;
        } else {
            type = -1;
        }
        return type;
    }

    /**
     * Identity for 0, 1 and 2, and -1 for anything else.
     */
    private int jsGender(int gender) {
        int type;
        if (0 == gender) { // 性别未设置
            type = 0;
        } else if (1 == gender) { // 性别男
            type = 1;
        } else if (2 == gender) { // 性别女
            type = 2;
        } else {
            type = -1;
        }
        return type;
    }

    /**
     * Swaps 0 and 2 and keeps 1, making it its own inverse, which is why createGroupWithMemberList
     * can use it in the JS-to-SDK direction.
     */
    private int jsGroupAddOpt(int groupAddOpt) {
        int type;
        if (2 == groupAddOpt) { // 加群：允许任何人加入
            type = 0;
        } else if (1 == groupAddOpt) { // 加群：需要验证
            type = 1;
        } else if (0 == groupAddOpt) { // 加群：禁止任何人加入
            type = 2;
        } else {
            type = -1;
        }
        return type;
    }

    /**
     * SDK 1 becomes 0 and SDK 0 becomes 1; other values give -1.
     */
    private int jsGroupApplicationHandleResult(int groupApplicationHandleResult) {
        int type;
        if (1 == groupApplicationHandleResult) {
            type = 0;
        } else if (0 == groupApplicationHandleResult) {
            type = 1;
        } else {
            type = -1;
        }
        return type;
    }

    /**
     * Identity for 0, 1 and 2, and -1 for anything else.
     */
    private int jsGroupApplicationHandleStatus(int groupApplicationHandleStatus) {
        int type;
        if (0 == groupApplicationHandleStatus) { // 处理状态：未处理
            type = 0;
        } else if (1 == groupApplicationHandleStatus) { // 处理状态：其他人已处理
            type = 1;
        } else if (2 == groupApplicationHandleStatus) { // 处理状态：自己已处理
            type = 2;
        } else {
            type = -1;
        }
        return type;
    }

    /**
     * Identity for 0 and 1, and -1 for anything else.
     */
    private int jsGroupApplicationType(int groupApplicationType) {
        int type;
        if (0 == groupApplicationType) { // 群未决：入群申请
            type = 0;
        } else if (1 == groupApplicationType) { // 群未决：群邀请
            type = 1;
        } else {
            type = -1;
        }
        return type;
    }

    /**
     * Shifts SDK 1 to 6 down by one; for example, 4 (face URL) becomes 3. Any other value gives
     * -1.
     */
    private int jsGroupInfoChangeType(int groupInfoChangeType) {
        int type;
        if (1 == groupInfoChangeType) { // 资料变更：群名称
            type = 0;
        } else if (2 == groupInfoChangeType) { // 资料变更：群简介
            type = 1;
        } else if (3 == groupInfoChangeType) { // 资料变更：群公告
            type = 2;
        } else if (4 == groupInfoChangeType) { //资料变更：群头像
            type = 3;
        } else if (5 == groupInfoChangeType) { // 资料变更：群主
            type = 4;
        } else if (6 == groupInfoChangeType) { // 资料变更：群自定义字段
            type = 5;
        } else {
            type = -1;
        }
        return type;
    }

    /**
     * SDK 300 becomes 0, 400 becomes 1, 200 becomes 2, and anything else, including 0, becomes -1.
     */
    private int jsGroupMemberRole(int groupMemberRole) {
        int type;
        if (300 == groupMemberRole) {
            type = 0;
        } else if (400 == groupMemberRole) {
            type = 1;
        } else if (200 == groupMemberRole) {
            type = 2;
        } else {
            type = -1;
        }
        return type;

    }

    /**
     * SDK 0 stays 0, and 1 and 2 swap. It is the inverse of txGroupRecvOpt on 0 to 2.
     */
    private int jsGroupRecvOpt(int groupRecvOpt) {
        int type;
        if (0 == groupRecvOpt) { // 消息通知：接收消息
            type = 0;
        } else if (2 == groupRecvOpt) {
            type = 1;
        } else if (1 == groupRecvOpt) {
            type = 2;
        } else {
            type = -1;
        }
        return type;
    }

    /**
     * SDK 1 becomes 0, 3 becomes 1, 2 stays 2, and 4 to 8 become 3 to 7. Other values give -1.
     */
    private int jsGroupTipsType(int groupTipsType) {
        int type;
        if (1 == groupTipsType) {
            type = 0;
        } else if (3 == groupTipsType) {
            type = 1;
        } else if (2 == groupTipsType) {
            type = 2;
        } else if (4 == groupTipsType) {
            type = 3;
        } else if (5 == groupTipsType) {
            type = 4;
        } else if (6 == groupTipsType) {
            type = 5;
        } else if (7 == groupTipsType) {
            type = 6;
        } else if (8 == groupTipsType) {
            type = 7;
        } else {
            type = -1;
        }
        return type;
    }

    /**
     * SDK 1 (thumbnail) becomes 0, 2 (large) becomes 1, 0 (original) becomes 2, and anything else
     * becomes -1.
     */
    private int jsImageType(int imageType) {
        int type;
        if (1 == imageType) { // 缩略图
            type = 0;
        } else if (2 == imageType) { // 大图
            type = 1;
        } else if (0 == imageType) { // 原图
            type = 2;
        } else {
            type = -1;
        }
        return type;
    }

    /**
     * SDK 1, 2 and 3 become 0, 1 and 2. The -1 fallback is what getLoginStatus reports as an
     * error.
     */
    private int jsLoginStatus(int loginStatus) {
        int type;
        if (1 == loginStatus) { // 已登录
            type = 0;
        } else if (2 == loginStatus) { // 登录中
            type = 1;
        } else if (3 == loginStatus) { // 未登录
            type = 2;
        } else {
            type = -1;
        }
        return type;
    }

    /**
     * SDK 1 to 4 become 0 to 3 and 6 becomes 4. Value 5 and any other value give -1.
     */
    private int jsMessageStatus(int msgStatus) {
        int type;
        if (1 == msgStatus) { // 消息状态：发送中
            type = 0;
        } else if (2 == msgStatus) { // 消息状态：发送成功
            type = 1;
        } else if (3 == msgStatus) { // 消息状态：发送失败
            type = 2;
        } else if (4 == msgStatus) { // 消息状态：已经在本地被删除
            type = 3;
        } else if (6 == msgStatus) { // 消息状态：已经被撤回
            type = 4;
        } else {
            type = -1;
        }
        return type;
    }

    /**
     * Identity for 0 to 3, and -1 for anything else.
     */
    private int jsOperationResult(int operationResult) {
        int type;
        if (0 == operationResult) {
            type = 0;
        } else if (1 == operationResult) {
            type = 1;
        } else if (2 == operationResult) {
            type = 2;
        } else if (3 == operationResult) {
            type = 3;
        } else {
            type = -1;
        }
        return type;
    }

    /**
     * Identity for 0, 1 and 2, and -1 for anything else, matching jsFriendAllowType in reverse.
     */
    private int txFriendAllowType(int friendAllowType) {
        int txFriendAllowType;
        if (friendAllowType == 0) {
            txFriendAllowType = 0;
        } else if (friendAllowType == 1) {
            txFriendAllowType = 1;
        } else if (friendAllowType == 2) {
            txFriendAllowType = 2;
        } else {
            txFriendAllowType = -1;
        }
        return txFriendAllowType;
    }

    /**
     * JS 0 becomes 2, 1 stays 1, and anything else becomes -1. It serves addType, deleteType,
     * checkType and the accept response type alike.
     */
    private int txFriendType(int friendType) {
        int txFriendType;
        if (friendType == 0) {
            txFriendType = 2;
        } else if (friendType == 1) {
            txFriendType = 1;
        } else {
            txFriendType = -1;
        }
        return txFriendType;
    }

    /**
     * Identity for 0, 1 and 2, and -1 for anything else, matching jsGender in reverse.
     */
    private int txGender(int gender) {
        int sex;
        if (gender == 0) { // 未设置性别
            sex = 0;
        } else if (gender == 1) { // 性别为男
            sex = 1;
        } else if (gender == 2) { // 性别为女
            sex = 2;
        } else {
            sex = -1;
        }
        return sex;
    }

    /**
     * JS 0 stays 0, 1 becomes 4, 2 stays 2, 3 becomes 1, and any other value becomes -1.
     */
    private int txGroupMemberFilter(int groupMemberFilter) {
        int type;
        switch (groupMemberFilter) {
            case 0:
                type = 0;
                break;
            case 1:
                type = 4;
                break;
            case 2:
                type = 2;
                break;
            case 3:
                type = 1;
                break;
            default:
                type = -1;
                break;

        }
        return type;
    }

    /**
     * JS 0, 1 and 2 become 200, 300 and 400, 3 becomes 0, and other values become -1.
     * createGroupWithMemberList uses 3 as its default role.
     */
    private int txGroupMemberRole(int role) {
        int result;
        switch (role) {
            case 0:
                result = 200;
                break;
            case 1:
                result = 300;
                break;
            case 2:
                result = 400;
                break;
            case 3:
                result = 0;
                break;
            default:
                result = -1;
                break;

        }
        return result;
    }

    /**
     * JS 1 becomes 2 and 2 becomes 1. Everything else, including 0, negatives and out-of-range
     * values, falls back to 0.
     */
    private int txGroupRecvOpt(int groupRecvOpt) {
        int groupOpt;
        switch (groupRecvOpt) {
            case 1:
                groupOpt = 2;
                break;
            case 2:
                groupOpt = 1;
                break;
            default:
                // 接收消息
                groupOpt = 0;
                break;
        }
        return groupOpt;
    }

    /**
     * JS 0 stays 0, 2 becomes 4, 3 becomes 5, and 4 becomes 6. Any other value, including 1,
     * becomes 3.
     */
    private int txLogLevel(int logLevel) {
        int type;
        if (0 == logLevel) {
            type = 0;
        } else if (2 == logLevel) {
            type = 4;
        } else if (3 == logLevel) {
            type = 5;
        } else if (4 == logLevel) {
            type = 6;
        } else {
            type = 3;
        }
        return type;
    }

    /**
     * Values 1, 2 and 3 pass through. Anything else, including an absent key read as 0, becomes 0.
     */
    private int txMessagePriority(int messagePriority) {
        int txMsgPri;
        if (messagePriority == 1) {
            txMsgPri = 1;
        } else if (messagePriority == 2) {
            txMsgPri = 2;
        } else if (messagePriority == 3) {
            txMsgPri = 3;
        } else { // 默认级别 0
            txMsgPri = 0;
        }
        return txMsgPri;
    }
}
