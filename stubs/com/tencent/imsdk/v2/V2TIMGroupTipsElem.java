package com.tencent.imsdk.v2;

// Replacement for the IM SDK class of this name (stubs/, see README): in memory, no network.
import java.util.ArrayList;
import java.util.List;

public class V2TIMGroupTipsElem extends V2TIMElem {
    final String groupID;
    final int type;
    final V2TIMGroupMemberInfo opMember;
    final List<V2TIMGroupMemberInfo> memberList;
    final List<V2TIMGroupChangeInfo> groupChangeInfoList;
    final List<V2TIMGroupMemberChangeInfo> memberChangeInfoList;
    final int memberCount;

    V2TIMGroupTipsElem(String groupID, int type, V2TIMGroupMemberInfo opMember, List<V2TIMGroupMemberInfo> memberList,
                       List<V2TIMGroupChangeInfo> groupChangeInfoList, List<V2TIMGroupMemberChangeInfo> memberChangeInfoList, int memberCount) {
        this.groupID = groupID;
        this.type = type;
        this.opMember = opMember;
        this.memberList = memberList != null ? memberList : new ArrayList<>();
        this.groupChangeInfoList = groupChangeInfoList != null ? groupChangeInfoList : new ArrayList<>();
        this.memberChangeInfoList = memberChangeInfoList != null ? memberChangeInfoList : new ArrayList<>();
        this.memberCount = memberCount;
    }

    public String getGroupID() {
        return groupID;
    }

    public int getType() {
        return type;
    }

    public V2TIMGroupMemberInfo getOpMember() {
        return opMember;
    }

    public List<V2TIMGroupMemberInfo> getMemberList() {
        return memberList;
    }

    public List<V2TIMGroupChangeInfo> getGroupChangeInfoList() {
        return groupChangeInfoList;
    }

    public List<V2TIMGroupMemberChangeInfo> getMemberChangeInfoList() {
        return memberChangeInfoList;
    }

    public int getMemberCount() {
        return memberCount;
    }
}
