package com.tencent.imsdk.v2;

// Replacement for the IM SDK class of this name (stubs/, see README): in memory, no network.
import java.io.File;
import java.util.UUID;

public class V2TIMFileElem extends V2TIMElem {
    final String uuid = UUID.randomUUID().toString();
    final String fileName;
    final int fileSize;

    V2TIMFileElem(File file, String fileName) {
        parts.put(uuid, file.getPath());
        this.fileName = fileName;
        this.fileSize = (int) file.length();
    }

    public String getUUID() {
        return uuid;
    }

    public String getFileName() {
        return fileName;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void downloadFile(String path, V2TIMDownloadCallback callback) {
        download(uuid, path, callback);
    }
}
