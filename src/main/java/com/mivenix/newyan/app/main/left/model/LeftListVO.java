/*
 * Holds one left-drawer menu item: a text resource id, an icon resource id, a flag for extra top
 * spacing, and the AdptUri that says what tapping the item does. LeftPresenterImpl fills these
 * through the setters.
 */
package com.mivenix.newyan.app.main.left.model;

import android.graphics.drawable.Drawable;

import com.mivenix.newyan.app.main.right.model.AdptUri;

public class LeftListVO {

    int drawableId;
    int contextId;
    /**
     * Set from the presenter's divider-control array; in the shown presenter every item gets
     * false.
     */
    boolean needMarginTop;

    AdptUri uri;


    Drawable drawable = null;
    String context = null;

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public int getContextId() {
        return contextId;
    }

    public void setContextId(int contextId) {
        this.contextId = contextId;
    }

    public boolean isNeedMarginTop() {
        return needMarginTop;
    }

    public void setNeedMarginTop(boolean needMarginTop) {
        this.needMarginTop = needMarginTop;
    }

    public AdptUri getUri() {
        return uri;
    }

    public void setUri(AdptUri uri) {
        this.uri = uri;
    }
}
