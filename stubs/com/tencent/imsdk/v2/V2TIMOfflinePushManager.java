package com.tencent.imsdk.v2;

import java.util.HashMap;
import java.util.Map;

// Replacement for the IM SDK class of this name (stubs/, see README): in memory, no push service.
public class V2TIMOfflinePushManager {
    // per user: the push config, and the badge count while the app is in the background
    static final Map<String, V2TIMOfflinePushConfig> configs = new HashMap<>();
    static final Map<String, Integer> backgroundUnreadCounts = new HashMap<>();

    public void setOfflinePushConfig(V2TIMOfflinePushConfig config, V2TIMCallback callback) {
        if (V2TIMManager.offline(callback::onError)) {
            return;
        }
        configs.put(V2TIMManager.loginUser, config);
        callback.onSuccess();
    }

    public void doBackground(int unreadCount, V2TIMCallback callback) {
        if (V2TIMManager.offline(callback::onError)) {
            return;
        }
        backgroundUnreadCounts.put(V2TIMManager.loginUser, unreadCount);
        callback.onSuccess();
    }

    public void doForeground(V2TIMCallback callback) {
        if (V2TIMManager.offline(callback::onError)) {
            return;
        }
        backgroundUnreadCounts.remove(V2TIMManager.loginUser);
        callback.onSuccess();
    }
}
