package com.tencent.imsdk.v2;

// Replacement for the IM SDK class of this name (stubs/, see README): in memory, no network.
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class V2TIMImageElem extends V2TIMElem {
    final List<V2TIMImage> imageList = new ArrayList<>();

    V2TIMImageElem(File file) {
        BitmapFactory.Options bounds = V2TIMMessageManager.bounds(file);
        // original (0), thumb (1) and large (2), each its own UUID, all from the same file
        for (int type = 0; type < 3; type++) {
            // Thumb and large get the original file's byte size, width and height here, while the
            // SDK's server makes those two scaled-down copies with smaller sizes.
            V2TIMImage image = new V2TIMImage(type, (int) file.length(), bounds);
            parts.put(image.uuid, file.getPath());
            imageList.add(image);
        }
    }

    public List<V2TIMImage> getImageList() {
        return imageList;
    }

    public static class V2TIMImage {
        final String uuid = UUID.randomUUID().toString();
        final int type;
        final int size;
        final int width;
        final int height;

        V2TIMImage(int type, int size, BitmapFactory.Options bounds) {
            this.type = type;
            this.size = size;
            this.width = bounds.outWidth;
            this.height = bounds.outHeight;
        }

        public String getUUID() {
            return uuid;
        }

        public int getType() {
            return type;
        }

        public int getSize() {
            return size;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public void downloadImage(String path, V2TIMDownloadCallback callback) {
            download(uuid, path, callback);
        }
    }
}
