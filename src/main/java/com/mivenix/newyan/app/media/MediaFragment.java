/*
 * Runs a tabbed media screen whose ViewPager pages are prebuilt list views of photos, recordings
 * and, when remote access is available, downloaded remote videos. A device picker, filled in the
 * background on each resume, sets mModel, and the current page is reloaded for that device. The
 * select_all label also serves as the edit-mode state. Tapping it moves from edit to select all to
 * unselect all, and setSelectCheckData applies each step to the page at mPosition. Delete requests
 * from the selection popup are confirmed in a dialog and then passed to the current page.
 */
package com.mivenix.newyan.app.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quatato.newyanmodel.model.DeviceModel;
import com.mivenix.newyan.R;
import com.mivenix.newyan.app.main.right.datas.RightBaseDatas;
import com.mivenix.newyan.app.media.mediaview.PhotoView;
import com.mivenix.newyan.app.media.mediaview.RemoteVideoView;
import com.mivenix.newyan.app.media.mediaview.intef.CheckItemDefalut;
import com.mivenix.newyan.base.fragment.BaseFragment;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.component.ListViewViewPager;
import com.mivenix.newyan.component.MaterialDialogUtil;
import com.mivenix.newyan.component.SelectPopoView;
import com.mivenix.newyan.component.interf.OnCheckChangeListener;
import com.mivenix.newyan.db.DataBaseUtil;
import com.mivenix.newyan.model.InstructionModel;
import com.mivenix.newyan.model.MediaModel;
import com.mivenix.newyan.model.RemoteVideoTask;
import com.mivenix.newyan.network.SubscriberCallBack;
import com.mivenix.newyan.tools.DisplayUtil;
import com.mivenix.newyan.tools.PopWinShare;
import com.mivenix.newyan.tools.ToastFactory;
import com.mivenix.newyan.util.AccountUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The implemented listeners receive page changes, toolbar clicks, device-list picks,
 * selection-popup events and check-count updates from the page in edit mode.
 */
public class MediaFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
        View.OnClickListener, AdapterView.OnItemClickListener, SelectPopoView.OnPopupWindowClick,
        OnCheckChangeListener {
    @BindView(R.id.c_lp_photo)
    ListViewViewPager mListViewViewPager;
    @BindView(R.id.tl_tab_photo)
    TabLayout mTabLayout;

    @BindView(R.id.tv_left)
    TextView mTV_Left;
    @BindView(R.id.select_all)
    TextView mSelect;
    @BindView(R.id.pc_left)
    ImageButton mIBTN_Choose;
    @BindView(R.id.tv_titleTop)
    TextView tv_top;
    @BindView(R.id.ll_bottom)
    View mLL_Bottom;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * The first entry is always an "all devices" model that has only a name. After it come devices
     * that have any local or downloaded media. The list is rebuilt on each successful device
     * request.
     */
    private List<InstructionModel> listDevice = new ArrayList<InstructionModel>();
    /**
     * Holds the page views by tab index, in step with mTabTitle. The adapter attaches and detaches
     * these same instances and never creates new ones.
     */
    List<View> mDatas;
    private String[] mTabTitle = null;
    private PopWinShare mPopWinShare;
    /**
     * Index of the page that the edit, select and delete steps act on. It starts at 0 and is
     * updated on page change and when edit mode is entered.
     */
    private int mPosition;
    /**
     * The device picked in the popup. It stays null until the user picks one, and it is passed to
     * every page reload and to deleteCheck.
     */
    private InstructionModel mModel;
    private SelectPopoView mSelectPopoView;

    /**
     * Keeps the page-0 view so that onStart can refresh it directly.
     */
    private PhotoView mPhotoView;
    boolean isEdit = true;   //是否允许消除 选择按钮


    public int getMenuRid() {
        return 0;
    }

    @Override
    protected void initView(View v) {
        ButterKnife.bind(this, v);

        mDatas = new ArrayList<>();

        // The two literals differ, so the else branch is the one that runs.
        if ("LOCAL".equals("NEUTRAL")) {
            mTabTitle = getActivity().getResources().getStringArray(R.array.neutral_photo_nav);
        } else {
            // The number of tabs follows the length of the chosen array, and the loop below builds
            // one page per entry.
            if (haveRemote()) {
                mTabTitle = getActivity().getResources().getStringArray(R.array.photo_nav);
            } else {
                mTabTitle = getActivity().getResources().getStringArray(R.array.photo_noremote_nav);
            }
        }


        mSelectPopoView = new SelectPopoView(getContext());
        mSelectPopoView.setmOnPopupWindowClick(this);

        mTV_Left.setOnClickListener(this);
        mSelect.setOnClickListener(this);
        mIBTN_Choose.setOnClickListener(this);
        mListViewViewPager.addOnPageChangeListener(this);
        // The adapter is set before setupWithViewPager so that the TabLayout creates one tab per
        // adapter page. getTabAt(i) is therefore non-null for every index in the loop.
        mListViewViewPager.setAdapter(mPagerAdapter);

        int len = mTabTitle.length;
        mTabLayout.setupWithViewPager(mListViewViewPager);


        for (int i = 0; i < len; i++) {
            // Only index 2 is a remote-video page, and every other index gets a PhotoView. With a
            // two-entry title array, no RemoteVideoView is built.
            if (i != 2) {
                PhotoView photoView;
                switch (i) {
                    case 0:  //照片
                        mPhotoView = null;
                        mPhotoView = new PhotoView(getActivity(), R.mipmap.empty_photo, getResources().getString(R.string.empty_nophoto));
                        // isEdit is overwritten for each PhotoView, so after the loop it holds the
                        // value from the highest-index PhotoView.
                        isEdit = mPhotoView.setPosition(i);
                        photoView = mPhotoView;
                        // At first each page reports check changes to the selection popup. The
                        // current page is switched to this fragment when edit mode starts.
                        photoView.setOnCheckChangeListener(mSelectPopoView);
                        mDatas.add(photoView);
                        break;
                    default:  //录像
                        photoView = new PhotoView(getActivity(), R.mipmap.empty_video, getResources().getString(R.string.empty_novideo));
                        isEdit = photoView.setPosition(i);
                        photoView.setOnCheckChangeListener(mSelectPopoView);
                        mDatas.add(photoView);
                        break;
                }
            } else {
                RemoteVideoView remoteVideoView = new RemoteVideoView(getActivity(), R.mipmap.empty_video, getResources().getString(R.string.empty_novideo));
                remoteVideoView.setOnCheckChangeListener(mSelectPopoView);
                mDatas.add(remoteVideoView);
            }
            // The adapter gives no page titles, so each tab is labelled here from the title array.
            mTabLayout.getTabAt(i).setText(mTabTitle[i]);
        }
    }

    private boolean haveRemote() {
        return RightBaseDatas.haveRemote(getContext());
    }


    @Override
    public void onResume() {
        super.onResume();

        // Reloads the current page for the selected device. For the remote page, isEdit is only
        // cleared when the list is empty and is otherwise left as it was.
        if (mDatas != null && !mDatas.isEmpty()) {
            Object object = mDatas.get(mPosition);
            if (object instanceof PhotoView){
                PhotoView item = (PhotoView) object;
                isEdit = item.setPosition(mPosition,mModel);
            }else if (object instanceof RemoteVideoView){
                RemoteVideoView item = (RemoteVideoView) object;
                List<RemoteVideoTask> remoteVideoTasks = item.setPosition(mModel);
                if (remoteVideoTasks.size() == 0){
                    isEdit = false;
                }
            }
        }

        MobclickAgent.onPageStart("MediaFragment");
        // Refreshes the device list each time the screen is resumed, so newly stored media can add
        // devices to the picker.
        getAllDeviceRelation();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MediaFragment");
    }

    @Override
    public void onStart() {
        mPhotoView.autoRefresh();
        super.onStart();
    }

    public void getAllDeviceRelation() {

        // The success callback receives a List<DeviceModel> and replaces listDevice in place.
        AccountUtil.getAllDeviceRelation(new SubscriberCallBack(getContext()) {
            @Override
            public void onRequestSusses(Object obj) {
                super.onRequestSusses(obj);
                List<DeviceModel> devices = (List<DeviceModel>) obj;
                // Two account ids are used. The long id from getAccountId goes into each model and
                // into the download query, and the login-info id is used for the local image and
                // video queries.
                long id = CacheOptFactory.getAccountId(MediaFragment.this.getContext());
                listDevice.clear();
                InstructionModel alldevice = new InstructionModel();
                alldevice.setDeviceName(MediaFragment.this.getString(R.string.alldevice));
                listDevice.add(alldevice);
                int mAccountId = CacheOptFactory.getLoginInfo(MediaFragment.this.getContext()).getId();
                for (int i = 0; i < devices.size(); i++) {
                    InstructionModel instruction = new InstructionModel();
                    DeviceModel object = devices.get(i);
                    instruction.setDeviceId(object.getId());
                    instruction.setDeviceName(object.getName());
                    instruction.setDeviceUniqueId(object.getUniqueId());
                    instruction.setAccountId(id);

                    List<MediaModel> datasImage = DataBaseUtil.getLocalImage(mAccountId, instruction.getDeviceId());
                    List<MediaModel> datasVideo = DataBaseUtil.getLocalVideo(mAccountId, instruction.getDeviceId());
                    List<RemoteVideoTask> data = DataBaseUtil.getSussceDownloadVideo(instruction.getDeviceUniqueId(), CacheOptFactory.getAccountId(MediaFragment.this.getContext()));
                    // Same literal comparison as in initView, so downloaded remote videos also
                    // count toward listing a device.
                    if ("LOCAL".equals("NEUTRAL")) {
                        if (datasImage.size() != 0 || datasVideo.size() != 0) {
                            listDevice.add(instruction);
                        }
                    } else {
                        // A device is listed only if it has at least one local image, local video
                        // or downloaded remote video.
                        if (datasImage.size() != 0 || datasVideo.size() != 0 || data.size() != 0) {
                            listDevice.add(instruction);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected int getFragmentResViewId() {
        return R.layout.fragment_media;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    // 多选模式，全选 全不选的必要通信接口

    @Override
    public void onCheckChange(int count, int total) {
        // Only while the popup is shown does the label track the checked count. For example, 3 of
        // 3 checked shows unselect all, and 2 of 3 shows select all. The counts are then forwarded
        // so the popup can update too.
        if (mSelectPopoView.isShow()) {
            if (count == total) {
                mSelect.setText(R.string.unselectall);
            } else {
                mSelect.setText(R.string.selectall);
            }
        } else {
            mSelect.setText(R.string.edit);
        }
        mSelectPopoView.onCheckChange(count, total);
    }

    /**
     * Dims the whole activity window, set to 0.5 while the device picker is open and restored to 1
     * when it is dismissed.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                // The cancel button leaves edit mode. It closes the popup, hides itself, restores
                // the back icon and resets the label to edit.
                mPosition = mListViewViewPager.getCurrentItem();
                mSelectPopoView.dimiss();
                mTV_Left.setVisibility(View.GONE);
                mToolbar.setNavigationIcon(R.mipmap.back);
                mSelect.setText(R.string.edit);
                break;
            case R.id.pc_left:
                backgroundAlpha(0.5f);
                // The popup height is the per-row integer times the number of entries, converted
                // from dp to px. For example, three entries give three rows of height.
                mPopWinShare = new PopWinShare(getActivity(), listDevice,
                        this, DisplayUtil.dip2px(getContext(), getResources().getInteger(R.integer.deviceChoosePopWidth)),
                        DisplayUtil.dip2px(getContext
                                (), getResources().getInteger(R.integer.deviceChoosePopHeight) * listDevice.size()));

                // The popup closes itself when it loses focus, which is why it is made focusable
                // just below.
                mPopWinShare.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            mPopWinShare.dismiss();
                        }
                    }
                });
                mPopWinShare.setFocusable(true);
                // The overload with a gravity argument exists from API 19 on, and older devices
                // use the offset-only form.
                if (Build.VERSION.SDK_INT >= 19) {
                    mPopWinShare.showAsDropDown(mIBTN_Choose, -30, 5, Gravity.BOTTOM);
                } else {
                    mPopWinShare.showAsDropDown(mIBTN_Choose, -30, 5);
                }
                mPopWinShare.update();
                // This listener restores full window alpha on every dismissal, including the one
                // in onItemClick.
                mPopWinShare.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
                break;

            case R.id.select_all:
                // The current label text decides the action. Edit enters check mode, select all
                // checks everything, and unselect all clears the checks.
                if (mSelect.getText().equals(getString(R.string.edit))) {
                    // The emptiness check is recomputed for the current page and device. On an
                    // empty page a toast is shown and edit mode is not entered.
                    if(!isEdit()){
                        ToastFactory.showToastShort(getContext(),R.string.empty_nodata);
                        break;
                    }
                    mPosition = mListViewViewPager.getCurrentItem();
                    mTV_Left.setVisibility(View.VISIBLE);
                    mToolbar.setNavigationIcon(null);
                    mLL_Bottom.setVisibility(View.VISIBLE);
                    Log.d("MediaFragment", "initView: " + mLL_Bottom);
                    mSelectPopoView.showSelectPopoView(mLL_Bottom, mLL_Bottom.getHeight());

                    // The current page's check listener is pointed at this fragment, so
                    // onCheckChange updates the label before forwarding the counts to the popup.
                    if (mPosition != 2) {
                        PhotoView pv = (PhotoView) mDatas.get(mPosition);
                        pv.setOnCheckChangeListener(this);
                    } else {
                        RemoteVideoView pv = (RemoteVideoView) mDatas.get(mPosition);
                        pv.setOnCheckChangeListener(this);
                    }

                    // Step 1 turns on check mode with nothing checked.
                    setSelectCheckData(1);
                } else if (mSelect.getText().equals(getString(R.string.selectall))) {
                    setSelectCheckData(2);
                } else if (mSelect.getText().equals(getString(R.string.unselectall))) {
                    setSelectCheckData(3);
                }
                break;
        }
    }

    /**
     * Reloads the page at mPosition for mModel and stores whether it has data. Unlike onResume and
     * onPageSelected, this also sets isEdit back to true when the remote list is non-empty.
     */
    private boolean isEdit(){
        Object object = mDatas.get(mPosition);
        if (object instanceof PhotoView){
            PhotoView item = (PhotoView) object;
            isEdit = item.setPosition(mPosition,mModel);
        }else if (object instanceof RemoteVideoView){
            RemoteVideoView item = (RemoteVideoView) object;
            List<RemoteVideoTask> remoteVideoTasks = item.setPosition(mModel);
            if (remoteVideoTasks.size() == 0){
                isEdit = false;
            } else {
                isEdit = true;
            }
        }
        return isEdit;
    }

    /**
     * Op codes: 1 enters check mode with nothing checked, 2 checks all, 3 unchecks all, and 4
     * leaves check mode and clears the checks. Any other value does nothing. Every step acts on
     * the page at mPosition, so mPosition must point at the page being edited.
     */
    public void setSelectCheckData(int optType) {
        if (optType == 1) {
            CheckItemDefalut pv = (CheckItemDefalut) mDatas.get(mPosition);
            pv.setCheckMode(true);
            pv.setCheckAllData(false);
            mSelect.setText(R.string.selectall);
        } else if (optType == 2) {
            mSelect.setText(R.string.unselectall);
            setCheckALL(true);
        } else if (optType == 3) {
            setCheckALL(false);
            mSelect.setText(R.string.selectall);
        } else if (optType == 4) {
            mTV_Left.setVisibility(View.GONE);
            mSelect.setText(R.string.edit);
            // Unlike step 1, this step checks the type before casting.
            if (mDatas.get(mPosition) instanceof CheckItemDefalut) {
                CheckItemDefalut pv = (CheckItemDefalut) mDatas.get(mPosition);
                pv.setCheckMode(false);
                pv.setCheckAllData(false);
            }
        }
    }

    /**
     * Check mode stays on while every item is set to the given state.
     */
    public void setCheckALL(boolean ischeck) {
        CheckItemDefalut pv = (CheckItemDefalut) mDatas.get(mPosition);
        pv.setCheckMode(true);
        pv.setCheckAllData(ischeck);
    }


    // PagerAdapter
    PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            // The page count comes from the title array, and mDatas holds the same number of
            // views.
            return mTabTitle.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the view itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is only detached and stays in mDatas, so the same instance is reattached
            // when the page comes back.
            container.removeView(mDatas.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mDatas.get(position));
            return mDatas.get(position);
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Runs only on a real page change. setSelectCheckData(4) runs before mPosition is updated,
        // so it ends check mode on the page being left. The new page is then loaded for the
        // selected device.
        if (mPosition != position) {
            dismiss();
            setSelectCheckData(4);
            mPosition = position;
            Object object = mDatas.get(position);
            if (object instanceof PhotoView) {
                PhotoView item = (PhotoView) object;
                boolean isHaveDate = item.setPosition(mPosition,mModel);
                isEdit = isHaveDate;
            } else if (object instanceof RemoteVideoView) {
                RemoteVideoView item = (RemoteVideoView) object;
                List<RemoteVideoTask> remoteVideoTasks = item.setPosition(mModel);
                if (remoteVideoTasks.size() == 0) {
                    isEdit = false;
                }
            }
        }
    }

    /**
     * Returns true only if the selection popup was open and has now been closed.
     */
    public boolean dismiss() {
        boolean isDimiss = false;
        if (mSelectPopoView != null && mSelectPopoView.isShow()) {
            mSelectPopoView.dimiss();
            isDimiss = true;
        }
        return isDimiss;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onShowDismissPopup(boolean isshow) {
        Log.e("sss", isshow + "");
        if (isshow) {
            setSelectCheckData(1);
        } else {
            setSelectCheckData(4);
        }
    }

    @Override
    public void onDeleteClick() {
        // The confirmation text is chosen from the pager's current item: photos, recordings or
        // downloaded videos.
        final int position = mListViewViewPager.getCurrentItem();
        int show = 0;
        switch (position) {
            case 0:
                show = R.string.pt_issuredeletepicture;
                break;
            case 1:
                show = R.string.pt_issuredeleterecoder;
                break;
            case 2:
                show = R.string.pt_issuredeletedown;
                break;
            default:
                break;
        }
        MaterialDialogUtil.getMaterialDialog(getContext())
                .title(R.string.pt_warmprompt)
                .content(show)
                .neutralText(R.string.pt_cancel)
                .negativeText(R.string.pt_ok)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Deletion runs on the NEGATIVE button, which carries the OK label. The
                        // neutral button cancels. The page deletes its checked items for mModel,
                        // and then the popup is closed.
                        if (which == DialogAction.NEGATIVE) {
                            ((CheckItemDefalut) mDatas.get(position)).deleteCheck(mModel);
                            mSelectPopoView.dimiss();
                        }
                    }
                })
                .show();
        return;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes listDevice, so position 0 selects the "all devices" entry. Only the
        // current page is reloaded here, and other pages pick up mModel on the next page change or
        // resume.
        InstructionModel model = listDevice.get(position);
        mModel = model;
        mPopWinShare.dismiss();
        if (mDatas.get(mPosition) instanceof PhotoView) {
            PhotoView photoView = (PhotoView) mDatas.get(mPosition);
            photoView.setPosition(mPosition, model);
            tv_top.setText(model.getDeviceName());
        } else if (mDatas.get(mPosition) instanceof RemoteVideoView) {
            RemoteVideoView pemoteVideoView = (RemoteVideoView) mDatas.get(mPosition);
            pemoteVideoView.setPosition(model);
            tv_top.setText(model.getDeviceName());
        }
    }
}
