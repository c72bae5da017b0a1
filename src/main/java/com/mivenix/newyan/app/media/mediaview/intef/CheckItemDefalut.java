/*
 * Declares callbacks for select-all, showing check mode, and removing one checked item.
 */
package com.mivenix.newyan.app.media.mediaview.intef;

public interface CheckItemDefalut {
    void setCheckAllData(boolean isCheck);

    void setCheckMode(boolean isShow);

    void deleteCheck(Object item);
}
