/*
 * Subclasses supply a layout id and a title. onCreate sets the layout, picks up a Toolbar with the
 * id toolbar if the layout has one, and writes the title into it. onPostCreate then hides the
 * theme's action bar, so only that toolbar shows. The order in onCreate matters: the layout must
 * be set before the toolbar is looked up, and the toolbar found before the title is written.
 */
package com.mivenix.newyan.base.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.mivenix.newyan.R;

/**
 * Base of the main screens: sets the layout from getResourcesId, takes its toolbar (if any) and
 * shows getTitleData as the title. Main screens listen for update prompts.
 */
public abstract class BaseMainActivity extends HaveNetBaseActivity {
    protected Toolbar mToolbar;

    protected abstract int getResourcesId();

    public abstract String getTitleData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResourcesId());
        View toolbar = findViewById(R.id.toolbar);
        // A view with the id toolbar that is not a Toolbar counts as none, so title calls fall
        // back to the window title.
        mToolbar = toolbar instanceof Toolbar ? (Toolbar) toolbar : null;
        setActionBarTitle(getTitleData());
    }

    /**
     * With a toolbar of its own the screen hides the window's action bar, if the theme has one.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (mToolbar != null && actionBar != null) {
            actionBar.hide();
        }
    }

    @Override
    protected boolean isListenerUpdate() {
        return true;
    }

    /**
     * A view with the id title inside the toolbar takes the text when it is a TextView; otherwise
     * the toolbar's own title is set.
     */
    public void setActionBarTitle(String title) {
        if (mToolbar == null) {
            setTitle(title);
            return;
        }
        View titleView = mToolbar.findViewById(R.id.title);
        if (titleView instanceof TextView) {
            ((TextView) titleView).setText(title);
        } else {
            mToolbar.setTitle(title);
        }
    }
}
