/*
 * Binds EditAliasActivity's annotated fields to views found under a root view, and routes taps on
 * the back icon and the save text to its onClickListener. unbind undoes this by nulling the fields
 * and detaching both click listeners; it can run only once.
 */
package com.calmeto.fronussolar.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmeto.fronussolar.R;

public class EditAliasActivity_ViewBinding implements Unbinder {
  private EditAliasActivity target;

  private View titleLeftIvView;

  private View sureTvView;

  /**
   * Uses the activity window's decor view as the root, so the content layout must already be set.
   */
  public EditAliasActivity_ViewBinding(EditAliasActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EditAliasActivity_ViewBinding(final EditAliasActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is absent, so every bound view
    // must exist in the layout.
    view = Utils.findRequiredView(source, R.id.title_left_iv, "field 'titleLeftIv' and method 'onClickListener'");
    target.titleLeftIv = Utils.castView(view, R.id.title_left_iv, "field 'titleLeftIv'", ImageView.class);
    titleLeftIvView = view;
    // The debouncing listener drops rapid repeat taps before calling the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickListener(clicked);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_center_title_tv, "field 'titleTv'", TextView.class);
    target.paramVal = Utils.findRequiredViewAsType(source, R.id.edit_param_et, "field 'paramVal'", EditText.class);
    view = Utils.findRequiredView(source, R.id.title_right_tv, "field 'sureTv' and method 'onClickListener'");
    target.sureTv = Utils.castView(view, R.id.title_right_tv, "field 'sureTv'", TextView.class);
    sureTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickListener(clicked);
      }
    });
    target.timeZoneListView = Utils.findRequiredViewAsType(source, R.id.timezone_listview, "field 'timeZoneListView'", ListView.class);
    target.editGroup = Utils.findRequiredViewAsType(source, R.id.edit_group, "field 'editGroup'", Group.class);
    target.paramTitle = Utils.findRequiredViewAsType(source, R.id.edit_param_title_tv, "field 'paramTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    EditAliasActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLeftIv = null;
    target.titleTv = null;
    target.paramVal = null;
    target.sureTv = null;
    target.timeZoneListView = null;
    target.editGroup = null;
    target.paramTitle = null;

    // Listeners are removed through the stored views, because the target's fields were already
    // nulled above.
    titleLeftIvView.setOnClickListener(null);
    titleLeftIvView = null;
    sureTvView.setOnClickListener(null);
    sureTvView = null;
  }
}
