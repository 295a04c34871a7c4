/*
 * Registers the video and snapshot file paths in parts under two random UUIDs, takes sizes from
 * file lengths, and reads snapshot dimensions through V2TIMMessageManager.bounds.
 */
package com.tencent.imsdk.v2;

// Replacement for the IM SDK class of this name (stubs/, see README): in memory, no network.
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.UUID;

public class V2TIMVideoElem extends V2TIMElem {
    final String videoUUID = UUID.randomUUID().toString();
    final String snapshotUUID = UUID.randomUUID().toString();
    final int videoSize;
    final int duration;
    final int snapshotSize;
    final int snapshotWidth;
    final int snapshotHeight;

    V2TIMVideoElem(File video, int duration, File snapshot) {
        parts.put(videoUUID, video.getPath());
        parts.put(snapshotUUID, snapshot.getPath());
        this.videoSize = (int) video.length();
        this.duration = duration;
        this.snapshotSize = (int) snapshot.length();
        BitmapFactory.Options bounds = V2TIMMessageManager.bounds(snapshot);
        this.snapshotWidth = bounds.outWidth;
        this.snapshotHeight = bounds.outHeight;
    }

    public String getVideoUUID() {
        return videoUUID;
    }

    public int getVideoSize() {
        return videoSize;
    }

    public int getDuration() {
        return duration;
    }

    public String getSnapshotUUID() {
        return snapshotUUID;
    }

    public int getSnapshotSize() {
        return snapshotSize;
    }

    public int getSnapshotWidth() {
        return snapshotWidth;
    }

    public int getSnapshotHeight() {
        return snapshotHeight;
    }

    public void downloadSnapshot(String path, V2TIMDownloadCallback callback) {
        download(snapshotUUID, path, callback);
    }

    public void downloadVideo(String path, V2TIMDownloadCallback callback) {
        download(videoUUID, path, callback);
    }
}
