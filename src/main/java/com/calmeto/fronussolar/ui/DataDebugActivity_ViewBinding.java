/*
 * Binds DataDebugActivity's views by ID into its fields and sends clicks on the back icon, the
 * clear button and the send button to the activity's one onClickListener(View). The constructor
 * looks up each required view, casts it where the field type needs it, and keeps its own reference
 * to each clickable view. unbind() uses those references to remove the listeners after it has
 * nulled the activity's fields, and it may be called only once.
 */
package com.calmeto.fronussolar.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmeto.fronussolar.R;

/**
 * A ButterKnife binder for DataDebugActivity.
 */
public class DataDebugActivity_ViewBinding implements Unbinder {
  private DataDebugActivity target;

  private View titleLeftIvView;

  private View clearTvView;

  private View sendTvView;

  public DataDebugActivity_ViewBinding(DataDebugActivity target) {
    // The one-argument form searches the window's decor view, so the activity's layout must
    // already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public DataDebugActivity_ViewBinding(final DataDebugActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, quoting this description, if the ID is absent from source; castView
    // on the next line throws if the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.title_left_iv, "field 'titleLeftIv' and method 'onClickListener'");
    target.titleLeftIv = Utils.castView(view, R.id.title_left_iv, "field 'titleLeftIv'", ImageView.class);
    titleLeftIvView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap reaches the
    // activity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickListener(clicked);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_center_title_tv, "field 'titleTv'", TextView.class);
    target.debugDataEt = Utils.findRequiredViewAsType(source, R.id.debug_data_et, "field 'debugDataEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.debug_clear_tv, "field 'clearTv' and method 'onClickListener'");
    target.clearTv = Utils.castView(view, R.id.debug_clear_tv, "field 'clearTv'", TextView.class);
    clearTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickListener(clicked);
      }
    });
    target.debugResultEt = Utils.findRequiredViewAsType(source, R.id.debug_result_et, "field 'debugResultEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.debug_send_tv, "field 'sendTv' and method 'onClickListener'");
    target.sendTv = Utils.castView(view, R.id.debug_send_tv, "field 'sendTv'", TextView.class);
    sendTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickListener(clicked);
      }
    });
    target.devAddressEt = Utils.findRequiredViewAsType(source, R.id.debug_dev_addr, "field 'devAddressEt'", EditText.class);
  }

  @Override
  public void unbind() {
    DataDebugActivity target = this.target;
    // A second unbind() call throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLeftIv = null;
    target.titleTv = null;
    target.debugDataEt = null;
    target.clearTv = null;
    target.debugResultEt = null;
    target.sendTv = null;
    target.devAddressEt = null;

    // The views are reached through these stored references because the activity's fields are
    // already null; removing the listener releases the anonymous class that holds the activity.
    titleLeftIvView.setOnClickListener(null);
    titleLeftIvView = null;
    clearTvView.setOnClickListener(null);
    clearTvView = null;
    sendTvView.setOnClickListener(null);
    sendTvView = null;
  }
}
