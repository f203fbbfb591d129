/*
 * Turns inflated layout views into their binding objects for this module, and maps between layout
 * tags, layout ids and binding-variable names. A caller passes a view and a layout resource id;
 * the id is narrowed to a small local number through a sparse table, and a switch on that number
 * compares the root view's tag string to choose which binding class to build. The same tag strings
 * are mapped back to layout ids by getLayoutId, and two variable ids are mapped to names by
 * convertBrIdToString. For a layout id this module does not register, the lookups answer null or
 * 0, leaving it to the three mappers listed by collectDependencies. All tables are filled in
 * static initializers, and the shown methods only read them.
 */
package com.velrobex.yunocalendar;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.velrobex.thailandcalendar.chinese.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.databinding.AccountDeleteBinding;
import databinding.AirportItemBinding;
import databinding.AirportSearchBinding;
import databinding.AlmanacBinding;
import databinding.AlmanacDetailsDialogBinding;
import databinding.AzanDialogBinding;
import databinding.CalendarAccountDialogBinding;
import databinding.CalendarAccountItemBinding;
import databinding.CalendarEventsBinding;
import databinding.CalendarEventsLandBinding;
import databinding.CalendarNotesHeaderBinding;
import databinding.ChangePasswordBinding;
import databinding.CometariAirportItemBinding;
import databinding.DiscoveryDetailsBinding;
import databinding.DiscoveryImageItemBinding;
import databinding.DiscoveryListBinding;
import databinding.DiscoveryListItemBinding;
import databinding.DiscoverySearchBinding;
import databinding.DiscoverySimplifiedFooterBinding;
import databinding.DiscoverySimplifiedHeaderBinding;
import databinding.DiscoverySimplifiedItemBinding;
import databinding.ExhibitionItemBinding;
import databinding.ExhibitionListBinding;
import databinding.FlightSearchBinding;
import databinding.LoginBinding;
import app.databinding.LoginEmailBinding;
import databinding.NcCalendarEventItemBinding;
import databinding.NcCalendarEventSeparatorBinding;
import app.databinding.NotificationDialogBinding;
import databinding.OnBoardingBinding;
import databinding.PhotoViewPagerBinding;
import databinding.ReferralBinding;
import databinding.ReferralFormBinding;
import databinding.RegionAdditionalInfoRegionPickerBinding;
import databinding.RegionAdditionalInfoZonePickerBinding;
import databinding.RegistrationBinding;
import databinding.SolarTermHeaderBinding;
import databinding.SolarTermItemBinding;
import databinding.SolarTermsBinding;
import databinding.SplashBinding;
import databinding.VerifyAccountBinding;
import databinding.YunoLunarDisplayBinding;

/**
 * Instances hold no fields of their own, and every method reads only the static tables, so any
 * instance answers every call the same way.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout numbers run from 1 to 41 with no gaps or repeats. 0 is left unused because
   * SparseIntArray.get returns 0 for an absent key, and getDataBinder treats anything not above 0
   * as a layout it does not handle. A new layout needs an unused number here, an entry in
   * INTERNAL_LAYOUT_ID_LOOKUP, a case in the switch and a tag in InnerLayoutIdLookup.
   */
  private static final int LAYOUT_ACTIVITYACCOUNT = 1;

  private static final int LAYOUT_ACTIVITYAIRPORTSEARCH = 2;

  private static final int LAYOUT_ACTIVITYALMANAC = 3;

  /**
   * This single number covers two layout variants, the default one and the landscape one, which
   * the switch tells apart by their tags.
   */
  private static final int LAYOUT_ACTIVITYCALENDAREVENTS = 4;

  private static final int LAYOUT_ACTIVITYCHANGEPASSWORD = 5;

  private static final int LAYOUT_ACTIVITYDISCOVERYDETAILS = 6;

  private static final int LAYOUT_ACTIVITYDISCOVERYLIST = 7;

  private static final int LAYOUT_ACTIVITYDISCOVERYSEARCH = 8;

  private static final int LAYOUT_ACTIVITYFLIGHTSEARCH = 9;

  private static final int LAYOUT_ACTIVITYLOGIN = 10;

  private static final int LAYOUT_ACTIVITYLOGINEMAIL = 11;

  private static final int LAYOUT_ACTIVITYONBOARDING = 12;

  private static final int LAYOUT_ACTIVITYPHOTOVIEWPAGER = 13;

  private static final int LAYOUT_ACTIVITYREFERRAL = 14;

  private static final int LAYOUT_ACTIVITYREFERRALFORM = 15;

  private static final int LAYOUT_ACTIVITYREGIONADDITIONALINFOREGIONPICKER = 16;

  private static final int LAYOUT_ACTIVITYREGIONADDITIONALINFOZONEPICKER = 17;

  private static final int LAYOUT_ACTIVITYREGISTRATION = 18;

  private static final int LAYOUT_ACTIVITYSOLARTERMS = 19;

  private static final int LAYOUT_ACTIVITYSPLASH = 20;

  private static final int LAYOUT_ACTIVITYVERIFYACCOUNT = 21;

  private static final int LAYOUT_DIALOGFRAGMENTALMANACDETAILS = 22;

  private static final int LAYOUT_DIALOGFRAGMENTAZAN = 23;

  private static final int LAYOUT_DIALOGFRAGMENTCALENDARACCOUNT = 24;

  private static final int LAYOUT_DIALOGFRAGMENTNOTIFICATION = 25;

  private static final int LAYOUT_FRAGMENTDISCOVERYLISTITEM = 26;

  private static final int LAYOUT_FRAGMENTEXHIBITIONLIST = 27;

  private static final int LAYOUT_FRAGMENTYUNOLUNARDISPLAY = 28;

  private static final int LAYOUT_ITEMAIRPORT = 29;

  private static final int LAYOUT_ITEMCALENDARACCOUNT = 30;

  private static final int LAYOUT_ITEMCALENDARNOTES2HEADER = 31;

  private static final int LAYOUT_ITEMCOMETARIAIRPORT = 32;

  private static final int LAYOUT_ITEMDISCOVERYIMAGE = 33;

  private static final int LAYOUT_ITEMDISCOVERYSIMPLIFIED = 34;

  private static final int LAYOUT_ITEMDISCOVERYSIMPLIFIEDFOOTER = 35;

  private static final int LAYOUT_ITEMDISCOVERYSIMPLIFIEDHEADER = 36;

  private static final int LAYOUT_ITEMEXHIBITION = 37;

  private static final int LAYOUT_ITEMNCCALENDAREVENT = 38;

  private static final int LAYOUT_ITEMNCCALENDAREVENTSEPARATOR = 39;

  private static final int LAYOUT_ITEMSOLARTERM = 40;

  /**
   * This is the highest local number, 41, which equals the capacity given to
   * INTERNAL_LAYOUT_ID_LOOKUP below.
   */
  private static final int LAYOUT_ITEMSOLARTERMHEADER = 41;

  /**
   * Maps each R.layout id to one of the local numbers above, so its 41 entries exactly fill the
   * initial capacity. A key that is absent reads back as 0.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(41);

  static {
    // The table is filled in this static block when the class is first loaded, so it is complete
    // before any getDataBinder call can read it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_account, LAYOUT_ACTIVITYACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_airport_search, LAYOUT_ACTIVITYAIRPORTSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_almanac, LAYOUT_ACTIVITYALMANAC);
    // activity_calendar_events gets one entry even though it has a portrait and a landscape
    // variant, because both variants share the same R.layout id.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_calendar_events, LAYOUT_ACTIVITYCALENDAREVENTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_change_password, LAYOUT_ACTIVITYCHANGEPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_discovery_details, LAYOUT_ACTIVITYDISCOVERYDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_discovery_list, LAYOUT_ACTIVITYDISCOVERYLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_discovery_search, LAYOUT_ACTIVITYDISCOVERYSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_flight_search, LAYOUT_ACTIVITYFLIGHTSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login_email, LAYOUT_ACTIVITYLOGINEMAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_on_boarding, LAYOUT_ACTIVITYONBOARDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_photo_view_pager, LAYOUT_ACTIVITYPHOTOVIEWPAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_referral, LAYOUT_ACTIVITYREFERRAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_referral_form, LAYOUT_ACTIVITYREFERRALFORM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_region_additional_info_region_picker, LAYOUT_ACTIVITYREGIONADDITIONALINFOREGIONPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_region_additional_info_zone_picker, LAYOUT_ACTIVITYREGIONADDITIONALINFOZONEPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_registration, LAYOUT_ACTIVITYREGISTRATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_solar_terms, LAYOUT_ACTIVITYSOLARTERMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_verify_account, LAYOUT_ACTIVITYVERIFYACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_fragment_almanac_details, LAYOUT_DIALOGFRAGMENTALMANACDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_fragment_azan, LAYOUT_DIALOGFRAGMENTAZAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_fragment_calendar_account, LAYOUT_DIALOGFRAGMENTCALENDARACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_fragment_notification, LAYOUT_DIALOGFRAGMENTNOTIFICATION);
    // Fragment and dialog layouts go through the same table and tag check as activity layouts;
    // nothing in this mapper depends on which kind of component inflates the layout.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_discovery_list_item, LAYOUT_FRAGMENTDISCOVERYLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_exhibition_list, LAYOUT_FRAGMENTEXHIBITIONLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_yuno_lunar_display, LAYOUT_FRAGMENTYUNOLUNARDISPLAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_airport, LAYOUT_ITEMAIRPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_calendar_account, LAYOUT_ITEMCALENDARACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_calendar_notes_2_header, LAYOUT_ITEMCALENDARNOTES2HEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_cometari_airport, LAYOUT_ITEMCOMETARIAIRPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_discovery_image, LAYOUT_ITEMDISCOVERYIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_discovery_simplified, LAYOUT_ITEMDISCOVERYSIMPLIFIED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_discovery_simplified_footer, LAYOUT_ITEMDISCOVERYSIMPLIFIEDFOOTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_discovery_simplified_header, LAYOUT_ITEMDISCOVERYSIMPLIFIEDHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_exhibition, LAYOUT_ITEMEXHIBITION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_nc_calendar_event, LAYOUT_ITEMNCCALENDAREVENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_nc_calendar_event_separator, LAYOUT_ITEMNCCALENDAREVENTSEPARATOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_solar_term, LAYOUT_ITEMSOLARTERM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_solar_term_header, LAYOUT_ITEMSOLARTERMHEADER);
  }

  /**
   * Returns a new list on each call holding three other mappers: the library's base adapters
   * mapper and the mappers of two other modules. Layouts this mapper answers with null or 0 can be
   * resolved by them. The capacity of 3 matches the three adds.
   */
  @Override
  public final List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.velrobex.almanac_ui.DataBinderMapperImpl());
    result.add(new com.velrobex.yunolibrary.DataBinderMapperImpl());
    return result;
  }

  /**
   * Builds the binding for a single root view. For example, layoutId
   * R.layout.activity_calendar_events looks up local number 4 and the view's tag is read. A tag of
   * "layout-land/activity_calendar_events_0" fails the first comparison and matches the second,
   * which gives a CalendarEventsLandBinding. A layout id that is not in the table yields 0 and
   * falls through to return null.
   */
  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // localizedLayoutId is one of the numbers 1 to 41 from the constants above, or 0 for any id
    // this module does not register.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only registered ids pass this test. Other ids skip the tag check entirely, so a view from
    // another module that has no tag does not throw here.
    if(localizedLayoutId > 0) {
      // The tag names the layout folder variant that produced the view. Without it the variant
      // cannot be chosen, so a missing tag on a registered layout throws instead of returning
      // null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYACCOUNT: {
          // The literal is the receiver of equals, so a tag that is not a String simply fails the
          // comparison and reaches the IllegalArgumentException below, with no ClassCastException.
          if ("layout/activity_account_0".equals(tag)) {
            // Binding class names do not always follow the layout name, as here with
            // activity_account. Renaming either side means updating this case and its import.
            return new AccountDeleteBinding(component, view);
          }
          // A known layout id paired with an unexpected tag throws, reporting the tag received. It
          // does not return null, which would send the caller on to another mapper.
          throw new IllegalArgumentException("The tag for activity_account is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYAIRPORTSEARCH: {
          if ("layout/activity_airport_search_0".equals(tag)) {
            return new AirportSearchBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_airport_search is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYALMANAC: {
          if ("layout/activity_almanac_0".equals(tag)) {
            return new AlmanacBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_almanac is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCALENDAREVENTS: {
          // The two calendar events tags differ, so at most one of these two checks can match, and
          // their order does not change the result.
          if ("layout/activity_calendar_events_0".equals(tag)) {
            return new CalendarEventsBinding(component, view);
          }
          // The landscape variant has its own binding class while sharing local number 4. Adding
          // another qualified folder for this layout needs a further tag check here and a matching
          // entry in InnerLayoutIdLookup.
          if ("layout-land/activity_calendar_events_0".equals(tag)) {
            return new CalendarEventsLandBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_calendar_events is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHANGEPASSWORD: {
          if ("layout/activity_change_password_0".equals(tag)) {
            return new ChangePasswordBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_change_password is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDISCOVERYDETAILS: {
          if ("layout/activity_discovery_details_0".equals(tag)) {
            return new DiscoveryDetailsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_discovery_details is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDISCOVERYLIST: {
          if ("layout/activity_discovery_list_0".equals(tag)) {
            return new DiscoveryListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_discovery_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDISCOVERYSEARCH: {
          if ("layout/activity_discovery_search_0".equals(tag)) {
            return new DiscoverySearchBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_discovery_search is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFLIGHTSEARCH: {
          if ("layout/activity_flight_search_0".equals(tag)) {
            return new FlightSearchBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_flight_search is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGIN: {
          if ("layout/activity_login_0".equals(tag)) {
            return new LoginBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGINEMAIL: {
          if ("layout/activity_login_email_0".equals(tag)) {
            return new LoginEmailBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login_email is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYONBOARDING: {
          if ("layout/activity_on_boarding_0".equals(tag)) {
            return new OnBoardingBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_on_boarding is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPHOTOVIEWPAGER: {
          if ("layout/activity_photo_view_pager_0".equals(tag)) {
            return new PhotoViewPagerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_photo_view_pager is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREFERRAL: {
          if ("layout/activity_referral_0".equals(tag)) {
            return new ReferralBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_referral is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREFERRALFORM: {
          if ("layout/activity_referral_form_0".equals(tag)) {
            return new ReferralFormBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_referral_form is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREGIONADDITIONALINFOREGIONPICKER: {
          if ("layout/activity_region_additional_info_region_picker_0".equals(tag)) {
            return new RegionAdditionalInfoRegionPickerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_region_additional_info_region_picker is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREGIONADDITIONALINFOZONEPICKER: {
          if ("layout/activity_region_additional_info_zone_picker_0".equals(tag)) {
            return new RegionAdditionalInfoZonePickerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_region_additional_info_zone_picker is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREGISTRATION: {
          if ("layout/activity_registration_0".equals(tag)) {
            return new RegistrationBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_registration is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSOLARTERMS: {
          if ("layout/activity_solar_terms_0".equals(tag)) {
            return new SolarTermsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_solar_terms is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPLASH: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new SplashBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVERIFYACCOUNT: {
          if ("layout/activity_verify_account_0".equals(tag)) {
            return new VerifyAccountBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_verify_account is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGFRAGMENTALMANACDETAILS: {
          if ("layout/dialog_fragment_almanac_details_0".equals(tag)) {
            return new AlmanacDetailsDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_fragment_almanac_details is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGFRAGMENTAZAN: {
          if ("layout/dialog_fragment_azan_0".equals(tag)) {
            return new AzanDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_fragment_azan is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGFRAGMENTCALENDARACCOUNT: {
          if ("layout/dialog_fragment_calendar_account_0".equals(tag)) {
            return new CalendarAccountDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_fragment_calendar_account is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGFRAGMENTNOTIFICATION: {
          if ("layout/dialog_fragment_notification_0".equals(tag)) {
            // NotificationDialogBinding, like AccountDeleteBinding and LoginEmailBinding, is
            // imported from a different package than the other binding classes, so moving binding
            // classes means checking each import.
            return new NotificationDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_fragment_notification is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDISCOVERYLISTITEM: {
          if ("layout/fragment_discovery_list_item_0".equals(tag)) {
            return new DiscoveryListItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_discovery_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEXHIBITIONLIST: {
          if ("layout/fragment_exhibition_list_0".equals(tag)) {
            return new ExhibitionListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_exhibition_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTYUNOLUNARDISPLAY: {
          if ("layout/fragment_yuno_lunar_display_0".equals(tag)) {
            return new YunoLunarDisplayBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_yuno_lunar_display is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMAIRPORT: {
          if ("layout/item_airport_0".equals(tag)) {
            return new AirportItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_airport is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCALENDARACCOUNT: {
          if ("layout/item_calendar_account_0".equals(tag)) {
            return new CalendarAccountItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_calendar_account is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCALENDARNOTES2HEADER: {
          if ("layout/item_calendar_notes_2_header_0".equals(tag)) {
            return new CalendarNotesHeaderBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_calendar_notes_2_header is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCOMETARIAIRPORT: {
          if ("layout/item_cometari_airport_0".equals(tag)) {
            return new CometariAirportItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_cometari_airport is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDISCOVERYIMAGE: {
          if ("layout/item_discovery_image_0".equals(tag)) {
            return new DiscoveryImageItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_discovery_image is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDISCOVERYSIMPLIFIED: {
          if ("layout/item_discovery_simplified_0".equals(tag)) {
            return new DiscoverySimplifiedItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_discovery_simplified is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDISCOVERYSIMPLIFIEDFOOTER: {
          if ("layout/item_discovery_simplified_footer_0".equals(tag)) {
            return new DiscoverySimplifiedFooterBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_discovery_simplified_footer is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDISCOVERYSIMPLIFIEDHEADER: {
          if ("layout/item_discovery_simplified_header_0".equals(tag)) {
            return new DiscoverySimplifiedHeaderBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_discovery_simplified_header is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMEXHIBITION: {
          if ("layout/item_exhibition_0".equals(tag)) {
            return new ExhibitionItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_exhibition is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNCCALENDAREVENT: {
          if ("layout/item_nc_calendar_event_0".equals(tag)) {
            return new NcCalendarEventItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_nc_calendar_event is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNCCALENDAREVENTSEPARATOR: {
          if ("layout/item_nc_calendar_event_separator_0".equals(tag)) {
            return new NcCalendarEventSeparatorBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_nc_calendar_event_separator is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSOLARTERM: {
          if ("layout/item_solar_term_0".equals(tag)) {
            return new SolarTermItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_solar_term is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSOLARTERMHEADER: {
          if ("layout/item_solar_term_header_0".equals(tag)) {
            // The switch has no default branch. A positive number with no case would leave the
            // switch and return null, so the constants, the table and the cases must stay in step.
            return new SolarTermHeaderBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_solar_term_header is invalid. Received: " + tag);
        }
      }
    }
    // Reached for ids not in the table, or for a positive number without a case. Null tells the
    // caller to try a dependency mapper.
    return null;
  }

  /**
   * Overload for a layout whose root inflates into several views, where the first view carries the
   * tag. No case here builds a binding, so the only outcomes are null, or an exception when a
   * registered layout's first view has no tag.
   */
  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // An empty array is answered before views[0] is read, because reading it would throw
    // ArrayIndexOutOfBoundsException.
    if(views.length == 0) {
      return null;
    }
    // This is the same lookup as in the single-view overload: an unknown id gives 0 and goes
    // straight to the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // As in the single-view overload, a registered layout whose first view lacks a tag throws.
      // Any tag value, including one of the strings handled above, leads to null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverses the tag scheme, mapping a tag string to its R.layout id, or to 0 when the tag is null
   * or unknown. Both calendar events tags give the same result:
   * "layout-land/activity_calendar_events_0" and "layout/activity_calendar_events_0" each return
   * R.layout.activity_calendar_events.
   */
  @Override
  public int getLayoutId(String tag) {
    // Checked before the map is touched, so a null tag returns 0 without loading the nested lookup
    // class.
    if (tag == null) {
      return 0;
    }
    // The first access to InnerLayoutIdLookup.sKeys runs that nested class's static initializer,
    // so the tag map is built on the first call with a non-null tag.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Returning tmpVal directly would unbox a null Integer and throw NullPointerException for an
    // unknown tag. The conditional maps that case to 0 instead.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a binding-variable id to its name: 0 gives "_all" and 1 gives "viewModel".
   * SparseArray.get returns null for any other id, and that null is returned unchanged.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Holds the variable names in a nested class, so the array is built only when
   * convertBrIdToString first reads it.
   */
  private static class InnerBrLookup {
    /**
     * The capacity of 2 matches the two entries put below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewModel");
    }
  }

  /**
   * Tag-to-layout-id map. Like InnerBrLookup, it is initialized only on first use.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Holds 42 entries: one per local layout number plus the extra landscape tag for
     * activity_calendar_events. With HashMap's default load factor of 0.75, an initial capacity of
     * 42 gives 64 buckets and a resize threshold of 48, so all 42 puts fit without rehashing.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(42);

    static {
      // Each key must match, character for character, the string the corresponding switch case in
      // getDataBinder compares against. A mismatch makes getLayoutId accept a tag that
      // getDataBinder rejects, or the reverse.
      sKeys.put("layout/activity_account_0", R.layout.activity_account);
      sKeys.put("layout/activity_airport_search_0", R.layout.activity_airport_search);
      sKeys.put("layout/activity_almanac_0", R.layout.activity_almanac);
      // This entry and the next map two tags to the same layout id, so the map is many-to-one and
      // cannot be inverted to recover a tag from an id.
      sKeys.put("layout/activity_calendar_events_0", R.layout.activity_calendar_events);
      sKeys.put("layout-land/activity_calendar_events_0", R.layout.activity_calendar_events);
      sKeys.put("layout/activity_change_password_0", R.layout.activity_change_password);
      sKeys.put("layout/activity_discovery_details_0", R.layout.activity_discovery_details);
      sKeys.put("layout/activity_discovery_list_0", R.layout.activity_discovery_list);
      sKeys.put("layout/activity_discovery_search_0", R.layout.activity_discovery_search);
      sKeys.put("layout/activity_flight_search_0", R.layout.activity_flight_search);
      sKeys.put("layout/activity_login_0", R.layout.activity_login);
      sKeys.put("layout/activity_login_email_0", R.layout.activity_login_email);
      sKeys.put("layout/activity_on_boarding_0", R.layout.activity_on_boarding);
      sKeys.put("layout/activity_photo_view_pager_0", R.layout.activity_photo_view_pager);
      sKeys.put("layout/activity_referral_0", R.layout.activity_referral);
      sKeys.put("layout/activity_referral_form_0", R.layout.activity_referral_form);
      sKeys.put("layout/activity_region_additional_info_region_picker_0", R.layout.activity_region_additional_info_region_picker);
      sKeys.put("layout/activity_region_additional_info_zone_picker_0", R.layout.activity_region_additional_info_zone_picker);
      sKeys.put("layout/activity_registration_0", R.layout.activity_registration);
      sKeys.put("layout/activity_solar_terms_0", R.layout.activity_solar_terms);
      sKeys.put("layout/activity_splash_0", R.layout.activity_splash);
      sKeys.put("layout/activity_verify_account_0", R.layout.activity_verify_account);
      sKeys.put("layout/dialog_fragment_almanac_details_0", R.layout.dialog_fragment_almanac_details);
      sKeys.put("layout/dialog_fragment_azan_0", R.layout.dialog_fragment_azan);
      sKeys.put("layout/dialog_fragment_calendar_account_0", R.layout.dialog_fragment_calendar_account);
      sKeys.put("layout/dialog_fragment_notification_0", R.layout.dialog_fragment_notification);
      sKeys.put("layout/fragment_discovery_list_item_0", R.layout.fragment_discovery_list_item);
      sKeys.put("layout/fragment_exhibition_list_0", R.layout.fragment_exhibition_list);
      sKeys.put("layout/fragment_yuno_lunar_display_0", R.layout.fragment_yuno_lunar_display);
      sKeys.put("layout/item_airport_0", R.layout.item_airport);
      sKeys.put("layout/item_calendar_account_0", R.layout.item_calendar_account);
      sKeys.put("layout/item_calendar_notes_2_header_0", R.layout.item_calendar_notes_2_header);
      sKeys.put("layout/item_cometari_airport_0", R.layout.item_cometari_airport);
      sKeys.put("layout/item_discovery_image_0", R.layout.item_discovery_image);
      sKeys.put("layout/item_discovery_simplified_0", R.layout.item_discovery_simplified);
      sKeys.put("layout/item_discovery_simplified_footer_0", R.layout.item_discovery_simplified_footer);
      sKeys.put("layout/item_discovery_simplified_header_0", R.layout.item_discovery_simplified_header);
      sKeys.put("layout/item_exhibition_0", R.layout.item_exhibition);
      sKeys.put("layout/item_nc_calendar_event_0", R.layout.item_nc_calendar_event);
      sKeys.put("layout/item_nc_calendar_event_separator_0", R.layout.item_nc_calendar_event_separator);
      sKeys.put("layout/item_solar_term_0", R.layout.item_solar_term);
      sKeys.put("layout/item_solar_term_header_0", R.layout.item_solar_term_header);
    }
  }
}
