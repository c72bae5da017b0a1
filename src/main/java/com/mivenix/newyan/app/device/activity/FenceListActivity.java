/*
 * Lists the geofences of the currently selected device. The list is filled at once from the
 * account's fences in the local database, then replaced by the server's list whenever a refresh
 * runs, and that server list is written back to the database. Each resume starts a refresh, so
 * changes made on the add/edit screen show up on return. A long press enters edit mode: a
 * selection popup appears, the left text acts as cancel and the right one toggles select-all, and
 * the popup's delete asks for confirmation, deletes the checked ids on the server, then leaves
 * edit mode and refreshes. The adapter holds the same list object, so every change happens in
 * place and is followed by notifyDataSetChanged.
 */
package com.mivenix.newyan.app.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quatato.newyanmodel.model.DeleteFenceModel;
import com.quatato.newyanmodel.model.DeviceModel;
import com.mivenix.newyan.R;
import com.mivenix.newyan.app.device.adapter.FenceAdapter;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.component.MaterialDialogUtil;
import com.mivenix.newyan.component.SelectPopoView;
import com.mivenix.newyan.component.SwipeRecyclerView;
import com.mivenix.newyan.component.interf.OnCheckChangeListener;
import com.mivenix.newyan.db.DataBaseUtil;
import com.mivenix.newyan.model.FenceModel;
import com.mivenix.newyan.network.SubscriberCallBack;
import com.mivenix.newyan.tools.ToastFactory;
import com.mivenix.newyan.util.FenceUtil;
import com.yl.pulltorefresh.PullToRefreshLayout;
import com.yl.pulltorefresh.ipull.OnPullListener;

import java.util.ArrayList;
import java.util.List;

public class FenceListActivity extends BaseNoMainActivity implements View.OnClickListener,
        FenceAdapter.OnRecyclerViewListener,
        SelectPopoView.OnPopupWindowClick,
        OnCheckChangeListener,
        OnPullListener {


    @BindView(R.id.FenceList)
    RecyclerView mFenceList;
    /**
     * Created once in onCreate and handed to the adapter. It is only cleared and refilled, never
     * reassigned, so the adapter always reads this instance.
     */
    private List<FenceModel> mData;
    /**
     * Read from the cache in onCreate. Its id scopes every fetch and is set as the device id of a
     * new fence.
     */
    private DeviceModel mDeviceModel;

    @BindView(R.id.tv_left)
    TextView mtv_left;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.tv_right)
    TextView mtv_right;
    private FenceAdapter adapter;
    @BindView(R.id.ib_right)
    ImageButton add;
    private SelectPopoView mSelectPopoView;
    @BindView(R.id.main)
    RelativeLayout main;

    @BindView(R.id.srv)
    SwipeRecyclerView mSwipeRecyclerView;

    /**
     * Stored in a field because saveFencetoDatabase and the empty-result branch read the account
     * id from this callback. So those paths only work after onRefresh has built it.
     */
    SubscriberCallBack mRefreshSubscriberCallBack;

    SubscriberCallBack mLoadMoreSubscriberCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fence_list);
        // Must come after setContentView, since the bound views are looked up in the layout it
        // inflates.
        ButterKnife.bind(this);
        mFenceList.setHasFixedSize(true);
        title.setText(getString(R.string.fence));
        add.setVisibility(View.VISIBLE);
        mDeviceModel = CacheOptFactory.getCacheNowSelectDevice(getContext());
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mFenceList.setLayoutManager(mLayoutManager);
        mData = new ArrayList<FenceModel>();
        adapter = new FenceAdapter(getContext(), mData,
                R.mipmap.nofence,
                getString(R.string.empty_nofence));
        adapter.setOnRecyclerViewListener(this);
        mFenceList.setAdapter(adapter);
        mtv_left.setClickable(true);
        mtv_right.setClickable(true);
        mtv_right.setOnClickListener(this);
        mtv_left.setOnClickListener(this);
        adapter.setmOnCheckChangeListener(this);
        mSelectPopoView = new SelectPopoView(getContext());
        mSelectPopoView.setmOnPopupWindowClick(this);
        mSwipeRecyclerView.setOnPullListener(this);
        // Shows the locally stored fences at once; the server refresh started from onResume then
        // replaces them.
        mData.clear();
        mData.addAll(DataBaseUtil.getLocalFences(CacheOptFactory.getAccountId(getContext())));
        adapter.notifyDataSetChanged();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the add or edit screen, so the list
        // shows any fence saved there.
        mSwipeRecyclerView.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        if (v == mtv_left) {
            clickCancel();
        } else if (v == mtv_right) {
            // The label text decides the branch. "Select all" checks every item and the label
            // flips to "unselect all"; any other text clears the checks and the label flips back.
            // Both branches keep edit mode on.
            if (mtv_right.getText().equals(getString(R.string.selectall))) {
                adapter.setEdit(true);
                adapter.setSelectAll(true);
                mtv_right.setText(getString(R.string.unselectall));
            } else {
                adapter.setEdit(true);
                adapter.setSelectAll(false);
                mtv_right.setText(getString(R.string.selectall));
            }
        }
    }

    /**
     * Leaves edit mode and undoes what onLongItemClick did: checks cleared, both text buttons
     * hidden, add button and back icon restored, and the popup closed with the list height
     * restored.
     */
    public void clickCancel() {
        adapter.setEdit(false);
        adapter.setSelectAll(false);
        mtv_left.setVisibility(View.GONE);
        mtv_right.setVisibility(View.GONE);
        add.setVisibility(View.VISIBLE);
        mToolbar.setNavigationIcon(R.mipmap.back);
        dismiss();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        mRefreshSubscriberCallBack = new SubscriberCallBack<List<FenceModel>>(getContext(), false) {
            // The parameter named mData shadows the field, which is why the list is reached
            // through FenceListActivity.this.mData.
            @Override
            public void onRequestSusses(Object mData) {
                List<FenceModel> fenceModels = (List<FenceModel>) mData;
                // A non-empty result replaces the list and is also stored locally. The spinner
                // closes with status 0 here, while the error paths below use 1.
                if (fenceModels != null && fenceModels.size() > 0) {
                    FenceListActivity.this.mData.clear();
                    FenceListActivity.this.mData.addAll(fenceModels);
                    mSwipeRecyclerView.refreshFinish(0);
                    adapter.notifyDataSetChanged();
                    super.onRequestSusses(mData);
                    saveFencetoDatabase(fenceModels);
                } else {
                    mSwipeRecyclerView.refreshFinish(0);
                    FenceListActivity.this.mData.clear();
                    adapter.notifyDataSetChanged();
                    DataBaseUtil.deleteFence(mRefreshSubscriberCallBack.getAccountId());

                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            // Server and network failures both end the refresh with status 1. They leave the shown
            // list and the database as they were.
            @Override
            public boolean isSelfDealError(int errorcode) {
                mSwipeRecyclerView.refreshFinish(1);
                return true;
            }

            @Override
            public boolean isSelfDealNetError() {
                mSwipeRecyclerView.refreshFinish(1);
                return true;
            }
        };

        // The fetch covers only the currently selected device, using the id cached in onCreate.
        FenceUtil.getFences(mRefreshSubscriberCallBack, mDeviceModel.getId());
    }


    public void saveFencetoDatabase(List<FenceModel> fenceModels) {
        // The account's old rows are deleted before the new list is saved, so the database holds
        // exactly the latest server list rather than a merge of old and new.
        DataBaseUtil.deleteFence(mRefreshSubscriberCallBack.getAccountId());
        DataBaseUtil.saveFenceList(fenceModels);
    }


    /**
     * The fence list has no pages (the server answers with every fence), so load-more fetches it
     * again and shows it in place of the old one. With an empty list there is nothing to fetch, so
     * the spinner is simply closed after one second.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        if (mData.size() > 0) {
            FenceModel fenceModel = mData.get(mData.size() - 1);
            mLoadMoreSubscriberCallBack = new SubscriberCallBack<List<FenceModel>>(this, false) {
                @Override
                public void onRequestSusses(Object mData) {
                    List<FenceModel> fenceModels = (List<FenceModel>) mData;
                    // Unlike refresh, an empty result here keeps the current list and only ends
                    // the spinner with status 1.
                    if (fenceModels != null && fenceModels.size() > 0) {
                        FenceListActivity.this.mData.clear();
                        FenceListActivity.this.mData.addAll(fenceModels);
                        mSwipeRecyclerView.loadmoreFinish(0);
                        adapter.notifyDataSetChanged();
                        super.onRequestSusses(mData);

                    } else {
                        mSwipeRecyclerView.loadmoreFinish(1);
                    }
                }

                @Override
                public boolean isSelfDealError(int errorcode) {
                    mSwipeRecyclerView.loadmoreFinish(1);
                    return true;
                }

                @Override
                public void onCompleted() {
                    super.onCompleted();
                }

                @Override
                public boolean isSelfDealNetError() {
                    mSwipeRecyclerView.loadmoreFinish(1);
                    return true;
                }
            };
            // The request is passed the load-more callback built just above, so the result
            // replaces the list and the load-more spinner is closed.
            FenceUtil.getFences(mLoadMoreSubscriberCallBack, mDeviceModel.getId());

        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRecyclerView.loadmoreFinish(1);
                }
            }, 1000);
        }
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes mData directly. This matches the adapter's rows because the adapter
        // was built on this same list.
        FenceModel model = mData.get(position);
        Intent intent = null;
        if ("LOCAL".equals("FOREIGN")) {
            intent = new Intent(getContext(), ForeignAddFenceActivity.class);
        } else {
            intent = new Intent(getContext(), AddFenceActivity.class);
        }
        // Status 2 is the value the add-fence screens treat as view-only: the next button stays
        // hidden and the radius inputs are disabled.
        intent.putExtra("fenceStatus", 2);
        intent.putExtra("DATA", model);
        startActivity(intent);
    }

    @Override
    public void onLongItemClick(int position) {
        // A long press starts edit mode with nothing checked, whichever item was pressed.
        adapter.setEdit(true);
        adapter.setSelectAll(false);
        mtv_left.setVisibility(View.VISIBLE);
        mtv_right.setText(getString(R.string.selectall));
        mtv_right.setVisibility(View.VISIBLE);
        add.setVisibility(View.GONE);
        mToolbar.setNavigationIcon(null);
        View view = findViewById(R.id.popwindow);
        // Shrinks the list so the bottom popup does not cover it: the main height minus the popup
        // height minus the toolbar height. For example, 1800 − 200 − 150 gives 1450 px.
        mSwipeRecyclerView.getLayoutParams().height = (main.getHeight() - view.getHeight() - getResources().getDimensionPixelSize(R.dimen.toolbarheight));
        mSelectPopoView.showSelectPopoView(view, view.getHeight());
    }


    @OnClick(R.id.ib_right)
    public void add(View view) {
        Intent intent = null;
        if ("LOCAL".equals("FOREIGN")) {
            intent = new Intent(getContext(), ForeignAddFenceActivity.class);
        } else {
            intent = new Intent(getContext(), AddFenceActivity.class);
        }
        FenceModel fenceModel = new FenceModel();
        // The default name is the fence string followed by the list size plus one. With 3 fences
        // loaded, the new one gets the suffix 4.
        fenceModel.setName(getString(R.string.fence) + (mData.size() + 1));
        fenceModel.setDeviceId(mDeviceModel.getId());
        // Status 0 opens the add screen in new-fence mode with this pre-filled model.
        intent.putExtra("fenceStatus", 0);
        intent.putExtra("DATA", fenceModel);
        startActivity(intent);

    }

    @Override
    public void onCheckChange(int checknum, int totalnum) {
        // Keeps the right label in step with the adapter's check count: 3 of 3 checked shows
        // "unselect all", 2 of 3 shows "select all". The popup gets the same counts.
        if (checknum == totalnum) {
            mtv_right.setText(getString(R.string.unselectall));
        } else {
            mtv_right.setText(getString(R.string.selectall));
        }
        mSelectPopoView.onCheckChange(checknum, totalnum);
    }

    //关闭
    public boolean dismiss() {
        // Returns true only when the popup was showing. In that case the list height goes back to
        // the main height minus the toolbar height, undoing the shrink from onLongItemClick.
        boolean flag = false;
        if (null != mSelectPopoView && mSelectPopoView.isShow()) {
            flag = true;
            mSelectPopoView.dimiss();
            mSwipeRecyclerView.getLayoutParams().height = (main.getHeight() - getResources().getDimensionPixelSize(R.dimen.toolbarheight));
        }
        return flag;
    }

    @Override
    public void onShowDismissPopup(boolean isShow) {

    }

    /**
     * The dialog maps "OK" to the negative button and "cancel" to the neutral one. So deleting
     * happens only on DialogAction.NEGATIVE, and any other button just closes the dialog.
     */
    @Override
    public void onDeleteClick() {
        // 确认提醒框
        MaterialDialogUtil.getMaterialDialog(getContext())
                .title(R.string.pt_warmprompt)
                .content(R.string.pt_issuredeletefence)
                .neutralText(R.string.pt_cancel)
                .negativeText(R.string.pt_ok)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (which == DialogAction.NEGATIVE) {
                            List<Long> ids = adapter.getDeleteFencesIds();
                            // A null id list from the adapter means nothing can be deleted, so a
                            // prompt to choose a fence is shown and no request is sent.
                            if (ids != null) {
                                DeleteFenceModel dfm = new DeleteFenceModel();
                                dfm.setIds(ids);
                                SubscriberCallBack<String> subscriberCallBack = new SubscriberCallBack(
                                        getContext()) {

                                    @Override
                                    public void onRequestSusses(Object mData) {
                                        ToastFactory.showToastShort(FenceListActivity.this.getContext(), FenceListActivity.this.getContext().getString(R.string.deleteFenceSuccess));
                                        super.onRequestSusses(mData);
                                        // After a successful delete, the screen leaves edit mode
                                        // first and then refreshes, so the list and database
                                        // reload from the server without the deleted fences.
                                        clickCancel();
                                        mSwipeRecyclerView.autoRefresh();
                                    }

                                    // A server-reported failure shows a failure toast and returns
                                    // true. Edit mode and the checks stay as they are, so the user
                                    // can try again.
                                    @Override
                                    public boolean isSelfDealError(int errorcode) {
                                        ToastFactory.showToastShort(FenceListActivity.this.getContext(), FenceListActivity.this.getContext().getString(R.string.deleteFenceFailure));
                                        return true;
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                    }

                                    @Override
                                    public String getErrorMessage(int errorCode) {
                                        return super.getErrorMessage(errorCode);
                                    }
                                };

                                FenceUtil.deleteFence(subscriberCallBack, dfm);
                            } else {
                                ToastFactory.showToastShort(getContext(), getContext().getString(R.string.chooseFence));
                            }
                        }


                    }
                }).show();
    }

}
