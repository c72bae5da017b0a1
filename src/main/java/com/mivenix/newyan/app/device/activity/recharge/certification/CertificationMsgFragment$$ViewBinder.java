/*
 * Connects CertificationMsgFragment's views and listeners to its view hierarchy, and undoes that
 * later. bind returns an InnerUnbinder whose constructor looks up each required view in source and
 * assigns it to the fragment's field. It gives the four buttons debounced click listeners that
 * call the fragment's onClick. It also attaches text watchers to the id card, name and phone
 * fields, which pass the new text to matching fragment methods. unbind nulls every bound field and
 * removes the three text watchers through the bound* references kept at bind time.
 */
package com.mivenix.newyan.app.device.activity.recharge.certification;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mivenix.newyan.R;

/**
 * Each bind makes an independent InnerUnbinder; nothing is cached on this object.
 */
public class CertificationMsgFragment$$ViewBinder<T extends CertificationMsgFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends CertificationMsgFragment> implements Unbinder {
    protected T target;

    /**
     * The four button views are stored here, but unbind only clears these references; their click
     * listeners remain set on the views.
     */
    private View boundUploadZ;

    private View boundUploadF;

    private View boundHoldUpload;

    private View boundSubmit;

    private View boundIdcard;

    /**
     * Held so that unbind can detach exactly this watcher instance from the id card field.
     */
    private TextWatcher boundIdcardWatcher;

    private View boundName;

    private TextWatcher boundNameWatcher;

    private View boundPhone;

    private TextWatcher boundPhoneWatcher;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView throws if source has no view with this id; castView then converts the
      // view to the field's type and names the field if that fails.
      view = finder.findRequiredView(source, R.id.btn_upload_z, "field 'mBtnUploadZ' and method 'onClick'");
      target.mBtnUploadZ = finder.castView(view, R.id.btn_upload_z, "field 'mBtnUploadZ'");
      boundUploadZ = view;
      ((View) view).setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_upload_f, "field 'mBtnUploadF' and method 'onClick'");
      target.mBtnUploadF = finder.castView(view, R.id.btn_upload_f, "field 'mBtnUploadF'");
      boundUploadF = view;
      ((View) view).setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_holdupload, "field 'mBtnHoldUpload' and method 'onClick'");
      target.mBtnHoldUpload = finder.castView(view, R.id.btn_holdupload, "field 'mBtnHoldUpload'");
      boundHoldUpload = view;
      ((View) view).setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit' and method 'onClick'");
      target.mBtnSubmit = finder.castView(view, R.id.btn_submit, "field 'mBtnSubmit'");
      boundSubmit = view;
      ((View) view).setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // The image views get no listeners, so each is assigned directly with a type-checked lookup.
      target.mIVUploadZ = finder.findRequiredViewAsType(source, R.id.iv_z, "field 'mIVUploadZ'", ImageView.class);
      target.mIVUploadF = finder.findRequiredViewAsType(source, R.id.iv_f, "field 'mIVUploadF'", ImageView.class);
      target.mIVHoldUpload = finder.findRequiredViewAsType(source, R.id.iv_hold, "field 'mIVHoldUpload'", ImageView.class);
      view = finder.findRequiredView(source, R.id.edt_idcard, "field 'mEdtIdCard' and method 'onIdcardTextChange'");
      target.mEdtIdCard = finder.castView(view, R.id.edt_idcard, "field 'mEdtIdCard'");
      boundIdcard = view;
      boundIdcardWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
          // Only the new text reaches the fragment; start, before and count are dropped.
          target.onIdcardTextChange(p0);
        }

        @Override
        public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }

        @Override
        public void afterTextChanged(Editable p0) {
        }
      };
      ((TextView) view).addTextChangedListener(boundIdcardWatcher);
      view = finder.findRequiredView(source, R.id.edt_name, "field 'mEdtName' and method 'onNameTextChange'");
      target.mEdtName = finder.castView(view, R.id.edt_name, "field 'mEdtName'");
      boundName = view;
      boundNameWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
          target.onNameTextChange(p0);
        }

        @Override
        public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }

        @Override
        public void afterTextChanged(Editable p0) {
        }
      };
      ((TextView) view).addTextChangedListener(boundNameWatcher);
      target.mEdtCarid = finder.findRequiredViewAsType(source, R.id.edt_cardid, "field 'mEdtCarid'", EditText.class);
      // The edt_phone view is bound to mEdtPhoneid, and this field name is what appears in any
      // lookup error.
      view = finder.findRequiredView(source, R.id.edt_phone, "field 'mEdtPhoneid' and method 'onPhoneTextChange'");
      target.mEdtPhoneid = finder.castView(view, R.id.edt_phone, "field 'mEdtPhoneid'");
      boundPhone = view;
      boundPhoneWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
          target.onPhoneTextChange(p0);
        }

        @Override
        public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }

        @Override
        public void afterTextChanged(Editable p0) {
        }
      };
      ((TextView) view).addTextChangedListener(boundPhoneWatcher);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Calling unbind without a target throws instead of clearing fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mBtnUploadZ = null;
      boundUploadZ = null;
      target.mBtnUploadF = null;
      boundUploadF = null;
      target.mBtnHoldUpload = null;
      boundHoldUpload = null;
      target.mBtnSubmit = null;
      boundSubmit = null;
      target.mIVUploadZ = null;
      target.mIVUploadF = null;
      target.mIVHoldUpload = null;
      ((TextView) boundIdcard).removeTextChangedListener(boundIdcardWatcher);
      boundIdcardWatcher = null;
      target.mEdtIdCard = null;
      boundIdcard = null;
      ((TextView) boundName).removeTextChangedListener(boundNameWatcher);
      boundNameWatcher = null;
      target.mEdtName = null;
      boundName = null;
      target.mEdtCarid = null;
      ((TextView) boundPhone).removeTextChangedListener(boundPhoneWatcher);
      boundPhoneWatcher = null;
      target.mEdtPhoneid = null;
      boundPhone = null;
    }
  }
}
