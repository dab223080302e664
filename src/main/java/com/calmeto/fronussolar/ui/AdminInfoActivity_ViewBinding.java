/*
 * ButterKnife view binder for AdminInfoActivity. The constructor looks up each required view under
 * the source view, assigns it to the activity's fields, and gives the back arrow and the avatar
 * debounced click listeners that call onClickListener. unbind reverses all of this and may run
 * only once.
 */
package com.calmeto.fronussolar.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmeto.fronussolar.R;

public class AdminInfoActivity_ViewBinding implements Unbinder {
  private AdminInfoActivity target;

  /**
   * Kept only so unbind can detach the click listeners.
   */
  private View backIvView;
  private View adminImgView;

  /**
   * Uses the window's decor view as the search root for every lookup.
   */
  public AdminInfoActivity_ViewBinding(AdminInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AdminInfoActivity_ViewBinding(final AdminInfoActivity target, View source) {
    this.target = target;

    View view;
    // The description string goes into the exception thrown when the layout lacks this id.
    view = Utils.findRequiredView(source, R.id.title_left_iv, "field 'backIv' and method 'onClickListener'");
    target.backIv = Utils.castView(view, R.id.title_left_iv, "field 'backIv'", ImageView.class);
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickListener(clicked);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_center_title_tv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.admin_img, "field 'adminImg' and method 'onClickListener'");
    target.adminImg = Utils.castView(view, R.id.admin_img, "field 'adminImg'", ImageView.class);
    adminImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickListener(clicked);
      }
    });
    target.adminNameEt = Utils.findRequiredViewAsType(source, R.id.admin_name_txt_et, "field 'adminNameEt'", EditText.class);
    target.saveTv = Utils.findRequiredViewAsType(source, R.id.title_right_tv, "field 'saveTv'", TextView.class);
    target.photoLayout = Utils.findRequiredViewAsType(source, R.id.photo_layout, "field 'photoLayout'", ConstraintLayout.class);
    target.adminBtnGallery = Utils.findRequiredViewAsType(source, R.id.admin_btn_gallery, "field 'adminBtnGallery'", Button.class);
    target.adminBtnTakePhoto = Utils.findRequiredViewAsType(source, R.id.admin_btn_take_photo, "field 'adminBtnTakePhoto'", Button.class);
    target.adminCancel = Utils.findRequiredViewAsType(source, R.id.admin_cancel, "field 'adminCancel'", Button.class);
  }

  @Override
  public void unbind() {
    AdminInfoActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backIv = null;
    target.titleTv = null;
    target.adminImg = null;
    target.adminNameEt = null;
    target.saveTv = null;
    target.photoLayout = null;
    target.adminBtnGallery = null;
    target.adminBtnTakePhoto = null;
    target.adminCancel = null;

    // Removing the listeners drops the references from these views to the activity.
    backIvView.setOnClickListener(null);
    backIvView = null;
    adminImgView.setOnClickListener(null);
    adminImgView = null;
  }
}
