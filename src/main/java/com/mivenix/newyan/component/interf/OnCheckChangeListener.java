package com.mivenix.newyan.component.interf;

/**
 * Callback reporting the total item count together with the current checked value.
 */
public interface OnCheckChangeListener {
    void onCheckChange(int totalCount,int check);

    /** Two popups override this; nothing calls it, so it does nothing by default. */
    default void onRead(int type) {}
}
