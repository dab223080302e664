/*
 * Binds AddCollectorActivity's view fields from a root view using ButterKnife: each id is looked
 * up, type-checked and stored in the matching target field. Nine of the views also get debounced
 * click listeners that all forward to target.onClickListener. unbind clears the fields and
 * listeners, and may run only once.
 */
package com.calmeto.fronussolar.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmeto.fronussolar.R;

/**
 * A ButterKnife binder for AddCollectorActivity.
 */
public class AddCollectorActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; unbind uses it to detect a second call.
   */
  private AddCollectorActivity target;

  /**
   * These nine references to the clickable views exist so unbind can remove their listeners.
   */
  private View titleLeftIvView;

  private View titleRightTvView;

  private View installDateTvView;

  private View timezoneTvView;

  private View countyTvView;

  private View cityTvView;

  private View provinceTvView;

  private View powerSelectView;

  private View moneySelectView;

  public AddCollectorActivity_ViewBinding(AddCollectorActivity target) {
    // Searches the whole window from the decor view, so it must run after the activity has set its
    // content view.
    this(target, target.getWindow().getDecorView());
  }

  public AddCollectorActivity_ViewBinding(final AddCollectorActivity target, View source) {
    this.target = target;

    // Reused for each clickable view to hold it between lookup, cast and listener setup.
    View view;
    // findRequiredView throws when the id is missing under the root; the text names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.title_left_iv, "field 'titleLeftIv' and method 'onClickListener'");
    // castView throws if the view is not an ImageView.
    target.titleLeftIv = Utils.castView(view, R.id.title_left_iv, "field 'titleLeftIv'", ImageView.class);
    titleLeftIvView = view;
    // Every click view routes to the same target.onClickListener, which has to tell them apart by
    // the clicked view; the debouncing listener drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickListener(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_right_tv, "field 'titleRightTv' and method 'onClickListener'");
    target.titleRightTv = Utils.castView(view, R.id.title_right_tv, "field 'titleRightTv'", TextView.class);
    titleRightTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickListener(clicked);
      }
    });
    // Views without click handlers use findRequiredViewAsType, which does the lookup and cast in
    // one call.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_center_title_tv, "field 'titleTv'", TextView.class);
    target.pnEt = Utils.findRequiredViewAsType(source, R.id.add_co_pn_et, "field 'pnEt'", EditText.class);
    // The layout must declare add_co_country_tv, add_co_alias_tv and add_co_addr_tv as EditText,
    // or these casts throw.
    target.countryEt = Utils.findRequiredViewAsType(source, R.id.add_co_country_tv, "field 'countryEt'", EditText.class);
    target.aliasTv = Utils.findRequiredViewAsType(source, R.id.add_co_alias_tv, "field 'aliasTv'", EditText.class);
    target.addrTv = Utils.findRequiredViewAsType(source, R.id.add_co_addr_tv, "field 'addrTv'", EditText.class);
    // A plain TextView, unlike the EditText entries around it.
    target.addressDescTv = Utils.findRequiredViewAsType(source, R.id.add_co_addr, "field 'addressDescTv'", TextView.class);
    target.installerTv = Utils.findRequiredViewAsType(source, R.id.add_co_installer_tv, "field 'installerTv'", EditText.class);
    // The install date, timezone and place pickers follow the same clickable pattern as the title
    // views.
    view = Utils.findRequiredView(source, R.id.add_co_install_date_tv, "field 'installDateTv' and method 'onClickListener'");
    target.installDateTv = Utils.castView(view, R.id.add_co_install_date_tv, "field 'installDateTv'", TextView.class);
    installDateTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickListener(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.timezone_tv, "field 'timezoneTv' and method 'onClickListener'");
    target.timezoneTv = Utils.castView(view, R.id.timezone_tv, "field 'timezoneTv'", TextView.class);
    timezoneTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickListener(clicked);
      }
    });
    // The count_tv id feeds the countyTv field.
    view = Utils.findRequiredView(source, R.id.count_tv, "field 'countyTv' and method 'onClickListener'");
    target.countyTv = Utils.castView(view, R.id.count_tv, "field 'countyTv'", TextView.class);
    countyTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickListener(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.city_tv, "field 'cityTv' and method 'onClickListener'");
    target.cityTv = Utils.castView(view, R.id.city_tv, "field 'cityTv'", TextView.class);
    cityTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickListener(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.province_tv, "field 'provinceTv' and method 'onClickListener'");
    target.provinceTv = Utils.castView(view, R.id.province_tv, "field 'provinceTv'", TextView.class);
    provinceTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickListener(clicked);
      }
    });
    // Town and village are bound as TextView with no listener.
    target.townTv = Utils.findRequiredViewAsType(source, R.id.add_co_town_tv, "field 'townTv'", TextView.class);
    target.villageTv = Utils.findRequiredViewAsType(source, R.id.add_co_village_tv, "field 'villageTv'", TextView.class);
    target.powerDescTv = Utils.findRequiredViewAsType(source, R.id.add_co_design_power, "field 'powerDescTv'", TextView.class);
    // The add_co_design_power_tv id must also be an EditText.
    target.designPowerEt = Utils.findRequiredViewAsType(source, R.id.add_co_design_power_tv, "field 'designPowerEt'", EditText.class);
    // The power unit and currency selectors are clickable TextViews.
    view = Utils.findRequiredView(source, R.id.tv_power_unit_select, "field 'powerSelect' and method 'onClickListener'");
    target.powerSelect = Utils.castView(view, R.id.tv_power_unit_select, "field 'powerSelect'", TextView.class);
    powerSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickListener(clicked);
      }
    });
    target.pnDescTv = Utils.findRequiredViewAsType(source, R.id.add_co_pn_tv, "field 'pnDescTv'", TextView.class);
    // The three electricity price fields have _tv ids but must be EditText.
    target.elecPriceEt = Utils.findRequiredViewAsType(source, R.id.add_co_elec_price_tv, "field 'elecPriceEt'", EditText.class);
    target.elecPriceBuyEt = Utils.findRequiredViewAsType(source, R.id.add_co_elec_buy_price_tv, "field 'elecPriceBuyEt'", EditText.class);
    target.elecPriceSellEt = Utils.findRequiredViewAsType(source, R.id.add_co_elec_sell_price_tv, "field 'elecPriceSellEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_money_select, "field 'moneySelect' and method 'onClickListener'");
    target.moneySelect = Utils.castView(view, R.id.tv_money_select, "field 'moneySelect'", TextView.class);
    moneySelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickListener(clicked);
      }
    });
    // The root ConstraintLayout and a Group in it; a ConstraintLayout Group sets visibility on all
    // the views it references at once.
    target.localLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'localLayout'", ConstraintLayout.class);
    target.locationGroup = Utils.findRequiredViewAsType(source, R.id.location_group, "field 'locationGroup'", Group.class);
  }

  @Override
  public void unbind() {
    // Copied to a local so the field can be cleared before the rest of the teardown.
    AddCollectorActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the views be released even if the activity object lives on.
    target.titleLeftIv = null;
    target.titleRightTv = null;
    target.titleTv = null;
    target.pnEt = null;
    target.countryEt = null;
    target.aliasTv = null;
    target.addrTv = null;
    target.addressDescTv = null;
    target.installerTv = null;
    target.installDateTv = null;
    target.timezoneTv = null;
    target.countyTv = null;
    target.cityTv = null;
    target.provinceTv = null;
    target.townTv = null;
    target.villageTv = null;
    target.powerDescTv = null;
    target.designPowerEt = null;
    target.powerSelect = null;
    target.pnDescTv = null;
    target.elecPriceEt = null;
    target.elecPriceBuyEt = null;
    target.elecPriceSellEt = null;
    target.moneySelect = null;
    target.localLayout = null;
    target.locationGroup = null;

    // Listeners are removed before the references are dropped, since each anonymous listener holds
    // the target.
    titleLeftIvView.setOnClickListener(null);
    titleLeftIvView = null;
    titleRightTvView.setOnClickListener(null);
    titleRightTvView = null;
    installDateTvView.setOnClickListener(null);
    installDateTvView = null;
    timezoneTvView.setOnClickListener(null);
    timezoneTvView = null;
    countyTvView.setOnClickListener(null);
    countyTvView = null;
    cityTvView.setOnClickListener(null);
    cityTvView = null;
    provinceTvView.setOnClickListener(null);
    provinceTvView = null;
    powerSelectView.setOnClickListener(null);
    powerSelectView = null;
    moneySelectView.setOnClickListener(null);
    moneySelectView = null;
  }
}
