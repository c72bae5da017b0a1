/*
 * Every layout set through setContentView is wrapped here, so subclasses just pass their layout
 * id. The wrapper decides whether to add the standard toolbar, and initToolbar then wires the
 * arrow to goBack. onPostCreate hides the theme's action bar once a toolbar exists.
 * setActionBarTitle needs mToolbar to be found first, so it has to be called after setContentView.
 */
package com.mivenix.newyan.base.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivenix.newyan.R;

/**
 * Base of the secondary screens: a toolbar with a back arrow above the content. A layout that has
 * no Toolbar with the id toolbar gets the standard one (layout/base_toolbar) on top of it. The
 * back arrow runs goBack, which subclasses override to set a result first.
 */
public class BaseNoMainActivity extends HaveNetBaseActivity {
    protected Toolbar mToolbar;

    /**
     * May run before onCreate (DeviceDetailAcitivity sets its layout first), so it touches
     * nothing that onCreate sets up.
     */
    @Override
    public void setContentView(int layoutResID) {
        // The vertical LinearLayout is built first so the content can be inflated with its layout
        // params. It becomes the screen root only when the standard toolbar has to be added.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // With attachToRoot false the inflater returns the content view itself, unattached. It can
        // then be checked for a toolbar and placed either alone or under the standard one.
        View content = getLayoutInflater().inflate(layoutResID, root, false);
        if (content.findViewById(R.id.toolbar) instanceof Toolbar) {
            // The layout brings its own toolbar, so it becomes the root as it is and the
            // LinearLayout is dropped.
            super.setContentView(content);
        } else {
            // With attachToRoot true the standard toolbar goes into root first, so it sits above
            // the content that is added next.
            getLayoutInflater().inflate(R.layout.base_toolbar, root, true);
            // The content takes the height left under the toolbar.
            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            super.setContentView(root);
        }
        // This runs on every setContentView call, so a second layout call finds the toolbar again
        // and sets its arrow again.
        initToolbar();
    }

    /**
     * Finds the toolbar (the layout's own or the standard one) and makes its arrow go back.
     * Screens whose toolbar comes with a fragment call this again once the fragment's view exists.
     */
    protected void initToolbar() {
        // findViewById searches the whole window, so a toolbar that is added later, such as one in
        // a fragment's view, is found on the next call.
        View toolbar = findViewById(R.id.toolbar);
        mToolbar = toolbar instanceof Toolbar ? (Toolbar) toolbar : null;
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(R.mipmap.back);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        }
    }

    /**
     * With a toolbar of its own the screen hides the window's action bar, if the theme has one.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        hideWindowActionBar();
    }

    /**
     * Does nothing when no toolbar was found, so a screen without one keeps the theme's action
     * bar.
     */
    protected void hideWindowActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (mToolbar != null && actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * Toolbar arrow: leaves the screen.
     */
    protected void goBack() {
        finish();
    }

    /**
     * Resolves the string resource and goes through the text overload below.
     */
    public void setActionBarTitle(int resId) {
        setActionBarTitle(getString(resId));
    }

    /**
     * Writes the title into the toolbar's title text (or the toolbar itself, or the window title
     * when the screen has no toolbar).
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
