/*
 * Builds an image page from the arguments set by newInstance. onCreateView decodes the file at
 * PATH through loadBitmap and shows it, or shows a placeholder when there is no path or the file
 * cannot be decoded. loadBitmap reads the picture size first and picks a power-of-two sample size,
 * so the longer side of the bitmap ends up at about MAX_SIZE pixels or less.
 */
package com.mivenix.newyan.app.device.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivenix.newyan.R;

/**
 * One page of the preview pictures of a remote recording: the picture file at PATH (POSITION is
 * its index), scaled down to at most MAX_SIZE pixels a side.
 */
public class ImageFragment extends Fragment {

    public static final String POSITION = "POSITION";
    public static final String PATH = "PATH";
    private static final int MAX_SIZE = 1024;

    public static ImageFragment newInstance(int position, String path) {
        ImageFragment fragment = new ImageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(POSITION, position);
        bundle.putString(PATH, path);
        fragment.setArguments(bundle);
        return fragment;
    }

    public String getPath() {
        // Returns null when the fragment was created without arguments.
        return getArguments() == null ? null : getArguments().getString(PATH);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image, container, false);
        ImageView image = (ImageView) view.findViewById(R.id.iv_image);
        Bitmap bitmap = loadBitmap(getPath());
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
        } else {
            image.setImageResource(R.mipmap.empty_photo);
        }
        return view;
    }

    static Bitmap loadBitmap(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated.
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        // Example: a 4000 by 3000 picture gives 4000, then 2000, then 1000 at sample 4, so it
        // decodes to about 1000 by 750; at 2048 wide, 2048 / 2 = 1024 is not above the limit, so
        // sample 2 is used.
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIZE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
