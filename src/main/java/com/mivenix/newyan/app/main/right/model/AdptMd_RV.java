/*
 * One row of the right panel. The type and text are fixed at construction, and the icon, target
 * and enabled flag are set afterwards. A new row has resId 0 (no icon), a null uri and enable
 * false, so tapping a content row does nothing until setEnable(true) is called.
 */
package com.mivenix.newyan.app.main.right.model;

/**
 * One row of the right panel: type 0 is a group title, type 1 a content row with an icon and a
 * target (AdptUri) run on tap.
 */
public class AdptMd_RV {
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_CONTENT = 1;

    private final int type;
    private final String context;
    /**
     * RightRecyclerViewAdpter treats 0 as "no icon" and clears the image view.
     */
    private int resId;
    private AdptUri uri;
    /**
     * Starts false; RightRecyclerViewAdpter ignores taps on rows where this is false.
     */
    private boolean enable;

    public AdptMd_RV(int type, String context) {
        this.type = type;
        this.context = context;
    }

    public int getType() {
        return type;
    }

    public String getContext() {
        return context;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public AdptUri getUri() {
        return uri;
    }

    public void setUri(AdptUri uri) {
        this.uri = uri;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
