package com.tencent.imsdk.v2;

// Replacement for the IM SDK class of this name (stubs/, see README): in memory, no network.
public class V2TIMUserFullInfo extends V2TIMUserInfo {
    String selfSignature;
    // null until set, so setSelfInfo changes only the fields that were set
    Integer gender;
    Integer allowType;

    public void setSelfSignature(String selfSignature) {
        this.selfSignature = selfSignature;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setAllowType(int allowType) {
        this.allowType = allowType;
    }

    public void setNickname(String nickName) {
        this.nickName = nickName;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public String getSelfSignature() {
        return selfSignature;
    }

    public int getGender() {
        return gender == null ? 0 : gender;
    }

    public int getAllowType() {
        return allowType == null ? 0 : allowType;
    }
}
