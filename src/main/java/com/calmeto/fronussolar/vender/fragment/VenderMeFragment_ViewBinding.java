/*
 * Connects VenderMeFragment to its inflated layout. The constructor looks up views by id, stores
 * eight of them in the fragment's fields, and gives thirteen views a click listener that forwards
 * to onClickListener(View). The views bound only for clicks are kept in this object's fields so
 * that unbind can detach their listeners. unbind then clears every reference and may run only
 * once.
 */
package com.calmeto.fronussolar.vender.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmeto.fronussolar.R;

public class VenderMeFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value here is how a second unbind is
   * detected.
   */
  private VenderMeFragment target;

  private View usernameClick;
  private View userTypeClick;
  private View updateLayoutClick;
  private View feedbackClick;
  private View safetyClick;
  private View msgPushClick;
  private View aboutClick;
  private View loginScanClick;
  private View rechargeClick;
  private View clearCacheClick;
  private View skinClick;
  private View goClick;
  private View loginOutClick;

  public VenderMeFragment_ViewBinding(final VenderMeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with a message built from the description string when the id is
    // missing from source or the view has another type, so the layout and the field types must
    // agree.
    target.meImgIv = Utils.findRequiredViewAsType(source, R.id.me_img_iv, "field 'meImgIv'", ImageView.class);
    View view;
    // One lookup serves both the field and the click listener; castView then checks that the view
    // is a TextView.
    view = Utils.findRequiredView(source, R.id.me_username_tv, "field 'meUsernameTv' and method 'onClickListener'");
    target.meUsernameTv = Utils.castView(view, R.id.me_username_tv, "field 'meUsernameTv'", TextView.class);
    usernameClick = view;
    // DebouncingOnClickListener forwards the click through doClick. A click arriving before its
    // queued re-enable has run on the main thread is dropped, so a quick double tap is handled
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.me_user_type_tv, "field 'meUserTypeTv' and method 'onClickListener'");
    target.meUserTypeTv = Utils.castView(view, R.id.me_user_type_tv, "field 'meUserTypeTv'", TextView.class);
    userTypeClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    target.meVersion = Utils.findRequiredViewAsType(source, R.id.me_version_tv, "field 'meVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.update_layout, "field 'updateLayout' and method 'onClickListener'");
    target.updateLayout = Utils.castView(view, R.id.update_layout, "field 'updateLayout'", LinearLayout.class);
    updateLayoutClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    target.updateView = Utils.findRequiredView(source, R.id.view5, "field 'updateView'");
    view = Utils.findRequiredView(source, R.id.me_feedback_tv, "field 'meFeedbackTv' and method 'onClickListener'");
    target.meFeedbackTv = Utils.castView(view, R.id.me_feedback_tv, "field 'meFeedbackTv'", TextView.class);
    feedbackClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    target.meCacheSizeTv = Utils.findRequiredViewAsType(source, R.id.me_cache_size_tv, "field 'meCacheSizeTv'", TextView.class);
    // The safety row and every row bound after it have no field in the fragment. Their description
    // names only the method, and each view is kept here solely so its listener can be cleared
    // later.
    view = Utils.findRequiredView(source, R.id.me_safety_tv, "method 'onClickListener'");
    safetyClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.me_msg_push_tv, "method 'onClickListener'");
    msgPushClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.me_about_tv, "method 'onClickListener'");
    aboutClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.me_login_scan_tv, "method 'onClickListener'");
    loginScanClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.me_recharge_tv, "method 'onClickListener'");
    rechargeClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_cache_layout, "method 'onClickListener'");
    clearCacheClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.me_skin_tv, "method 'onClickListener'");
    skinClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.me_go_iv, "method 'onClickListener'");
    goClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.me_login_out_btn, "method 'onClickListener'");
    loginOutClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VenderMeFragment target = this.target;
    // A second call throws IllegalStateException instead of clearing the bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields drops its references to the views of the destroyed layout.
    target.meImgIv = null;
    target.meUsernameTv = null;
    target.meUserTypeTv = null;
    target.meVersion = null;
    target.updateLayout = null;
    target.updateView = null;
    target.meFeedbackTv = null;
    target.meCacheSizeTv = null;

    // Listeners are removed from all thirteen click views, so those views no longer reach back to
    // the fragment.
    usernameClick.setOnClickListener(null);
    usernameClick = null;
    userTypeClick.setOnClickListener(null);
    userTypeClick = null;
    updateLayoutClick.setOnClickListener(null);
    updateLayoutClick = null;
    feedbackClick.setOnClickListener(null);
    feedbackClick = null;
    safetyClick.setOnClickListener(null);
    safetyClick = null;
    msgPushClick.setOnClickListener(null);
    msgPushClick = null;
    aboutClick.setOnClickListener(null);
    aboutClick = null;
    loginScanClick.setOnClickListener(null);
    loginScanClick = null;
    rechargeClick.setOnClickListener(null);
    rechargeClick = null;
    clearCacheClick.setOnClickListener(null);
    clearCacheClick = null;
    skinClick.setOnClickListener(null);
    skinClick = null;
    goClick.setOnClickListener(null);
    goClick = null;
    loginOutClick.setOnClickListener(null);
    loginOutClick = null;
  }
}
