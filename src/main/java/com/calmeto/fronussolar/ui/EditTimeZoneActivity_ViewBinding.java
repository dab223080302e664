/*
 * Binds EditTimeZoneActivity's title bar and time-zone ListView into its fields. Clicks on the
 * back icon and on the right title text go to the activity's setOnClickListener(View) method. The
 * constructor keeps its own references to those two clickable views so that unbind() can remove
 * their listeners after nulling the activity's fields; unbind() may run only once.
 */
package com.calmeto.fronussolar.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmeto.fronussolar.R;

/**
 * A ButterKnife binder for EditTimeZoneActivity.
 */
public class EditTimeZoneActivity_ViewBinding implements Unbinder {
  private EditTimeZoneActivity target;

  private View titleLeftIvView;

  private View titleRightTvView;

  public EditTimeZoneActivity_ViewBinding(EditTimeZoneActivity target) {
    // Searches the window's decor view, so the content view must be set before this constructor
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  public EditTimeZoneActivity_ViewBinding(final EditTimeZoneActivity target, View source) {
    this.target = target;

    View view;
    // Throws, quoting this description, if title_left_iv is absent; castView throws if the view is
    // not an ImageView.
    view = Utils.findRequiredView(source, R.id.title_left_iv, "field 'titleLeftIv' and method 'setOnClickListener'");
    target.titleLeftIv = Utils.castView(view, R.id.title_left_iv, "field 'titleLeftIv'", ImageView.class);
    titleLeftIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Both clickable views call the same activity method and pass the clicked view, so the
        // activity tells them apart by its ID.
        target.setOnClickListener(clicked);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_center_title_tv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_right_tv, "field 'titleRightTv' and method 'setOnClickListener'");
    target.titleRightTv = Utils.castView(view, R.id.title_right_tv, "field 'titleRightTv'", TextView.class);
    titleRightTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setOnClickListener(clicked);
      }
    });
    target.timeZoneListView = Utils.findRequiredViewAsType(source, R.id.timezone_listview, "field 'timeZoneListView'", ListView.class);
  }

  @Override
  public void unbind() {
    EditTimeZoneActivity target = this.target;
    // A repeat call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLeftIv = null;
    target.titleTv = null;
    target.titleRightTv = null;
    target.timeZoneListView = null;

    // The stored references are used because the activity's fields were nulled above; clearing the
    // listeners drops the anonymous classes that hold the activity.
    titleLeftIvView.setOnClickListener(null);
    titleLeftIvView = null;
    titleRightTvView.setOnClickListener(null);
    titleRightTvView = null;
  }
}
