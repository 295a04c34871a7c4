package com.tencent.imsdk.v2;

// Replacement for the IM SDK class of this name (stubs/, see README): in memory, no network.
public class V2TIMFriendCheckResult {
    final String userID;
    final int resultType;

    V2TIMFriendCheckResult(String userID, int resultType) {
        this.userID = userID;
        this.resultType = resultType;
    }

    public String getUserID() {
        return userID;
    }

    /**
     * Fixed 0 and empty text in this stub; the SDK fills both for each checked user.
     */
    public int getResultCode() {
        return 0;
    }

    public String getResultInfo() {
        return "";
    }

    public int getResultType() {
        return resultType;
    }
}
