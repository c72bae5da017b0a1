/*
 * Wires the certification screen's two buttons and three text-input layouts to the activity's
 * fields, and routes clicks on the buttons to getVCode and cardSetReal through debouncing
 * listeners. The constructor looks up each required view from the source through the Finder. It
 * keeps the two clicked views so that unbind can detach their listeners. Unbind clears every field
 * and listener, and it can run only once, because a second call finds target null and throws.
 */
package com.mivenix.newyan.app.device.activity.recharge.certification;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mivenix.newyan.R;

public class NewCertification1Activity$$ViewBinder<T extends NewCertification1Activity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends NewCertification1Activity> implements Unbinder {
    protected T target;

    /**
     * Held only so that unbind can remove the click listener set on the btn_vaild view.
     */
    private View view2131755182;

    private View view2131755183;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The description names both the field and the click method, so a view missing from the
      // source is reported against them.
      view = finder.findRequiredView(source, R.id.btn_vaild, "field 'mBTNVaild' and method 'getVCode'");
      target.mBTNVaild = finder.castView(view, R.id.btn_vaild, "field 'mBTNVaild'");
      view2131755182 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.getVCode();
        }
      });
      view = finder.findRequiredView(source, R.id.btn_next, "field 'mBTNNext' and method 'cardSetReal'");
      target.mBTNNext = finder.castView(view, R.id.btn_next, "field 'mBTNNext'");
      view2131755183 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.cardSetReal();
        }
      });
      target.mTILPhoneNumb = finder.findRequiredViewAsType(source, R.id.til_phonenumb, "field 'mTILPhoneNumb'", TextInputLayout.class);
      target.mTILCardNumb = finder.findRequiredViewAsType(source, R.id.til_cardnumb, "field 'mTILCardNumb'", TextInputLayout.class);
      target.mTILVCode = finder.findRequiredViewAsType(source, R.id.til_vcode, "field 'mTILVCode'", TextInputLayout.class);
    }

    public void unbind() {
      T target = this.target;
      // A repeated unbind stops here instead of reaching the already nulled view fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mBTNVaild = null;
      target.mBTNNext = null;
      target.mTILPhoneNumb = null;
      target.mTILCardNumb = null;
      target.mTILVCode = null;

      // The anonymous listeners capture target, so removing them keeps the views from holding the
      // activity after unbind.
      view2131755182.setOnClickListener(null);
      view2131755182 = null;
      view2131755183.setOnClickListener(null);
      view2131755183 = null;
      this.target = null;
    }
  }
}
