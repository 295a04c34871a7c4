package com.tencent.imsdk.v2;

// Replacement for the IM SDK class of this name (stubs/, see README): in memory, no network.
import java.io.File;
import java.util.UUID;

public class V2TIMSoundElem extends V2TIMElem {
    final String uuid = UUID.randomUUID().toString();
    final int dataSize;
    final int duration;

    V2TIMSoundElem(File file, int duration) {
        parts.put(uuid, file.getPath());
        this.dataSize = (int) file.length();
        this.duration = duration;
    }

    public String getUUID() {
        return uuid;
    }

    public int getDataSize() {
        return dataSize;
    }

    public int getDuration() {
        return duration;
    }

    public void downloadSound(String path, V2TIMDownloadCallback callback) {
        download(uuid, path, callback);
    }
}
