/*
 * Shows the rate plans available for a card in a two-column grid, and lets the user pick one and
 * confirm a purchase. onCreateView reads the ICCID and device id from the hosting activity's
 * intent and sets up the grid. Each onResume asks the presenter for plans for that ICCID, and the
 * presenter answers through initView, which either fills the adapter or closes the activity when
 * no plans come back. The buy button opens a confirmation dialog for the checked plan, and its OK
 * button starts TeleChooseRechargeActivity with the plan's price and code. The inner
 * ItemDecoration spaces the grid cells evenly.
 */
package com.mivenix.newyan.app.device.activity.recharge.flowmvp;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.internal.$Gson$Preconditions;
import com.quatato.newyanmodel.model.TeleModel;
import com.mivenix.newyan.R;
import com.mivenix.newyan.app.device.activity.recharge.TeleChooseRechargeActivity;
import com.mivenix.newyan.app.device.activity.recharge.adpter.TeleComboRecylerAdapter;
import com.mivenix.newyan.tools.PixelUtil;
import com.mivenix.newyan.tools.SimplifyFactory;
import com.mivenix.newyan.tools.ToastFactory;

import java.util.ArrayList;
import java.util.List;

public class TeleComboFragment extends Fragment implements TeleComboContract.View {
    /**
     * Set through setPresenter. It must be set before onResume runs, because onResume dereferences
     * it.
     */
    TeleComboContract.Presenter myImpPresenter;
    @BindView(R.id.tv_cardNumber)
    TextView tvCardNumber;
    @BindView(R.id.rv_teleCombo)
    RecyclerView recyclerViewTele;
    @BindView(R.id.btn_buy_atonce)
    Button btnBuyAtonce;
    /**
     * Replaced by the list passed to initView, and the adapter is built over that same list.
     */
    private List<TeleModel> teleModelList = new ArrayList<>();
    /**
     * Stays null until initView gets a non-empty list, and onClick treats that null as the sign
     * that no plans are loaded.
     */
    private TeleComboRecylerAdapter mAdapter;
    private String mIccid;
    private String mDeviceId;

    public static TeleComboFragment newInstance() {
        return new TeleComboFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_tele_combo_info, null);
        ButterKnife.bind(this, root);
        // Both ids come from the activity's intent. mIccid is later the query sent to the
        // presenter and an extra passed to the recharge screen.
        mIccid = SimplifyFactory.getIntentString(getActivity(), "ICCID");
        mDeviceId = SimplifyFactory.getIntentString(getActivity(), "DEVICEID");
        // When the intent has no ICCID, the card number text keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(mIccid)) {
            tvCardNumber.setText(mIccid);
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerViewTele.setLayoutManager(gridLayoutManager);
        // 20 is the space before conversion by PixelUtil.dp2px, and 2 must match the grid's span
        // count for the offsets to line up.
        recyclerViewTele.addItemDecoration(new ItemDecoration(20, 2));
        return root;
    }

    @Override
    public void setPresenter(TeleComboContract.Presenter presenter) {
        // Rejects a null presenter here, rather than failing later in onResume.
        myImpPresenter = $Gson$Preconditions.checkNotNull(presenter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Plans are requested again on every resume, so coming back from the recharge screen
        // fetches the list anew.
        myImpPresenter.start();
        myImpPresenter.getData(mIccid);
        // Disables buying. Only initView turns the button back on, and only for a non-empty list.
        btnBuyAtonce.setEnabled(false);
    }


    @Override
    public void initView(List<TeleModel> model) {
        // A null or empty result counts as no plans: a toast is shown and the hosting activity is
        // finished.
        if (model != null && model.size() > 0) {
            btnBuyAtonce.setEnabled(true);
            teleModelList = model;
            mAdapter = new TeleComboRecylerAdapter(getContext(), teleModelList);
            recyclerViewTele.setAdapter(mAdapter);
        } else {
            Toast.makeText(getActivity(), R.string.flow_error_empty_package, Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
    }

    @OnClick(R.id.btn_buy_atonce)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_buy_atonce:
                if (mAdapter == null) {
                    Toast.makeText(getActivity(), R.string.flow_error_empty_package, Toast.LENGTH_SHORT).show();
                } else {
                    showDialog();
                }
                break;
        }
    }

    private void showDialog() {
        List<TeleModel> ratePlansBeanList = mAdapter.getRatePlansBeanList();
        TeleModel choiceModel = null;
        // Scans every plan and keeps the last one whose isCheck is true, so if several are
        // checked, the one later in the list wins.
        for (TeleModel model : ratePlansBeanList) {
            if (model.isCheck()) {
                choiceModel = model;
            }
        }
        // When nothing is checked, only a short toast appears and no dialog is built.
        if (choiceModel == null) {
            ToastFactory.showToastShort(getContext(), "你还没有选择");
        } else {
            final AlertDialog materialDialog = new AlertDialog.Builder(getContext(), R.style.dialogStyle).setView(R.layout.dialog_tele_by).create();
            materialDialog.show();
            Window dialogWindow = materialDialog.getWindow();
            WindowManager windowManager = getActivity().getWindowManager();
            dialogWindow.setGravity(Gravity.CENTER);
            materialDialog.show();
            Display d = windowManager.getDefaultDisplay();
            android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Sizes the dialog against the default display: on a 1080 by 1920 screen it becomes
            // 972 wide and 960 high.
            lp.height = (int) (d.getHeight() * 0.5);
            lp.width = (int) (d.getWidth() * 0.9);
            dialogWindow.setAttributes(lp);
            TextView tvNumber = (TextView) materialDialog.findViewById(R.id.tv_cardNumber);
            TextView tvComboName = (TextView) materialDialog.findViewById(R.id.tv_combo_name);
            TextView tvDesc = (TextView) materialDialog.findViewById(R.id.tv_desc);
            String describe = choiceModel.getDescribe();
            // The description row is made visible only for a non-null, non-empty description.
            // Otherwise its visibility stays as the layout sets it.
            if (describe != null && !"".equals(choiceModel.getDescribe())) {
                tvDesc.setVisibility(View.VISIBLE);
            }
            Button btCancel = (Button) materialDialog.findViewById(R.id.bt_cancel);
            Button btOk = (Button) materialDialog.findViewById(R.id.bt_ok);
            tvNumber.setText(mIccid);
            tvComboName.setText(choiceModel.getPackagename());
            tvDesc.setText(describe);
            btCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    materialDialog.dismiss();
                }
            });
            // Copied to a final local so that the anonymous OK listener can use it.
            final TeleModel finalChoiceModel = choiceModel;
            btOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(getContext(), TeleChooseRechargeActivity.class);
                    // The price is passed as a string built from getSettlementprice, and the
                    // plan's package code goes under ID.
                    mIntent.putExtra("PRICE", String.valueOf(finalChoiceModel.getSettlementprice()));
                    mIntent.putExtra("ID", finalChoiceModel.getPackagecode());
                    mIntent.putExtra("ICCID", mIccid);
                    mIntent.putExtra("DEVICEID", mDeviceId);
                    startActivity(mIntent);
                    materialDialog.dismiss();
                }
            });
        }
    }

    /**
     * Adds gaps around grid cells. The outer edges of each row get mSpace, the gap between
     * neighbouring cells also totals mSpace, and only the first row gets top spacing.
     */
    class ItemDecoration extends RecyclerView.ItemDecoration {
        private int mSpace;
        /**
         * Number of items in the first row. It starts at 1 and is recomputed whenever position 0
         * is measured in a multi-column grid.
         */
        private int mCountInFirstLine = 1;
        private int mSpanCount;
        private int mRadixX;

        public ItemDecoration(int space, int spanCount) {
            this.mSpace = PixelUtil.dp2px(getContext(), space);
            this.mSpanCount = spanCount;
            // Each column's share of the spacing: with mSpace 40 and two spans it is 20. Integer
            // division drops any remainder.
            this.mRadixX = mSpace / spanCount;

        }


        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }


        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            int position = parent.getChildAdapterPosition(view);

            int spanSize = 1;
            int spanIndex = 0;
            if (params instanceof GridLayoutManager.LayoutParams) {
                spanSize = ((GridLayoutManager.LayoutParams) params).getSpanSize();
                spanIndex = ((GridLayoutManager.LayoutParams) params).getSpanIndex();
                // For the first item, walks forward while span indexes stay non-zero, counting how
                // many items fit on the first row. With two spans of size 1 and five items,
                // position 1 has span index 1 so counting goes on, and position 2 has index 0 so
                // it stops with count 2. A single-item list stops at count 1 through the else
                // branch.
                if (spanIndex == 0 && mSpanCount > 1 && position == 0) {
                    int count = 0;
                    int tempPosition = position;
                    int defaultSpanSise = spanIndex;
                    do {
                        count++;
                        if (tempPosition < state.getItemCount() - 1) {
                            defaultSpanSise = ((GridLayoutManager) parent.getLayoutManager()).
                                    getSpanSizeLookup().getSpanIndex(++tempPosition, mSpanCount);
                        } else {
                            defaultSpanSise = 0;
                        }

                    } while (defaultSpanSise != 0);
                    if (position == 0) {
                        mCountInFirstLine = count;
                    }

                }
            }

            // Span values outside the valid range leave outRect untouched.
            if (spanSize < 1 || spanIndex < 0 || spanSize > mSpanCount) return;


            //设置Offest
            outRect.left = mSpace - mRadixX * spanIndex;
            // Left and right offsets balance across columns. With mSpace 40 and mRadixX 20, column
            // 0 gets left 40 and right 20, and column 1 gets left 20 and right 40, so the middle
            // gap is 40, the same as the edges.
            outRect.right = mRadixX + mRadixX * (spanIndex + spanSize - 1);
            if (position < mCountInFirstLine) {//第一行
                outRect.top = mSpace;
            }
            // Every item gets bottom spacing, which also serves as the gap between rows.
            outRect.bottom = mSpace;
        }
    }

}
