package com.tencent.imsdk.v2;

// Replacement for the IM SDK class of this name (stubs/, see README): in memory, no network.
import java.util.ArrayList;
import java.util.List;

public class V2TIMFriendGroup {
    final String name;
    final List<String> friendIDList;

    V2TIMFriendGroup(String name, List<String> friendIDList) {
        this.name = name;
        this.friendIDList = new ArrayList<>(friendIDList);
    }

    public String getName() {
        return name;
    }

    public List<String> getFriendIDList() {
        return friendIDList;
    }

    public long getFriendCount() {
        return friendIDList.size();
    }
}
