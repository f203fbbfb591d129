package androidx.databinding;

import android.view.View;

import com.velrobex.thailandcalendar.chinese.R;

import app.databinding.AccountDeleteBinding;
import app.databinding.LoginEmailBinding;
import app.databinding.NotificationDialogBinding;
import databinding.LoginBinding;
import databinding.ActivityRegionAdditionalInfoZonePickerBinding;
import app.binding.EmptyStateWithoutReloadBinding;
import databinding.AirportItemBinding;
import databinding.AirportSearchBinding;
import databinding.CometariAirportItemBinding;
import databinding.FlightSearchBinding;
import databinding.DiscoverySearchBinding;
import databinding.DiscoveryListItemBinding;
import databinding.DiscoveryListBinding;
import databinding.RegionAdditionalInfoRegionPickerBinding;
import databinding.PhotoViewPagerBinding;
import databinding.AlmanacBinding;
import databinding.YunoLunarDisplayBinding;

/** App-level mapper that DataBindingUtil loads by name; it merges the app module's mapper and its dependencies. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    // The app module's full mapper (com.velrobex.yunocalendar.DataBinderMapperImpl) is loaded by
    // name once it is in the build; until then the layouts whose bindings are built map here.
    addMapper(new BuiltLayoutsMapper());
    addMapper(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    addMapper(new com.velrobex.almanac_ui.DataBinderMapperImpl());
    addMapper(new com.velrobex.yunolibrary.DataBinderMapperImpl());
    addMapper("com.velrobex.yunocalendar");
  }

  /** The app's data-bound layouts whose bindings are in the build, each checked by its root tag. */
  private static final class BuiltLayoutsMapper extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
      String name;
      if (layoutId == R.layout.activity_account) {
        name = "activity_account";
      } else if (layoutId == R.layout.activity_login_email) {
        name = "activity_login_email";
      } else if (layoutId == R.layout.dialog_fragment_notification) {
        name = "dialog_fragment_notification";
      } else if (layoutId == R.layout.activity_login) {
        name = "activity_login";
      } else if (layoutId == R.layout.activity_region_additional_info_zone_picker) {
        name = "activity_region_additional_info_zone_picker";
      } else if (layoutId == R.layout.activity_flight_search) {
        name = "activity_flight_search";
      } else if (layoutId == R.layout.activity_airport_search) {
        name = "activity_airport_search";
      } else if (layoutId == R.layout.item_airport) {
        name = "item_airport";
      } else if (layoutId == R.layout.item_cometari_airport) {
        name = "item_cometari_airport";
      } else if (layoutId == R.layout.list_item_empty_view_without_reload) {
        name = "list_item_empty_view_without_reload";
      } else if (layoutId == R.layout.activity_discovery_search) {
        name = "activity_discovery_search";
      } else if (layoutId == R.layout.fragment_discovery_list_item) {
        name = "fragment_discovery_list_item";
      } else if (layoutId == R.layout.activity_discovery_list) {
        name = "activity_discovery_list";
      } else if (layoutId == R.layout.activity_region_additional_info_region_picker) {
        name = "activity_region_additional_info_region_picker";
      } else if (layoutId == R.layout.activity_photo_view_pager) {
        name = "activity_photo_view_pager";
      } else if (layoutId == R.layout.activity_almanac) {
        name = "activity_almanac";
      } else if (layoutId == R.layout.fragment_yuno_lunar_display) {
        name = "fragment_yuno_lunar_display";
      } else if (layoutId == R.layout.activity_solar_terms) {
        name = "activity_solar_terms";
      } else if (layoutId == R.layout.item_solar_term) {
        name = "item_solar_term";
      } else if (layoutId == R.layout.item_solar_term_header) {
        name = "item_solar_term_header";
      } else if (layoutId == R.layout.activity_calendar_events) {
        name = "activity_calendar_events";
      } else if (layoutId == R.layout.item_calendar_account) {
        name = "item_calendar_account";
      } else if (layoutId == R.layout.dialog_fragment_calendar_account) {
        name = "dialog_fragment_calendar_account";
      } else if (layoutId == R.layout.activity_discovery_details) {
        name = "activity_discovery_details";
      } else if (layoutId == R.layout.item_discovery_image) {
        name = "item_discovery_image";
      } else {
        return null;
      }
      Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      if (!("layout/" + name + "_0").equals(tag)) {
        throw new IllegalArgumentException("The tag for " + name + " is invalid. Received: " + tag);
      }
      if (layoutId == R.layout.activity_account) {
        return new AccountDeleteBinding(component, view);
      } else if (layoutId == R.layout.activity_login_email) {
        return new LoginEmailBinding(component, view);
      } else if (layoutId == R.layout.activity_login) {
        return new LoginBinding(component, view);
      } else if (layoutId == R.layout.activity_region_additional_info_zone_picker) {
        return new ActivityRegionAdditionalInfoZonePickerBinding(component, view);
      } else if (layoutId == R.layout.activity_flight_search) {
        return new FlightSearchBinding(component, view);
      } else if (layoutId == R.layout.activity_airport_search) {
        return new AirportSearchBinding(component, view);
      } else if (layoutId == R.layout.item_airport) {
        return new AirportItemBinding(component, view);
      } else if (layoutId == R.layout.item_cometari_airport) {
        return new CometariAirportItemBinding(component, view);
      } else if (layoutId == R.layout.list_item_empty_view_without_reload) {
        return new EmptyStateWithoutReloadBinding(component, view);
      } else if (layoutId == R.layout.activity_discovery_search) {
        return new DiscoverySearchBinding(component, view);
      } else if (layoutId == R.layout.fragment_discovery_list_item) {
        return new DiscoveryListItemBinding(component, view);
      } else if (layoutId == R.layout.activity_discovery_list) {
        return new DiscoveryListBinding(component, view);
      } else if (layoutId == R.layout.activity_region_additional_info_region_picker) {
        return new RegionAdditionalInfoRegionPickerBinding(component, view);
      } else if (layoutId == R.layout.activity_photo_view_pager) {
        return new PhotoViewPagerBinding(component, view);
      } else if (layoutId == R.layout.activity_almanac) {
        return new AlmanacBinding(component, view);
      } else if (layoutId == R.layout.fragment_yuno_lunar_display) {
        return new YunoLunarDisplayBinding(component, view);
      } else if (layoutId == R.layout.activity_solar_terms) {
        return new databinding.SolarTermsBinding(component, view);
      } else if (layoutId == R.layout.item_solar_term) {
        return new databinding.SolarTermItemBinding(component, view);
      } else if (layoutId == R.layout.item_solar_term_header) {
        return new databinding.SolarTermHeaderBinding(component, view);
      } else if (layoutId == R.layout.activity_calendar_events) {
        return new databinding.CalendarEventsBinding(component, view);
      } else if (layoutId == R.layout.item_calendar_account) {
        return new databinding.CalendarAccountItemBinding(component, view);
      } else if (layoutId == R.layout.dialog_fragment_calendar_account) {
        return new databinding.CalendarAccountDialogBinding(component, view);
      } else if (layoutId == R.layout.activity_discovery_details) {
        return new databinding.DiscoveryDetailsBinding(component, view);
      } else if (layoutId == R.layout.item_discovery_image) {
        return new databinding.DiscoveryImageItemBinding(component, view);
      }
      return new NotificationDialogBinding(component, view);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
      return null;
    }

    @Override
    public int getLayoutId(String tag) {
      if ("layout/activity_account_0".equals(tag)) {
        return R.layout.activity_account;
      } else if ("layout/activity_login_email_0".equals(tag)) {
        return R.layout.activity_login_email;
      } else if ("layout/dialog_fragment_notification_0".equals(tag)) {
        return R.layout.dialog_fragment_notification;
      } else if ("layout/activity_login_0".equals(tag)) {
        return R.layout.activity_login;
      } else if ("layout/activity_region_additional_info_zone_picker_0".equals(tag)) {
        return R.layout.activity_region_additional_info_zone_picker;
      } else if ("layout/activity_flight_search_0".equals(tag)) {
        return R.layout.activity_flight_search;
      } else if ("layout/activity_airport_search_0".equals(tag)) {
        return R.layout.activity_airport_search;
      } else if ("layout/item_airport_0".equals(tag)) {
        return R.layout.item_airport;
      } else if ("layout/item_cometari_airport_0".equals(tag)) {
        return R.layout.item_cometari_airport;
      } else if ("layout/list_item_empty_view_without_reload_0".equals(tag)) {
        return R.layout.list_item_empty_view_without_reload;
      } else if ("layout/activity_discovery_search_0".equals(tag)) {
        return R.layout.activity_discovery_search;
      } else if ("layout/fragment_discovery_list_item_0".equals(tag)) {
        return R.layout.fragment_discovery_list_item;
      } else if ("layout/activity_discovery_list_0".equals(tag)) {
        return R.layout.activity_discovery_list;
      } else if ("layout/activity_region_additional_info_region_picker_0".equals(tag)) {
        return R.layout.activity_region_additional_info_region_picker;
      } else if ("layout/activity_photo_view_pager_0".equals(tag)) {
        return R.layout.activity_photo_view_pager;
      } else if ("layout/activity_almanac_0".equals(tag)) {
        return R.layout.activity_almanac;
      } else if ("layout/fragment_yuno_lunar_display_0".equals(tag)) {
        return R.layout.fragment_yuno_lunar_display;
      } else if ("layout/activity_solar_terms_0".equals(tag)) {
        return R.layout.activity_solar_terms;
      } else if ("layout/item_solar_term_0".equals(tag)) {
        return R.layout.item_solar_term;
      } else if ("layout/item_solar_term_header_0".equals(tag)) {
        return R.layout.item_solar_term_header;
      } else if ("layout/activity_calendar_events_0".equals(tag)) {
        return R.layout.activity_calendar_events;
      } else if ("layout/item_calendar_account_0".equals(tag)) {
        return R.layout.item_calendar_account;
      } else if ("layout/dialog_fragment_calendar_account_0".equals(tag)) {
        return R.layout.dialog_fragment_calendar_account;
      } else if ("layout/activity_discovery_details_0".equals(tag)) {
        return R.layout.activity_discovery_details;
      } else if ("layout/item_discovery_image_0".equals(tag)) {
        return R.layout.item_discovery_image;
      }
      return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
      return localId == 0 ? "_all" : localId == 1 ? "viewModel" : null;
    }
  }
}
