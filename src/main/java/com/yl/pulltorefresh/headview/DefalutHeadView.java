/*
 * Builds a pull-to-refresh header or load-more footer from an inflated layout with three stage
 * views, a status text and a result image, and switches among them as the pull moves through its
 * states. Constructors set the drawables, string ids and head flag, then call initView once, which
 * resolves the strings, inflates the layout and turns the second and third stage backgrounds into
 * frame animations. changeStatus picks the visible stage, and the two onPull callbacks drive the
 * first view's progress and the drop animation's current frame. The setLoading methods end a cycle
 * by hiding every stage and showing the result image.
 */
package com.yl.pulltorefresh.headview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.AnyRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yl.pulltorefresh.DefalutRefreshFirstStepView;
import com.yl.pulltorefresh.DefalutRefreshSecondStepView;
import com.yl.pulltorefresh.DefalutRefreshThirdStepView;
import com.yl.pulltorefresh.R;
import com.yl.pulltorefresh.headview.ihead.IHeadView;
import com.yl.pulltorefresh.ipull.OnPullProcessListener;

/**
 * 默认的head
 */
public class DefalutHeadView extends RelativeLayout implements IHeadView, OnPullProcessListener {

    /**
     * Three stages: the first tracks pull progress below the threshold, the second shows one frame
     * of the drop animation once past it, and the third plays the loading animation while work
     * runs.
     */
    private DefalutRefreshFirstStepView mFirstView;
    private DefalutRefreshSecondStepView mSecondView;
    private DefalutRefreshThirdStepView mThirdView;

    /**
     * Drawable resource ids, each replaceable by a PullToRefresh XML attribute in the
     * attribute-set constructor; the drop and loading ids must name frame-animation drawables
     * because initView casts their backgrounds to AnimationDrawable.
     */
    @AnyRes
    private int mSussceDrawable = R.drawable.load_succeed;
    @AnyRes
    private int mFailDrawable = R.drawable.load_failed;
    @AnyRes
    private int mInitDrawable = R.drawable.pull_image;
    @AnyRes
    private int mEndDrawable = R.drawable.pull_end_image_frame_05;
    @AnyRes
    private int mDropAnimDrawable = R.drawable.pull_to_refresh_second_anim;
    @AnyRes
    private int mLoadingAnimDrawable = R.drawable.pull_to_refresh_third_anim;
    /**
     * isShowText stays false unless the XML attribute sets it, so both constructors without
     * attributes hide the status text.
     */
    private boolean isLoadMore = true;
    private boolean isShowText = false;

    /**
     * String resource ids, overridable from XML; initView resolves them once into the text fields
     * below.
     */
    private int mDefalutDropTextRes = R.string.pull_to_refresh;
    private int mDefalutUpTextRes = R.string.pullup_to_load;
    private int mDefalutDropToTextRes = R.string.release_to_refresh;
    private int mDefalutUpToTextRes = R.string.release_to_load;
    private int mDefalutLoadingRes = R.string.loading;
    private int mDefalutLoadingSussceRes = R.string.load_succeed;
    private int mDefalutLoadingFailRes = R.string.load_fail;
    private int mDefalutRefreshtextRes = R.string.refreshing;
    private int mDefalutRefreshSussceRes = R.string.refresh_succeed;
    private int mDefalutRefreshFailRes = R.string.refresh_fail;


    /**
     * Texts actually shown; filled from the ids above in initView and replaceable afterwards only
     * through setTextString.
     */
    private String mDefalutDropText;
    private String mDefalutUpText;
    private String mDefalutDropToText;
    private String mDefalutUpToText;
    private String mDefalutLoadingText;
    private String mDefalutLoadingSussceText;
    private String mDefalutLoadingFailText;
    private String mDefalutRefreshText;
    private String mDefalutRefreshSussceText;
    private String mDefalutRefreshFailText;

    public void setHead(boolean head) {
        isHead = head;
    }

    /**
     * True selects refresh wording and false selects load-more wording in every status method; the
     * Context-only constructor leaves it false unless setHead is called.
     */
    boolean isHead;

    public DefalutHeadView(Context context) {
        super(context);
        initView();
    }

    /**
     * These setters only change the stored id; stage backgrounds and AnimationDrawables are built
     * once in initView, so a call after construction does not change what is displayed.
     */
    public void setmDropAnimDrawable(int mDropAnimDrawable) {
        this.mDropAnimDrawable = mDropAnimDrawable;
    }

    public void setmEndDrawable(int mEndDrawable) {
        this.mEndDrawable = mEndDrawable;
    }

    public void setmInitDrawable(int mInitDrawable) {
        this.mInitDrawable = mInitDrawable;
    }

    public void setmLoadingAnimDrawable(int mLoadingAnimDrawable) {
        this.mLoadingAnimDrawable = mLoadingAnimDrawable;
    }

    /**
     * Fields are assigned before initView because initView reads them to set the stage
     * backgrounds; isShowText keeps its false default here.
     */
    public DefalutHeadView(Context context, boolean ishead, int dropanim, int loadinganim, int initimg, int endimg) {
        super(context);
        isHead = ishead;
        mLoadingAnimDrawable = loadinganim;
        mInitDrawable = initimg;
        mEndDrawable = endimg;
        mDropAnimDrawable = dropanim;
        initView();
    }

    /**
     * Must run once, after every drawable and string field is final for this instance; a second
     * call would inflate and add another copy of the layout.
     */
    void initView() {
        setmLoadingAnimDrawable(mLoadingAnimDrawable);
        setmDropAnimDrawable(mDropAnimDrawable);
        setmInitDrawable(mInitDrawable);
        setmEndDrawable(mEndDrawable);
        // Resolving here means later changes to the id fields have no effect on the shown text.
        mDefalutDropText = getStringByReid(mDefalutDropTextRes);
        mDefalutUpText = getStringByReid(mDefalutUpTextRes);
        mDefalutDropToText = getStringByReid(mDefalutDropToTextRes);
        mDefalutUpToText = getStringByReid(mDefalutUpToTextRes);
        mDefalutLoadingText = getStringByReid(mDefalutLoadingRes);
        mDefalutLoadingSussceText = getStringByReid(mDefalutLoadingSussceRes);
        mDefalutLoadingFailText = getStringByReid(mDefalutLoadingFailRes);
        mDefalutRefreshText = getStringByReid(mDefalutRefreshtextRes);
        mDefalutRefreshSussceText = getStringByReid(mDefalutRefreshSussceRes);
        mDefalutRefreshFailText = getStringByReid(mDefalutRefreshFailRes);

        // Inflated with no parent and attached below with addView, so the root's layout params are
        // produced by this RelativeLayout at addView time.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.defalut_load, null, false);
        mTvText = (TextView) view.findViewById(R.id.tv_pull_to_refresh);
        mIVResult = (ImageView) view.findViewById(R.id.iv_result);
        mFirstView = (DefalutRefreshFirstStepView) view.findViewById(R.id.first_view);
        mSecondView = (DefalutRefreshSecondStepView) view.findViewById(R.id.second_view);
        // Setting the background and then reading it back gives the AnimationDrawable instance
        // that onPull and changeStatus control.
        mSecondView.setBackgroundResource(mDropAnimDrawable);
        mSecondAnim = (AnimationDrawable) mSecondView.getBackground();
        mThirdView = (DefalutRefreshThirdStepView) view.findViewById(R.id.third_view);
        mThirdView.setBackgroundResource(mLoadingAnimDrawable);
        mThirdAnim = (AnimationDrawable) mThirdView.getBackground();
        // All three stage views get the same end image; only the first also gets the initial
        // image.
        mFirstView.setmEndDrawable(mEndDrawable);
        mFirstView.setmInitDrawable(mInitDrawable);
        mSecondView.setmEndDrawable(mEndDrawable);
        mThirdView.setmEndDrawable(mEndDrawable);
        // Depends on mTvText, so it must follow the lookups above.
        setShowTextView(isShowText);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        addView(view);
    }

    /**
     * Arguments map in order to pull, pull-up, release-to-refresh, release-to-load, loading, load
     * success, load fail, refreshing, refresh success and refresh fail texts; each value is stored
     * as given and used by the next status call.
     */
    public void setTextString(String dropt, String uptext, String dropto, String upto, String lt,
                              String ls, String ft, String di, String rs, String rf) {
        mDefalutDropText = dropt;
        mDefalutUpText = uptext;
        mDefalutDropToText = dropto;
        mDefalutUpToText = upto;
        mDefalutLoadingText = lt;
        mDefalutLoadingSussceText = ls;
        mDefalutLoadingFailText = ft;
        mDefalutRefreshText = di;
        mDefalutRefreshSussceText = rs;
        mDefalutRefreshFailText = rf;

    }

    public String getStringByReid(int id) {
        return getResources().getString(id);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden text takes no layout space.
     */
    public void setShowTextView(boolean isShow) {
        mTvText.setVisibility(isShow ? VISIBLE : GONE);
    }

    public DefalutHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefalutHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read before initView because initView consumes these fields; any
        // attribute absent from the XML keeps the field's initial default.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        isLoadMore =
                ta.getBoolean(R.styleable.PullToRefresh_dropinitImg, isLoadMore);
        mSussceDrawable =
                ta.getResourceId(R.styleable.PullToRefresh_sussceImg, mSussceDrawable);
        mFailDrawable =
                ta.getResourceId(R.styleable.PullToRefresh_failImg, mFailDrawable);
        mInitDrawable =
                ta.getResourceId(R.styleable.PullToRefresh_dropinitImg, mInitDrawable);
        mEndDrawable =
                ta.getResourceId(R.styleable.PullToRefresh_dropendImg, mEndDrawable);
        mDropAnimDrawable =
                ta.getResourceId(R.styleable.PullToRefresh_dropingAnim, mDropAnimDrawable);
        mLoadingAnimDrawable =
                ta.getResourceId(R.styleable.PullToRefresh_loadingAnim, mLoadingAnimDrawable);
        isShowText = ta.getBoolean(R.styleable.PullToRefresh_isShowText, isShowText);

        mDefalutDropTextRes = ta.getResourceId(R.styleable.PullToRefresh_droptext, mDefalutDropTextRes);
        mDefalutUpTextRes = ta.getResourceId(R.styleable.PullToRefresh_uptext, mDefalutUpTextRes);
        mDefalutDropToTextRes = ta.getResourceId(R.styleable.PullToRefresh_rdroptext, mDefalutDropToTextRes);
        mDefalutUpToTextRes = ta.getResourceId(R.styleable.PullToRefresh_ruptext, mDefalutUpToTextRes);
        mDefalutLoadingRes = ta.getResourceId(R.styleable.PullToRefresh_loadingtext, mDefalutLoadingRes);
        mDefalutRefreshtextRes = ta.getResourceId(R.styleable.PullToRefresh_refreshtext, mDefalutRefreshtextRes);
        mDefalutLoadingSussceRes = ta.getResourceId(R.styleable.PullToRefresh_loadingSusscetext, mDefalutLoadingSussceRes);
        mDefalutLoadingFailRes = ta.getResourceId(R.styleable.PullToRefresh_loadingFailtext, mDefalutLoadingFailRes);
        mDefalutRefreshSussceRes = ta.getResourceId(R.styleable.PullToRefresh_refreshSusscetext, mDefalutRefreshSussceRes);
        mDefalutRefreshFailRes = ta.getResourceId(R.styleable.PullToRefresh_refreshFailtext, mDefalutRefreshFailRes);
        isHead =
                ta.getBoolean(R.styleable.PullToRefresh_isHead, isHead);
        initView();
    }

    @Override
    public View getView() {
        return this;
    }

    private TextView mTvText;
    private ImageView mIVResult;
    private AnimationDrawable mSecondAnim;
    private AnimationDrawable mThirdAnim;


    /**
     * Posted to the view's queue, so it runs later on the UI thread; it restores the pull text and
     * shows the result image with whatever drawable it last held, without choosing success or
     * failure.
     */
    public void setLoadingFinish() {
        this.post(new Runnable() {
            @Override
            public void run() {
                mTvText.setText(isHead ? mDefalutDropText : mDefalutUpText);
                mFirstView.setVisibility(GONE);
                mSecondView.setVisibility(GONE);
                mSecondAnim.stop();
                mThirdView.setVisibility(GONE);
                mThirdAnim.stop();
                mIVResult.setVisibility(VISIBLE);
            }
        });

    }

    @Override
    public void setLoadingSussce() {
        mTvText.setText(isHead ? mDefalutRefreshSussceText : mDefalutLoadingSussceText);
        // The first view is hidden right after, so this full progress is what it shows when case 0
        // reveals it again, until onPull updates it.
        mFirstView.setCurrentProgress(1f);
        mIVResult.setVisibility(VISIBLE);
        mIVResult.setImageResource(mSussceDrawable);
        mFirstView.setVisibility(GONE);
        mSecondView.setVisibility(GONE);
        mSecondAnim.stop();
        mThirdView.setVisibility(GONE);
        mThirdAnim.stop();
    }

    @Override
    public void setLoadingFail() {
        mTvText.setText(isHead ? mDefalutRefreshFailText : mDefalutLoadingFailText);
        mFirstView.setCurrentProgress(1f);
        mIVResult.setVisibility(VISIBLE);
        mIVResult.setImageResource(mFailDrawable);
        mFirstView.setVisibility(GONE);
        mSecondView.setVisibility(GONE);
        mSecondAnim.stop();
        mThirdView.setVisibility(GONE);
        mThirdAnim.stop();
    }

    /**
     * 0 is the pulling state, 1 and 3 the release-ready state, 2 and 4 the working state; header
     * and footer share cases and differ only through isHead, and any other value changes nothing.
     */
    @Override
    public void changeStatus(int type) {
        switch (type) {
            case 0:
                mTvText.setText(isHead ? mDefalutDropText : mDefalutUpText);
                mFirstView.setVisibility(VISIBLE);
                mSecondView.setVisibility(GONE);
                mSecondAnim.stop();
                mThirdView.setVisibility(GONE);
                mIVResult.setVisibility(GONE);
                mThirdAnim.stop();
                break;
            case 1:
            case 3:
                // The drop animation is made visible but not started; its frame is chosen by
                // onPull as the pull moves.
                mTvText.setText(isHead ? mDefalutDropToText : mDefalutUpToText);
                mFirstView.setVisibility(GONE);
                mSecondView.setVisibility(VISIBLE);
                mThirdView.setVisibility(GONE);
                mThirdAnim.stop();
                mIVResult.setVisibility(GONE);
                break;
            case 2:
            case 4:
                mTvText.setText(isHead ? mDefalutRefreshText : mDefalutLoadingText);
                mFirstView.setVisibility(GONE);
                mThirdView.setVisibility(VISIBLE);
                mSecondView.setVisibility(GONE);
                mSecondAnim.stop();
                mIVResult.setVisibility(GONE);
                // Started after the third view is visible; it keeps running until a result call or
                // case 0 or 1 stops it.
                mThirdAnim.start();
                break;
        }
    }


    @Override
    public OnPullProcessListener getOnPullProcessListener() {
        return this;
    }

    /**
     * Last frame index passed to selectDrawable; it starts at 0 while onPull never computes less
     * than 1, so the first pull always selects a frame.
     */
    private int lastFramePosition;

    public void setHeight(float refreshDist) {
        mHeaderViewHeight = (int) refreshDist;
    }

    private int mHeaderViewHeight;


    @Override
    public void onPrepare(View view, int which) {

    }

    @Override
    public void onStart(View view, int which) {

    }

    @Override
    public void onHandling(View view, int which) {
    }


    /**
     * Stops only the drop animation; the loading animation is left to the status methods.
     */
    @Override
    public void onFinish(View view, int which) {
        mSecondAnim.stop();
    }

    /**
     * Example: 5 frames, height 200, pull 250 gives 250 % 200 = 50, progress 0.25, (4 * 0.25) = 1,
     * plus 1 is frame 2; results range from 1 to frames - 1, so frame 0 is never selected here.
     * With height 0 the float remainder is NaN, the cast yields 0 and frame 1 is chosen.
     */
    @Override
    public void onPull(View view, float pullDistance, int which) {
        int frames = mSecondAnim.getNumberOfFrames();
        float progress = Math.abs(pullDistance % getHeight() / (float) getHeight());
        int currentFrame = (int) ((frames - 1) * progress) + 1;
        if (lastFramePosition != currentFrame) {
            mSecondAnim.selectDrawable(currentFrame);
            lastFramePosition = currentFrame;
        }
    }

    @Override
    public void onPull(View view, float pullDistance, float THEFACTOR, int which) {
        mFirstView.setCurrentProgress(THEFACTOR);
        mFirstView.postInvalidate();
    }

    @Override
    public void setText(String text) {
        mTvText.setText(text);
    }

    @Override
    public void setAnimUpDownEnd() {

    }

    @Override
    public void setLoadingNoData() {

    }
}
