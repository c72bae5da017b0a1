/*
 * Shows one MediaModel inside a PhotoItem and hands video playback to an external app. newInstance
 * stores the model as a serializable argument under "DATA". onCreateView builds the PhotoItem,
 * installs a play listener, then reads the model back and passes it to setData. When the view
 * reports a play request, the listener turns the path into a URI and starts a chooser for a
 * "video/mp4" ACTION_VIEW intent.
 */
package com.mivenix.newyan.app.media.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mivenix.newyan.R;
import com.mivenix.newyan.app.media.mediaview.PhotoItem;
import com.mivenix.newyan.model.MediaModel;

import java.io.File;

public class PhotoItemFragment extends Fragment {

    public static PhotoItemFragment newInstance(MediaModel data) {
        PhotoItemFragment f = new PhotoItemFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA", data);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PhotoItem view = new PhotoItem(inflater.getContext());
        view.setmPlayVideoListener(new PhotoItem.OnPlayVideoListener() {
            @Override
            public void onPlay(String path) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(path);
                    // A path with no scheme is treated as a plain file path; a path that already
                    // has a scheme is used unchanged.
                    if (uri.getScheme() == null) {
                        File file = new File(path);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(getContext(), "com.mivenix.newyan.fileprovider", file);
                            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            uri = Uri.fromFile(file);
                        }
                    }
                    i.setDataAndType(uri, "video/mp4");
                    startActivity(Intent.createChooser(i, getResources().getString(R.string.title_playvideo)));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), R.string.error_novideo, Toast.LENGTH_SHORT).show();
                }

            }
        });
        if (getArguments() != null) {
            MediaModel mm = (MediaModel) getArguments().getSerializable("DATA");
            view.setData(mm);
        }
        return view;
    }
}
