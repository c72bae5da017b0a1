package com.mivenix.newyan.component.interf;

/**
 * Callback reporting the total item count together with the current checked value.
 */
public interface OnCheckChangeListener {
    void onCheckChange(int totalCount,int check);
}
