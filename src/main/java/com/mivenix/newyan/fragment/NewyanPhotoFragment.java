/*
 * Lists the account's stored photos and videos from the local database and opens a tapped item in
 * an external viewer. The list is queried again through updata whenever any activity started here
 * returns. updata is public, so other callers can refresh the list too.
 */
package com.mivenix.newyan.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welteza.entity.PhotoInformation;
import com.welteza.util.AccountUtil;
import com.welteza.util.DatabaseHelper;
import com.mivenix.newyan.R;
import com.mivenix.newyan.adapter.PhotoAdapter;

import java.io.File;
import java.util.List;

public class NewyanPhotoFragment extends Fragment {

    private RecyclerView recyclerView;
    private PhotoAdapter photoAdapter;
    private LinearLayoutManager layoutManager;
    private DatabaseHelper photoDBHelper;
    private List<PhotoInformation> photoList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_newyan_photo, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_recycler_photo);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Fixed size tells RecyclerView that adapter changes do not alter its own bounds, so
        // updates can skip re-measuring it.
        recyclerView.setHasFixedSize(true);
        photoDBHelper = new DatabaseHelper(getActivity());
        photoList =photoDBHelper.queryPhoto(new String[]{AccountUtil.getAccount(getActivity())});
        photoAdapter = new PhotoAdapter(photoList);
        photoAdapter.setOnItemClickListener(new PhotoAdapter.OnItemClickListener() {
            @Override
            public void onitemclick(int position) {
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                // File type 1 opens as an image, and any other value is handed over as a video.
                if (photoList.get(position).getFileType() == 1){
                    intent.setDataAndType(Uri.fromFile(new File(photoList.get(position).getFilePath())), "image/*");
                }else {
                    intent.setDataAndType(Uri.fromFile(new File(photoList.get(position).getFilePath())), "video/*");
                }
                startActivityForResult(intent, 0);
            }
        });
        recyclerView.setAdapter(photoAdapter);
    }

    /**
     * Replaces the list with a fresh query and redraws the whole adapter, because entries may have
     * been added or removed in between.
     */
    public void updata(){
        photoList =photoDBHelper.queryPhoto(new String[]{AccountUtil.getAccount(getActivity())});
        photoAdapter.setFileDatas(photoList);
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes whatever the request or result code, so coming back from the viewer always
        // reloads the list.
        updata();
    }
}
