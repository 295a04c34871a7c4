package io.dcloud.tencentim.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 路径工具
 */
public class Tools {
    /**
     * The class keeps no state, so one shared instance serves every caller.
     */
    private static final Tools instance = new Tools();

    public static Tools getInstance() {
        return instance;
    }

    /**
     * Gives the file path of a plain path, a file:// URI or a content:// URI; the last is looked up
     * through the content resolver, and null when it has no file path.
     */
    public String getPathFromUri(String uri, Context context) {
        // Null, plain paths and any other scheme come back unchanged.
        if (uri == null || (!uri.startsWith("file://") && !uri.startsWith("content://"))) {
            return uri;
        }
        Uri parsed = Uri.parse(uri);
        if ("file".equals(parsed.getScheme())) {
            return parsed.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        // try-with-resources skips close when query returns null.
        try (Cursor cursor = context.getContentResolver().query(parsed, projection, null, null, null)) {
            // Gives null when there is no provider or no row. A missing DATA column throws.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
        }
    }
}
