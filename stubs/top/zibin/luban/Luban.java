/*
 * Stand-in for the Luban image compression library: scales each image so its longer side is at
 * most a limit (smaller for a higher setNeedSmall level) and writes it as JPEG into the target
 * directory (the app's cache directory when none is set).
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {
    /** Longest side in pixels for need-small level 0, 1, 2 and above. */
    private static final int[] MAX_SIDE = {1920, 1280, 960};
    private static final int JPEG_QUALITY = 75;

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private int needSmall;
        private String targetDir;
        private final List<String> paths = new ArrayList<String>();

        Builder(Context context) {
            this.context = context;
        }

        /** 0 keeps the most detail; 1 and 2 shrink further. */
        public Builder setNeedSmall(int level) {
            needSmall = Math.max(0, level);
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder load(List<String> paths) {
            this.paths.addAll(paths);
            return this;
        }

        /** Compresses every loaded image, in order, on the calling thread. */
        public List<File> get() throws IOException {
            File dir = targetDir != null ? new File(targetDir) : new File(context.getCacheDir(), "luban");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            int maxSide = MAX_SIDE[Math.min(needSmall, MAX_SIDE.length - 1)];
            List<File> out = new ArrayList<File>();
            long stamp = System.currentTimeMillis();
            for (int i = 0; i < paths.size(); i++) {
                File target = new File(dir, "luban_" + stamp + "_" + i + ".jpg");
                compress(paths.get(i), target, maxSide);
                out.add(target);
            }
            return out;
        }

        private static void compress(String path, File target, int maxSide) throws IOException {
            if (path == null) {
                throw new IOException("no image path");
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                throw new IOException("not an image: " + path);
            }
            int longer = Math.max(bounds.outWidth, bounds.outHeight);
            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inSampleSize = 1;
            while (longer / (decode.inSampleSize * 2) >= maxSide) {
                decode.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path, decode);
            if (bitmap == null) {
                throw new IOException("cannot decode " + path);
            }
            int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (side > maxSide) {
                float scale = maxSide / (float) side;
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
                if (scaled != bitmap) {
                    bitmap.recycle();
                    bitmap = scaled;
                }
            }
            OutputStream os = new FileOutputStream(target);
            try {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, os)) {
                    throw new IOException("cannot write " + target);
                }
            } finally {
                os.close();
                bitmap.recycle();
            }
        }
    }
}
