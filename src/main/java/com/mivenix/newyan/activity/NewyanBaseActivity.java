/*
 * Base screen that hides the support action bar at creation and lets subclasses install a custom
 * bar with a back icon, a title and a menu item, plus one reused toast. The bar view is inflated
 * on the first setActionBarLayout call. The setters look up their views from it lazily, so they
 * need that first call to have run.
 */
package com.mivenix.newyan.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivenix.newyan.R;

public class NewyanBaseActivity extends AppCompatActivity {

    protected ActionBar actionBar;

    private View actionview;
    private ImageView backView;
    private TextView titleView;
    private TextView menuView;

    protected TextView getMenuView() {
        return menuView;
    }

    private Toast toast;

    /**
     * The bar starts hidden; setActionBarLayout shows it again.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
    }

    /**
     * home and menu are loosely typed; setHomeIcon and setMenu decide what each kind of value
     * does. Later calls reuse the inflated bar and only update its parts.
     */
    public void setActionBarLayout(String title, Object home, Object menu) {
        if (actionBar == null) {
            actionBar = getSupportActionBar();
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayShowHomeEnabled(false);

            actionview = LayoutInflater.from(this).inflate(R.layout.actionbar_view, null);

            actionBar.setCustomView(actionview, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

        }
        setTitle(title);
        setHomeIcon(home);
        setMenu(menu);
        actionBar.show();
    }

    protected void setHomeIcon(Object home) {
        if (backView == null) {
            backView = (ImageView) actionview.findViewById(R.id.back);
        }
        // null or any type other than Integer or Boolean hides the icon; an Integer is a drawable
        // id, true picks return_sel, and false hides the icon.
        if (home == null)
            backView.setVisibility(View.INVISIBLE);
        else {
            backView.setVisibility(View.VISIBLE);
            if (home instanceof Integer)
                backView.setImageDrawable(getResources().getDrawable((Integer) home));
            else if (home instanceof Boolean) {
                if ((Boolean) home) {
                    backView.setImageDrawable(getResources().getDrawable(R.drawable.return_sel));
                } else backView.setVisibility(View.INVISIBLE);
            } else backView.setVisibility(View.INVISIBLE);
        }
    }

    protected void setTitle(String title) {
        if (titleView == null) {
            titleView = (TextView) actionview.findViewById(R.id.title);
        }
        // Concatenation turns a null title into the text "null".
        titleView.setText("" + title);
    }

    protected void setMenu(Object menu) {
        if (menuView == null) {
            menuView = (TextView) actionview.findViewById(R.id.menu);
        }
        // An Integer menu becomes the background with no text; a String becomes right-aligned text
        // with a 20-pixel right margin and no background; anything else hides the item.
        if (menu == null)
            menuView.setVisibility(View.INVISIBLE);
        else {
            menuView.setVisibility(View.VISIBLE);
            if (menu instanceof Integer) {
                menuView.setBackground(getResources().getDrawable((Integer) menu));
                menuView.setText("");
            } else if (menu instanceof String) {
                menuView.setText(String.valueOf(menu));
                RelativeLayout.LayoutParams menuLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                menuLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 15);
                menuLp.setMargins(0, 0, 20, 0);
                menuView.setLayoutParams(menuLp);
                menuView.setBackground(null);
            } else menuView.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * 显示提示信息
     */
    public void setToast(String str) {
        // One toast is created and reused, so each call replaces the text shown instead of
        // queueing another toast.
        if (toast == null) {
            toast = Toast.makeText(NewyanBaseActivity.this, "", Toast.LENGTH_SHORT);
        }
        toast.setText(str);
        toast.show();
    }

    public void homeClick(View view) {
        finish();
    }

    /**
     * Does nothing here; GeoFenceMapActivity overrides it and calls this version first.
     */
    public void menuClick(View view) {
    }

}
