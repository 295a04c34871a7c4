package com.tencent.imsdk.v2;

// Replacement for the IM SDK class of this name (stubs/, see README): in memory, no network.
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class V2TIMElem {
    // the files this element carries: UUID -> local path they are read from when the message is sent
    final Map<String, String> parts = new LinkedHashMap<>();

    public static class V2ProgressInfo {
        final long currentSize;
        final long totalSize;

        V2ProgressInfo(long currentSize, long totalSize) {
            this.currentSize = currentSize;
            this.totalSize = totalSize;
        }

        public long getCurrentSize() {
            return currentSize;
        }

        public long getTotalSize() {
            return totalSize;
        }
    }

    // writes the bytes stored on the server under uuid to path
    static void download(String uuid, String path, V2TIMDownloadCallback callback) {
        if (V2TIMManager.offline(callback::onError)) {
            return;
        }
        byte[] data = V2TIMMessageManager.files.get(uuid);
        if (data == null) {
            callback.onError(V2TIMManager.ERR_NOT_FOUND, "no file with UUID " + uuid);
            return;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // Progress comes exactly twice, at half and at the end; the real SDK reports as bytes
        // arrive.
        try (FileOutputStream out = new FileOutputStream(file)) {
            int half = data.length / 2;
            out.write(data, 0, half);
            callback.onProgress(new V2ProgressInfo(half, data.length));
            out.write(data, half, data.length - half);
            callback.onProgress(new V2ProgressInfo(data.length, data.length));
        } catch (IOException e) {
            callback.onError(V2TIMManager.ERR_INVALID, e.toString());
            return;
        }
        callback.onSuccess();
    }
}
