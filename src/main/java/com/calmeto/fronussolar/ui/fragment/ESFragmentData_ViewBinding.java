/*
 * Binds the views of an ESFragmentData layout to the fragment's fields and routes their clicks,
 * and unbind undoes both. The constructor looks up each required id in the source view, casts it
 * and stores it on the fragment. For each clickable view it also keeps a private reference, so
 * unbind can later detach that view's listener. Five clickable views forward to onClickListener
 * and the date text forwards to dateClickListener, each through a debouncing listener.
 */
package com.calmeto.fronussolar.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmeto.fronussolar.R;

public class ESFragmentData_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, and that null is what makes a second unbind
   * throw.
   */
  private ESFragmentData target;

  /**
   * These View fields hold the clickable views only so that unbind can remove their listeners,
   * because unbind nulls the matching fragment fields before it does so.
   */
  private View titleLeftIvView;

  private View dateLeftTvView;

  private View dateTvView;

  private View dateRightTvView;

  private View dataLeftIvView;

  private View dataRightIvView;

  public ESFragmentData_ViewBinding(final ESFragmentData target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, and the description string names
    // the field and method in that error; castView likewise throws if the view is not an
    // ImageView.
    view = Utils.findRequiredView(source, R.id.title_left_iv, "field 'titleLeftIv' and method 'onClickListener'");
    target.titleLeftIv = Utils.castView(view, R.id.title_left_iv, "field 'titleLeftIv'", ImageView.class);
    titleLeftIvView = view;
    // The anonymous listener captures target, so this view keeps the fragment reachable until
    // unbind clears it; DebouncingOnClickListener ignores a click that arrives before clicks are
    // re-enabled on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_center_title_tv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.es_date_left_tv, "field 'dateLeftTv' and method 'onClickListener'");
    // Bound as an ImageView although the id and field end in tv, so the layout must declare an
    // ImageView or subclass here or castView throws.
    target.dateLeftTv = Utils.castView(view, R.id.es_date_left_tv, "field 'dateLeftTv'", ImageView.class);
    dateLeftTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.es_date_text_tv, "field 'dateTv' and method 'dateClickListener'");
    target.dateTv = Utils.castView(view, R.id.es_date_text_tv, "field 'dateTv'", TextView.class);
    dateTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dateClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.es_date_right_tv, "field 'dateRightTv' and method 'onClickListener'");
    target.dateRightTv = Utils.castView(view, R.id.es_date_right_tv, "field 'dateRightTv'", ImageView.class);
    dateRightTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    target.progressTv = Utils.findRequiredViewAsType(source, R.id.seek_text_tv, "field 'progressTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.es_data_left_iv, "field 'dataLeftIv' and method 'onClickListener'");
    target.dataLeftIv = Utils.castView(view, R.id.es_data_left_iv, "field 'dataLeftIv'", ImageView.class);
    dataLeftIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    target.dataSeekBar = Utils.findRequiredViewAsType(source, R.id.es_data_seekbar, "field 'dataSeekBar'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.es_data_right_iv, "field 'dataRightIv' and method 'onClickListener'");
    target.dataRightIv = Utils.castView(view, R.id.es_data_right_iv, "field 'dataRightIv'", ImageView.class);
    dataRightIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // Copying target to a local and nulling the field before clearing anything makes a repeated
    // unbind fail at once with IllegalStateException.
    ESFragmentData target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLeftIv = null;
    target.titleTv = null;
    target.dateLeftTv = null;
    target.dateTv = null;
    target.dateRightTv = null;
    target.progressTv = null;
    target.dataLeftIv = null;
    target.dataSeekBar = null;
    target.dataRightIv = null;
    target.recyclerView = null;

    // Removing each listener drops the anonymous object that captured the fragment, so these views
    // stop referencing it.
    titleLeftIvView.setOnClickListener(null);
    titleLeftIvView = null;
    dateLeftTvView.setOnClickListener(null);
    dateLeftTvView = null;
    dateTvView.setOnClickListener(null);
    dateTvView = null;
    dateRightTvView.setOnClickListener(null);
    dateRightTvView = null;
    dataLeftIvView.setOnClickListener(null);
    dataLeftIvView = null;
    dataRightIvView.setOnClickListener(null);
    dataRightIvView = null;
  }
}
