/*
 * Binds the collector screen's views to the fields of a CollectorActivity and routes their clicks
 * to that activity, then undoes all of it on request. Both constructors end in the two-argument
 * one, which looks up each view by id under a root view, casts it into a target field, and for
 * clickable views attaches a debouncing listener that calls target.onClickListener. Views that
 * carry a listener are also kept in this class's own fields, because unbind needs them to detach
 * the listeners after the target's fields are cleared. Binding must happen after the layout is
 * set, and unbind may be called only once.
 */
package com.calmeto.fronussolar.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmeto.fronussolar.R;

public class CollectorActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; set to null by unbind, which is how a second unbind call is
   * detected.
   */
  private CollectorActivity target;

  /**
   * One field per view that got a click listener, including the row layouts that have no matching
   * field on the target, so unbind can remove each listener.
   */
  private View updateIvView;
  private View restartView;
  private View debuggingView;
  private View deleteCollectorBtnView;
  private View settingIvView;
  private View timezoneLayoutView;
  private View titleLeftIvView;
  private View moneyUnitView;
  private View designPowerLayoutView;
  private View elecSalePriceLayoutView;
  private View elecPriceLayoutView;
  private View elecPriceBuyLayoutView;
  private View msgAddressLayoutView;
  private View installerLayoutView;
  private View installDateLayoutView;
  private View msgCountryLayoutView;
  private View msgProviceLayoutView;
  private View msgCityLayoutView;
  private View msgAreaLayoutView;
  private View msgTownLayoutView;
  private View msgVillageLayoutView;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set or
   * every required lookup fails.
   */
  public CollectorActivity_ViewBinding(CollectorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequiredView or findRequiredViewAsType call throws if the id is absent under source
   * or the view has the wrong type; the quoted text names the field or method in that error
   * message.
   */
  public CollectorActivity_ViewBinding(final CollectorActivity target, View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_center_title_tv, "field 'titleTv'", TextView.class);
    // Clickable views follow one pattern: find once, cast into the target field, remember the view
    // here, then attach the listener.
    view = Utils.findRequiredView(source, R.id.title_right_iv1, "field 'updateIv' and method 'onClickListener'");
    target.updateIv = Utils.castView(view, R.id.title_right_iv1, "field 'updateIv'", ImageView.class);
    updateIvView = view;
    // Every listener in this constructor forwards to the same target.onClickListener, so that
    // method must tell the views apart by the id of the view it receives; the debouncing base
    // class suppresses rapid repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.restart, "field 'restart' and method 'onClickListener'");
    target.restart = Utils.castView(view, R.id.restart, "field 'restart'", Button.class);
    restartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.debugging, "field 'debugging' and method 'onClickListener'");
    target.debugging = Utils.castView(view, R.id.debugging, "field 'debugging'", Button.class);
    debuggingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_collectorbtn, "field 'deleteCollectorBtn' and method 'onClickListener'");
    target.deleteCollectorBtn = Utils.castView(view, R.id.delete_collectorbtn, "field 'deleteCollectorBtn'", Button.class);
    deleteCollectorBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_right_iv2, "field 'settingIv' and method 'onClickListener'");
    target.settingIv = Utils.castView(view, R.id.title_right_iv2, "field 'settingIv'", ImageView.class);
    settingIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    // Display-only text views get no listener, so only the target field holds them and unbind just
    // nulls it.
    target.collPnTv = Utils.findRequiredViewAsType(source, R.id.coll_pn_tv, "field 'collPnTv'", TextView.class);
    target.collDevTypeTv = Utils.findRequiredViewAsType(source, R.id.coll_dev_type_tv, "field 'collDevTypeTv'", TextView.class);
    target.collInstallerTv = Utils.findRequiredViewAsType(source, R.id.coll_base_msg_installer_tv, "field 'collInstallerTv'", TextView.class);
    target.collInstallDateTv = Utils.findRequiredViewAsType(source, R.id.coll_base_msg_install_date_tv, "field 'collInstallDateTv'", TextView.class);
    target.collCountryTv = Utils.findRequiredViewAsType(source, R.id.coll_base_msg_country_tv, "field 'collCountryTv'", TextView.class);
    target.collProvinceTv = Utils.findRequiredViewAsType(source, R.id.coll_base_msg_provice_tv, "field 'collProvinceTv'", TextView.class);
    target.collCityTv = Utils.findRequiredViewAsType(source, R.id.coll_base_msg_city_tv, "field 'collCityTv'", TextView.class);
    target.collAreaTv = Utils.findRequiredViewAsType(source, R.id.coll_base_msg_area_tv, "field 'collAreaTv'", TextView.class);
    target.collTimezoneTv = Utils.findRequiredViewAsType(source, R.id.coll_base_msg_timezone_tv, "field 'collTimezoneTv'", TextView.class);
    target.collAddressTv = Utils.findRequiredViewAsType(source, R.id.coll_base_msg_address_tv, "field 'collAddressTv'", TextView.class);
    target.collTypeTv = Utils.findRequiredViewAsType(source, R.id.coll_base_param_type_tv, "field 'collTypeTv'", TextView.class);
    target.collBaseParamPnTv = Utils.findRequiredViewAsType(source, R.id.coll_base_param_pn_tv, "field 'collBaseParamPnTv'", TextView.class);
    target.collNameTv = Utils.findRequiredViewAsType(source, R.id.coll_base_param_name_tv, "field 'collNameTv'", TextView.class);
    target.collStatusTv = Utils.findRequiredViewAsType(source, R.id.coll_base_param_status_tv, "field 'collStatusTv'", TextView.class);
    target.collVerTv = Utils.findRequiredViewAsType(source, R.id.coll_base_param_ver_tv, "field 'collVerTv'", TextView.class);
    target.collDevNumTv = Utils.findRequiredViewAsType(source, R.id.coll_base_param_dev_num_tv, "field 'collDevNumTv'", TextView.class);
    target.collDevOnlineNumTv = Utils.findRequiredViewAsType(source, R.id.coll_base_param_dev_online_num_tv, "field 'collDevOnlineNumTv'", TextView.class);
    target.collGprsTv = Utils.findRequiredViewAsType(source, R.id.coll_gprs_param_tv, "field 'collGprsTv'", TextView.class);
    // The back arrow is bound late in the sequence, but order does not matter here because every
    // lookup is independent and needs only source.
    view = Utils.findRequiredView(source, R.id.title_left_iv, "field 'titleLeftIv' and method 'onClickListener'");
    target.titleLeftIv = Utils.castView(view, R.id.title_left_iv, "field 'titleLeftIv'", ImageView.class);
    titleLeftIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    target.collTownTv = Utils.findRequiredViewAsType(source, R.id.coll_base_msg_town_tv, "field 'collTownTv'", TextView.class);
    target.collVillageTv = Utils.findRequiredViewAsType(source, R.id.coll_base_msg_village_tv, "field 'collVillageTv'", TextView.class);
    // localLayout and paramGprsLayout are bound as containers with no click handling, unlike the
    // row layouts further down.
    target.localLayout = Utils.findRequiredViewAsType(source, R.id.local_layout, "field 'localLayout'", ConstraintLayout.class);
    target.designPowerTv = Utils.findRequiredViewAsType(source, R.id.coll_base_msg_design_power_tv, "field 'designPowerTv'", TextView.class);
    target.elecPriceTv = Utils.findRequiredViewAsType(source, R.id.coll_msg_elec_price_tv, "field 'elecPriceTv'", TextView.class);
    target.elecBuyPriceTv = Utils.findRequiredViewAsType(source, R.id.coll_msg_elec_price_buy_tv, "field 'elecBuyPriceTv'", TextView.class);
    target.elecSalePriceTv = Utils.findRequiredViewAsType(source, R.id.coll_msg_elec_sale_price_tv, "field 'elecSalePriceTv'", TextView.class);
    // moneyUnit is a TextView that is both shown on the target and clickable, so it is treated
    // like the buttons: field, stored view and listener.
    view = Utils.findRequiredView(source, R.id.coll_msg_money_unit_tv, "field 'moneyUnit' and method 'onClickListener'");
    target.moneyUnit = Utils.castView(view, R.id.coll_msg_money_unit_tv, "field 'moneyUnit'", TextView.class);
    moneyUnitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    target.gprsTv = Utils.findRequiredViewAsType(source, R.id.coll_msg3, "field 'gprsTv'", TextView.class);
    target.paramGprsLayout = Utils.findRequiredViewAsType(source, R.id.param_gprs_layout, "field 'paramGprsLayout'", LinearLayout.class);
    // From here on the row layouts are bound only for their clicks; the target has no field for
    // them, so the field in this class is the only reference kept to them.
    view = Utils.findRequiredView(source, R.id.timezone_layout, "method 'onClickListener'");
    timezoneLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    // The design power, price, address, installer, install date and region rows all use the same
    // handler; the activity tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.design_power_layout, "method 'onClickListener'");
    designPowerLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.elec_sale_price_layout, "method 'onClickListener'");
    elecSalePriceLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.elec_price_layout, "method 'onClickListener'");
    elecPriceLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.elec_price_buy_layout, "method 'onClickListener'");
    elecPriceBuyLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.msg_address_layout, "method 'onClickListener'");
    msgAddressLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.installer_layout, "method 'onClickListener'");
    installerLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.install_date_layout, "method 'onClickListener'");
    installDateLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.msg_country_layout, "method 'onClickListener'");
    msgCountryLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    // The id spelling "provice" is used as it stands in the layout and the field name, so both
    // must change together if renamed.
    view = Utils.findRequiredView(source, R.id.msg_provice_layout, "method 'onClickListener'");
    msgProviceLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.msg_city_layout, "method 'onClickListener'");
    msgCityLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.msg_area_layout, "method 'onClickListener'");
    msgAreaLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.msg_town_layout, "method 'onClickListener'");
    msgTownLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.msg_village_layout, "method 'onClickListener'");
    msgVillageLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CollectorActivity target = this.target;
    // Calling unbind a second time throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that the guard above trips even if a later step throws.
    this.target = null;

    // After this block any activity code that touches these fields gets a NullPointerException, so
    // the activity must not use its views after unbinding.
    target.titleTv = null;
    target.updateIv = null;
    target.restart = null;
    target.debugging = null;
    target.deleteCollectorBtn = null;
    target.settingIv = null;
    target.collPnTv = null;
    target.collDevTypeTv = null;
    target.collInstallerTv = null;
    target.collInstallDateTv = null;
    target.collCountryTv = null;
    target.collProvinceTv = null;
    target.collCityTv = null;
    target.collAreaTv = null;
    target.collTimezoneTv = null;
    target.collAddressTv = null;
    target.collTypeTv = null;
    target.collBaseParamPnTv = null;
    target.collNameTv = null;
    target.collStatusTv = null;
    target.collVerTv = null;
    target.collDevNumTv = null;
    target.collDevOnlineNumTv = null;
    target.collGprsTv = null;
    target.titleLeftIv = null;
    target.collTownTv = null;
    target.collVillageTv = null;
    target.localLayout = null;
    target.designPowerTv = null;
    target.elecPriceTv = null;
    target.elecBuyPriceTv = null;
    target.elecSalePriceTv = null;
    target.moneyUnit = null;
    target.gprsTv = null;
    target.paramGprsLayout = null;

    // Each listener is an anonymous class that holds the activity, so removing it from the view
    // breaks the reference from the view back to the activity before the stored view is dropped.
    updateIvView.setOnClickListener(null);
    updateIvView = null;
    restartView.setOnClickListener(null);
    restartView = null;
    debuggingView.setOnClickListener(null);
    debuggingView = null;
    deleteCollectorBtnView.setOnClickListener(null);
    deleteCollectorBtnView = null;
    settingIvView.setOnClickListener(null);
    settingIvView = null;
    titleLeftIvView.setOnClickListener(null);
    titleLeftIvView = null;
    moneyUnitView.setOnClickListener(null);
    moneyUnitView = null;
    timezoneLayoutView.setOnClickListener(null);
    timezoneLayoutView = null;
    designPowerLayoutView.setOnClickListener(null);
    designPowerLayoutView = null;
    elecSalePriceLayoutView.setOnClickListener(null);
    elecSalePriceLayoutView = null;
    elecPriceLayoutView.setOnClickListener(null);
    elecPriceLayoutView = null;
    elecPriceBuyLayoutView.setOnClickListener(null);
    elecPriceBuyLayoutView = null;
    msgAddressLayoutView.setOnClickListener(null);
    msgAddressLayoutView = null;
    installerLayoutView.setOnClickListener(null);
    installerLayoutView = null;
    installDateLayoutView.setOnClickListener(null);
    installDateLayoutView = null;
    msgCountryLayoutView.setOnClickListener(null);
    msgCountryLayoutView = null;
    msgProviceLayoutView.setOnClickListener(null);
    msgProviceLayoutView = null;
    msgCityLayoutView.setOnClickListener(null);
    msgCityLayoutView = null;
    msgAreaLayoutView.setOnClickListener(null);
    msgAreaLayoutView = null;
    msgTownLayoutView.setOnClickListener(null);
    msgTownLayoutView = null;
    // The village row is the last of the listener views; any click-bound view added to the
    // constructor needs a matching pair of lines here.
    msgVillageLayoutView.setOnClickListener(null);
    msgVillageLayoutView = null;
  }
}
