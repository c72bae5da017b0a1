/*
 * Lists the account's device manuals, showing the cached rows at once and then merging the
 * server's list into the same mDatas list the adapter holds. A download or update click records
 * the row's device id in the cache and in the adapter, then starts DownloadSmsService. The
 * service's DOWNLOADSMS broadcasts drive the adapter's progress until a final result arrives. On
 * success the row found through the cached id is marked and saved with its local path. The
 * receiver lives from onCreate to onDestroy, and onDestroy also unsubscribes a manual request that
 * is still pending.
 */
package com.mivenix.newyan.app.account.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.ListView;

import com.mivenix.newyan.R;
import com.mivenix.newyan.app.account.adapter.IntructionAdapter;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.model.InstructionModel;
import com.mivenix.newyan.network.SubscriberCallBack;
import com.mivenix.newyan.service.DownloadSmsService;
import com.mivenix.newyan.tools.SimplifyFactory;
import com.mivenix.newyan.util.ManualUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Manuals of the account's devices: the server's list merged with the rows kept in the database.
 * A row downloads its manual (DownloadSmsService, progress on the row) or opens the downloaded
 * file.
 */
public class DownLoadIntructionAcitivity extends BaseNoMainActivity implements IntructionAdapter.OnOptClickListener {
    /**
     * Directory under the public external storage root; getManualFile resolves every manual here,
     * so the path saved on success and the file onOpenClick looks for agree.
     */
    private static final String SMS_DIR = "/Mivenix/Newyan/SMS/";

    ListView mListView;
    IntructionAdapter mAdapter;
    /**
     * The adapter is built on this same list, so rows are merged and updated in place and only
     * notifyDataSetChanged is called; the list is never replaced.
     */
    List<InstructionModel> mDatas = new ArrayList<>();
    /**
     * Kept so onDestroy can unsubscribe a request that is still pending.
     */
    SubscriberCallBack mManualCallBack;

    /**
     * DownloadSmsService's broadcast: RESULT 2 progress (DOWNLOADCOUNT percent), 1 done, 0 failed.
     */
    BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing RESULT reads as 0 and is handled as a failure.
            int result = intent.getIntExtra("RESULT", 0);
            if (result == 2) {
                mAdapter.setDownLoad(true);
                mAdapter.setmProgress(intent.getIntExtra("DOWNLOADCOUNT", 0));
            } else {
                // Every value other than 2 is final, so the adapter's progress display is switched
                // off whether the download worked or not.
                mAdapter.setDownLoad(false);
                // The finished row is found by the device id that startDownload cached, not by
                // list position, so it still matches after the server merge has changed the list.
                InstructionModel model = findDownloading();
                if (result == 1 && model != null) {
                    // The row is given operate 0, its local file path and the logged-in account
                    // id, then saved to the database so it is kept after this screen closes.
                    model.setOperate(0);
                    model.setFileUrl(getManualFile(model.getFileName()).getAbsolutePath());
                    model.setAccountId(CacheOptFactory.getLoginId(getContext()));
                    model.save();
                    showToastShort(R.string.pt_download_success);
                } else {
                    showToastShort(R.string.pt_download_fail);
                }
            }
            // Runs for progress and final results alike, so the row redraws on every broadcast.
            mAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_instruction);
        setActionBarTitle(R.string.newsyaninstruction);
        mListView = (ListView) findViewById(R.id.lv_instruction);
        mListView.setEmptyView(findViewById(R.id.tv_instruction_empty));
        List<InstructionModel> cached = ManualUtil.getCacheInstructionModel(this);
        // Cached rows are passed through changeStatus before they are shown, the same call
        // onOpenClick makes when a file has vanished.
        if (cached != null) {
            mDatas.addAll(cached);
            ManualUtil.changeStatus(this, mDatas);
        }
        mAdapter = new IntructionAdapter(this, mDatas);
        mAdapter.setmOnOptClick(this);
        mListView.setAdapter(mAdapter);
        // Without this registration no progress or completion would reach the rows; it is matched
        // by unregisterReceiver in onDestroy.
        registerReceiver(mDownloadReceiver, new IntentFilter("DOWNLOADSMS"));
        getManuals();
    }

    private void getManuals() {
        mManualCallBack = new SubscriberCallBack(this) {
            @Override
            public void onRequestSusses(Object obj) {
                super.onRequestSusses(obj);
                // A null result is treated as an empty server list, so the merge still runs over
                // the cached rows.
                List<InstructionModel> remote = obj == null ? new ArrayList<InstructionModel>() : (List<InstructionModel>) obj;
                ManualUtil.requestDataMerge(DownLoadIntructionAcitivity.this, remote, mDatas);
                mAdapter.notifyDataSetChanged();
            }
        };
        ManualUtil.accountDeviceRelation(mManualCallBack);
    }

    /**
     * Returns null when no download id is cached or no row carries it; the receiver then reports a
     * failure.
     */
    private InstructionModel findDownloading() {
        String deviceId = CacheOptFactory.getCacheDownLoadDeviceId(this);
        int index = deviceId == null ? -1 : ManualUtil.getModelIndexByDeviceId(mDatas, deviceId);
        return index < 0 ? null : mDatas.get(index);
    }

    /**
     * Both the download result and onOpenClick build the path here; the name passes through
     * SimplifyFactory.getFileUrl before it is joined to SMS_DIR.
     */
    static File getManualFile(String fileName) {
        return new File(Environment.getExternalStoragePublicDirectory(SMS_DIR), SimplifyFactory.getFileUrl(fileName));
    }

    @Override
    public void onDownClick(int position) {
        startDownload(mDatas.get(position));
    }

    /**
     * An update starts the same download as a first download.
     */
    @Override
    public void onUpdateClick(int position) {
        startDownload(mDatas.get(position));
    }

    private void startDownload(InstructionModel model) {
        // A row without a URL or a file name has nothing to fetch, so nothing is cached or
        // started.
        if (TextUtils.isEmpty(model.getUrl()) || TextUtils.isEmpty(model.getFileName())) {
            showToastShort(R.string.no_instrution);
            return;
        }
        // The id must be cached before the service starts, because the receiver finds the finished
        // row through it.
        CacheOptFactory.saveCacheDownLoadDeviceId(this, model.getDeviceId());
        mAdapter.setmDownLoadDeviceId(model.getDeviceId());
        // Progress is reset to 0 so the row does not show an earlier download's percent before the
        // first broadcast.
        mAdapter.setmProgress(0);
        mAdapter.setDownLoad(true);
        mAdapter.notifyDataSetChanged();
        DownloadSmsService.startDownLoadService(this, getString(R.string.app_name), model.getUrl(), model.getFileName());
    }

    /**
     * Opens the downloaded manual in an app that shows its file type; a file deleted meanwhile
     * turns the row back into a download.
     */
    @Override
    public void onOpenClick(int position) {
        InstructionModel model = mDatas.get(position);
        File file = getManualFile(model.getFileName());
        if (!file.exists()) {
            ManualUtil.changeStatus(this, mDatas);
            mAdapter.notifyDataSetChanged();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        try {
            // From Android N on, the file is shared through the provider authority packageName +
            // ".fileprovider", with read permission granted to the receiving app; older versions
            // use a plain file URI.
            uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file)
                    : Uri.fromFile(file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (IllegalArgumentException e) {
            uri = Uri.fromFile(file);
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        intent.setDataAndType(uri, mime == null ? "*/*" : mime);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No installed app handles this type.
            showToastShort(R.string.pt_noapp_open);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mDownloadReceiver);
        // Unsubscribing only while the request is pending stops its callback from touching the
        // adapter after the screen is gone.
        if (mManualCallBack != null && !mManualCallBack.isUnsubscribed()) {
            mManualCallBack.unsubscribe();
        }
    }
}
