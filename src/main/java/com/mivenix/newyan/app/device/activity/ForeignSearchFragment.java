/*
 * Shows a popup that covers the screen below the status bar, with a search box and a list of
 * address suggestions. Each edit with non-blank text asks the map service for autocomplete
 * results. These replace the contents of the two lists passed in by the caller, with descriptions
 * and place ids kept at the same positions. The list shows the descriptions through an adapter,
 * and taps go straight to the caller's item listener, which reads the place id at the same
 * position.
 */
package com.mivenix.newyan.app.device.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivenix.newyan.R;
import com.mivenix.newyan.network.MapSubscriberCallBack;
import com.mivenix.newyan.tools.StringUtil;
import com.mivenix.newyan.util.MessageUtil;

import java.util.List;
import java.util.Map;

/**
 * @Description: 地址搜索框
 */
public class ForeignSearchFragment extends PopupWindow implements TextWatcher, View.OnClickListener {

    @BindView(R.id.back)
    ImageButton back;
    @BindView(R.id.et_search)
    EditText searchBox;
    @BindView(R.id.serch_list)
    ListView mlist;

    private Activity context;
    /**
     * Owned by the caller and kept by reference; the adapter shows this list directly.
     */
    private List<String> mitems;
    /**
     * Parallel to mitems, filled and cleared together with it.
     */
    private List<String> mplaceIds;
    private View conentView;
    private ArrayAdapter adapter;
    private int currentPage = 0;


    MapSubscriberCallBack mMapAddressSubscriberCallBack;//地址搜索回调

    public ForeignSearchFragment(Activity context, final AdapterView.OnItemClickListener itemClickListener, List<String> items, List<String> placeIds) {
        mitems = items;
        mplaceIds = placeIds;
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        conentView = inflater.inflate(R.layout.fragment_search_select, null);
        // Binds the fields against the inflated content view, not the popup, so searchBox, mlist
        // and back exist from here on.
        ButterKnife.bind(this, conentView);

        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        searchBox.requestFocus();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // ArrayAdapter wraps mitems itself, so clearing or refilling it followed by
        // notifyDataSetChanged is enough to redraw the list.
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, mitems);
        mlist.setAdapter(adapter);
        // Taps are handled by the caller, which indexes its own place-id list with the tapped
        // position.
        mlist.setOnItemClickListener(itemClickListener);
        searchBox.addTextChangedListener(this);

        setContentView(conentView);
        setWidth(metrics.widthPixels);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The height leaves room for the status bar; for example, a 1920 px screen with a 72 px
        // status bar gives 1848 px.
        setHeight(metrics.heightPixels - getStatusBarHeight(context));
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // Color 0 gives a fully transparent background.
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
    }

    /**
     * Same lookup as the activity's version; it returns 0 when the platform has no
     * status_bar_height dimension.
     */
    public int getStatusBarHeight(Activity activity) {
        int result = 0;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // After showing, the box is focused and the soft keyboard is toggled so typing can begin
        // at once.
        super.showAtLocation(parent, gravity, x, y);
        searchBox.requestFocus();
        ((InputMethodManager) searchBox.getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput
                (0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * 地址搜索
     *
     * @param input 搜索的内容
     */
    public void autoCompleted(String input) {
        // A new callback per query replaces the previous one held in the field.
        mMapAddressSubscriberCallBack = new MapSubscriberCallBack(context, false) {
            @Override
            public void onNext(Object o) {
                super.onNext(o);
                Map<String, Object> result = (Map<String, Object>) o;
                // A response is used only when its status is "OK"; predictions are read from its
                // predictions list.
                if (result != null && result.get("status").equals("OK")) {
                    List<Map<String, String>> lists = ((List<Map<String, String>>) result.get("predictions"));
                    // An empty or missing predictions list leaves the previous suggestions in
                    // place.
                    if (null != lists && lists.size() > 0) {
                        mitems.clear();
                        mplaceIds.clear();
                        // Null entries are skipped, so both lists grow together; two predictions
                        // give mitems [d0, d1] and mplaceIds [id0, id1].
                        for (int i = 0; i < lists.size(); i++) {
                            Map<String, String> map = lists.get(i);
                            if (map != null) {
                                mplaceIds.add(map.get("place_id"));
                                mitems.add(map.get("description"));
                            }
                        }
                    }

                }
                // Runs after every response, whether or not the lists changed.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public boolean isSelfDealNetError() {
                return true;
            }
        };
        MessageUtil.autoComplete(mMapAddressSubscriberCallBack, input);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Trimmed text decides whether to query, so each non-blank edit sends one request.
        String newText = s.toString().trim();
        if (!StringUtil.isEmpty(newText)) {
            autoCompleted(newText);
        } else {
            // Whitespace-only text keeps the old suggestions; the lists are cleared only when the
            // box is really empty.
            if (searchBox.getText().toString().length() == 0) {
                mitems.clear();
                mplaceIds.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
