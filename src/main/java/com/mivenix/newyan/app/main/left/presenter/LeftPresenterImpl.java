/*
 * Drives the left drawer of NewMainActivity. It shows the logged-in user's name with phone numbers
 * masked, and switches the current device through a picker dialog and a server call. It also
 * builds the eight drawer menu items from four parallel arrays. Those arrays hold text ids, icon
 * ids, top-margin flags and AdptUri actions, and index i of each forms item i. setAdpter must run
 * before getData, because getData appends the items to the shared mDatas list and then notifies
 * the adapter created in setAdpter. Several methods cast mContext to NewMainActivity, so the
 * presenter must be built with that activity as its context.
 */
package com.mivenix.newyan.app.main.left.presenter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quatato.newyanmodel.model.Account;
import com.quatato.newyanmodel.model.ApkUpdateModel;
import com.quatato.newyanmodel.model.DeviceModel;
import com.quatato.newyanmodel.model.UpdateNickModel;
import com.mivenix.newyan.R;
import com.mivenix.newyan.app.NewMainActivity;
import com.mivenix.newyan.app.account.activity.LoginActivity;
import com.mivenix.newyan.app.main.NoBindDeviceActivity;
import com.mivenix.newyan.app.main.left.adpter.LeftItemListAdpt;
import com.mivenix.newyan.app.main.left.model.LeftListVO;
import com.mivenix.newyan.app.main.left.view.ILeftView;
import com.mivenix.newyan.app.main.right.model.AdptUri;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.component.MaterialDialogUtil;
import com.mivenix.newyan.network.SubscriberCallBack;
import com.mivenix.newyan.receiver.ApkUpdateReceiver;
import com.mivenix.newyan.service.ApkUpdateService;
import com.mivenix.newyan.tools.AppManager;
import com.mivenix.newyan.tools.SimplifyFactory;
import com.mivenix.newyan.tools.TelephonyFactory;
import com.mivenix.newyan.tools.ToastFactory;
import com.mivenix.newyan.util.DeviceUtil;
import com.mivenix.newyan.util.VersionUtil;

import java.util.ArrayList;
import java.util.List;

public class LeftPresenterImpl implements ILeftPresenter.Presenter {

    ILeftView mView;
    Context mContext;
    private List<LeftListVO> mDatas;

    //控制分割线
    boolean[] mNeedMarginTops = new boolean[]{false, false, false, false, false, false, false,
            false};
    /**
     * Created in setAdpter and null until then; getData calls notifyDataSetChanged on it.
     */
    private LeftItemListAdpt mLeftItemListAdpt;
    /**
     * Created lazily by getAdptUriListener and reused after that, so the logout action is one
     * shared instance.
     */
    AdptUri.AdptUriListener mAdptUriListener;


    public LeftPresenterImpl(ILeftView pView, Context context) {
        // Registers itself with the view before storing it, so the view has its presenter as soon
        // as construction ends.
        pView.setPresenter(this);
        mView = pView;
        this.mContext = context;
        this.mDatas = new ArrayList<>();
    }

    @Override
    public void start() {
        // Reads the cached account; the code assumes someone is logged in and does not check for
        // null.
        Account loginInfo = CacheOptFactory.getLoginInfo(mContext);
        String showName;
        if ("LOCAL".equals("NEUTRAL")) {
            showName = SimplifyFactory.getShowName(loginInfo.getTel(), loginInfo.getEmail());
        } else {
            showName = SimplifyFactory.getShowName(loginInfo.getTel(), loginInfo.getEmail());
        }
        // An 11-character name keeps its first 3 and last 4 characters around "****", so
        // "abcdefghijk" becomes "abc****hijk". Any other length is shown unchanged.
        if (showName.length() == 11) {
            String substring = showName.substring(0, 3);
            String str = "****";
            String end = showName.substring(7);
            String concat = substring.concat(str).concat(end);
            mView.setPhone(concat);
        } else {
            mView.setPhone(showName);
        }
    }

    @Override
    public void goNoBindActivity() {
        ((NewMainActivity) mContext).startActivityForResult(new Intent(mContext, NoBindDeviceActivity.class), 1004);

    }

    /**
     * Reads the cached device list on every call, so the dialog and its callback each fetch it
     * separately.
     */
    private List<DeviceModel> getDeviceData() {
        return CacheOptFactory.getCacheDeviceIList(mContext);
    }

    @Override
    public void changeDevice() {
        // The dialog lists the cached devices, and the picked index is then looked up in a fresh
        // read of the same cache. The two reads must agree in order for the index to point at the
        // right device.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext)
                .items(getDeviceData())
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which,
                                            CharSequence text) {
                        List<DeviceModel> cacheDeviceIList = CacheOptFactory.getCacheDeviceIList
                                (mContext);
                        DeviceModel deviceModel = cacheDeviceIList.get(which);
                        // The choice is cached locally before the server call is made.
                        CacheOptFactory.cacheNowSelectDevice(mContext, deviceModel);

                        //开始调用接口切换设备
                        UpdateNickModel updateNickModel = new UpdateNickModel();
                        updateNickModel.setAccountId(CacheOptFactory.getLoginId(mContext));
                        updateNickModel.setDeviceId(deviceModel.getId());
                        // Marks the chosen device as the account's default on the server.
                        updateNickModel.setIsDefault(1);
                        DeviceUtil.modifyDeviceNickName(new SubscriberCallBack(mContext) {
                            @Override
                            public void onRequestSusses(Object obj) {
                                super.onRequestSusses(obj);
                                ((NewMainActivity) mContext).changeDeviceModel();
                                //完成后将抽屉关闭
                                ((NewMainActivity) mContext).toggle();
                            }

                            @Override
                            public boolean isSelfDealError(int errorcode) {
                                // Shows a failure toast and returns true for any error code.
                                ToastFactory.showToastShort(mContext, "切换设备失败");
                                return true;
                            }
                        }, updateNickModel);

                    }
                });
        builder.show();

    }

    @Override
    public void setAdpter(RecyclerView rvList) {

        // A vertical linear list backed by mDatas, the same list that getData later fills.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rvList.setLayoutManager(layoutManager);
        mLeftItemListAdpt = new LeftItemListAdpt(mContext, mDatas);
        rvList.setAdapter(mLeftItemListAdpt);

    }

    /**
     * Text resources for the eight menu items, in display order; this must line up index by index
     * with getDrawableIds and getActionsUris.
     */
    public int[] getContextIds() {
        return new int[]{R.string.title_item_two, R.string.updatenickname, R.string.Internet,
                R.string.qqservice, R.string.faq_string,
                R.string.newsyaninstruction, R.string.versionupdate, R.string.exitlogin};
    }

    /**
     * Icons for the same eight items, in the same order as getContextIds.
     */
    public int[] getDrawableIds() {
        return new int[]{R.mipmap.ic_repassword, R.mipmap.ic_modifynickname, R.mipmap
                .ic_officialwebsite, R.mipmap.ic_qq, R.mipmap.ic_commonproblem,
                R.mipmap.ic_instructions, R.mipmap.update, R.mipmap.ic_loginout};
    }

    public AdptUri.AdptUriListener getAdptUriListener() {
        if (mAdptUriListener == null) {
            mAdptUriListener = new AdptUri.AdptUriListener() {
                @Override
                public void onStart(Context context) {
                    // Asks for confirmation before logging out; the negative button carries the OK
                    // label and is the one that acts.
                    MaterialDialogUtil.getMaterialDialog(context).title(R.string.pt_warmprompt).content(R.string.pt_isloginout)
                            .neutralText(R.string.pt_cancel)
                            .negativeText(R.string.pt_ok)
                            .onAny(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Only the OK button acts; cancel and any other dismissal
                                    // leave the user logged in.
                                    if (which == DialogAction.NEGATIVE) {
                                        // Logout runs in this order: broadcast the logout action,
                                        // then clear the login, the device list and the selected
                                        // device. Next it clears the push alias and stops push,
                                        // closes every activity, and finally opens LoginActivity
                                        // as the only screen.
                                        context.sendBroadcast(new Intent("com.mivenix.newyan.action.ACTION_LOGOUT"));
                                        CacheOptFactory.loginout(context);
                                        CacheOptFactory.cacheDeviceList(context, null);
                                        CacheOptFactory.cacheNowSelectDevice(context, null);
                                        //注销JPush的pushid
                                        JPushInterface.setAlias(mContext, "", null);
                                        JPushInterface.stopPush(mContext);
                                        AppManager.getAppManager().finishAllActivity();

                                        context.startActivity(new Intent(context, LoginActivity.class));
                                    }
                                }
                            }).show();
                }

                @Override
                public void onShow(Context context, RecyclerView.ViewHolder viewHolder, Object o) {

                }
            };

        }
        return mAdptUriListener;

    }

    /**
     * Tap actions for the eight items: four open activities by class name, two are ACTION_VIEW
     * links, and two run listener code for the version check and logout.
     */
    public AdptUri[] getActionsUris() {
        AdptUri[] adptUris = new AdptUri[]{
                new AdptUri("com.mivenix.newyan.app.account.activity.UpdatePwdActivity"),
                new AdptUri("com.mivenix.newyan.app.device.activity.UpdateNickerActivity"),
                getGoShopAdptUri(),
                getQQServer(),
                new AdptUri("com.mivenix.newyan.app.account.activity.HelpActivity"),
                new AdptUri("com.mivenix.newyan.app.account.activity.DownLoadIntructionAcitivity"),
                getVersionUpdate(),// 更新版本
                new AdptUri(getAdptUriListener())};
        return adptUris;
    }

    private AdptUri getVersionUpdate() {
        AdptUri adptUri = new AdptUri(new AdptUri.AdptUriListener() {
            @Override
            public void onStart(Context context) {
                // While ApkUpdateService.isUpdata is set, a second check is not started and a
                // "downloading" toast is shown instead.
                if (!ApkUpdateService.isUpdata) {
                    VersionUtil.checkApkUpdate(new SubscriberCallBack(context) {
                                                   @Override
                                                   public void onRequestSusses(Object obj) {
                                                       super.onRequestSusses(obj);
                                                       ApkUpdateModel apkUpdateModel = (ApkUpdateModel) obj;
                                                       if (apkUpdateModel != null) {
                                                           String version = apkUpdateModel.getVersion();
                                                           // A positive compareVersion result starts the update
                                                           // receiver with the server's model. Otherwise, and
                                                           // also for a null model, the user is told they have
                                                           // the latest version.
                                                           if (TelephonyFactory.compareVersion(context, version) > 0) {
                                                               ApkUpdateReceiver.startApkUpdateReceiver(context, apkUpdateModel);
                                                           } else {
                                                               ToastFactory.showToastShort(context, R.string.latestversion);
                                                           }
                                                       } else {
                                                           ToastFactory.showToastShort(context, R.string.latestversion);
                                                       }

                                                   }
                                               }, context.getPackageName()
                    );
                } else {
                    ToastFactory.showToastShort(context, R.string.pt_apdownloading);
                }

            }

            @Override
            public void onShow(Context context, RecyclerView.ViewHolder viewHolder, Object o) {

            }
        });
        return adptUri;
    }

    private AdptUri getQQServer() {
        // Opens a chat link through ACTION_VIEW; the error text is kept on the AdptUri to show
        // when that link cannot be opened.
        AdptUri adptUri = new AdptUri(Intent.ACTION_VIEW);
        adptUri.setUri("mqqwpa://im/chat?chat_type=wpa&uin=100000001");
        adptUri.setErrorShow(mContext.getString(R.string.error_noqq));
        return adptUri;
    }

    private AdptUri getGoShopAdptUri() {
        AdptUri adptUri = new AdptUri(Intent.ACTION_VIEW);
        Log.e("", "mContext:" + mContext);
        // The shop URL comes from a string resource, so it needs a Context that has resources.
        adptUri.setUri(mContext.getResources().getString(R.string.shopUrl));
        return adptUri;
    }

    @Override
    public void getData() {
        int[] contextIds = getContextIds();
        int[] drawableIds = getDrawableIds();
        AdptUri[] actionsUris = getActionsUris();

        // The four arrays must have the same length, eight here, before any item is built.
        int length1 = contextIds.length;
        int length2 = drawableIds.length;
        if (length1 == length2 && length1 == actionsUris.length && length1 == mNeedMarginTops
                .length) {
            // Each call appends to mDatas without clearing it, so calling getData twice shows
            // every item twice.
            for (int i = 0; i < length1; i++) {
                mDatas.add(getBaseTransfor(contextIds[i], drawableIds[i], mNeedMarginTops[i],
                        actionsUris[i]));
            }
            // mLeftItemListAdpt must already exist, so setAdpter has to run first.
            mLeftItemListAdpt.notifyDataSetChanged();
        } else {
            // On a length mismatch no items are added, and only a stack trace is printed.
            try {
                throw new Exception("必须是一样的数量");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies one index of the parallel arrays into a new LeftListVO.
     */
    public LeftListVO getBaseTransfor(int contextId, int drawableId, boolean needMarginTop,
                                      AdptUri uri) {
        LeftListVO vo = new LeftListVO();
        vo.setContextId(contextId);
        vo.setDrawableId(drawableId);
        vo.setNeedMarginTop(needMarginTop);
        vo.setUri(uri);
        return vo;
    }


}
