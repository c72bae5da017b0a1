/*
 * Click callback that receives the clicked view together with its item's data, typed as Model.
 */
package com.mivenix.newyan.app.media.activity;

import android.view.View;

public interface OnRecyclerViewItemClickListener<Model> {
    public void onItemClick(View view, Model data);
}
