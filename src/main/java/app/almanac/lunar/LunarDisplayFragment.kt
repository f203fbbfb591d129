/*
 * Shows the lunar almanac for one date in a Hilt-injected fragment whose layout and binding come
 * from its base class. The date comes in as a formatted string argument from newInstance and is
 * parsed back in onCreateView. It is then handed to the view model, after the view model's lunar
 * display has been set up for the app language and the device locale. The view model calls back
 * into the fragment through the navigator set in onCreate. The fragment forwards date navigation
 * and date-picker requests to the hosting activity and opens detail dialogs in its child fragment
 * manager.
 */
package app.almanac.lunar

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import section.DetailSection as AlmanacDetailItem
import app.calendar.util.CalendarUtils
import databinding.YunoLunarDisplayBinding as FragmentYunoLunarDisplayBinding
import app.ui.base.BaseViewModel
import logging.AppLogger as Logger
import com.otaliastudios.zoom.ZoomLayout
import com.velrobex.thailandcalendar.chinese.R
import navigation.AlmanacNavigator as AlmanacActivity
import com.velrobex.yunocalendar.revamp.ui.almanac.details.AlmanacDetailsDialogFragment
import com.velrobex.yunocalendar.revamp.ui.almanac.yunolunardisplay.YunoLunarDisplayViewModel
import java.util.Calendar
import java.util.Locale

@AndroidEntryPoint(BaseFragment::class)
class LunarDisplayFragment : Hilt_LunarDisplayFragment(), LunarDisplayCallbacks {

    //View Models
    val viewModel: YunoLunarDisplayViewModel by viewModels()

    @JvmField var binding: FragmentYunoLunarDisplayBinding? = null
    private var selectedDate: Calendar? = null
    @JvmField var zoomLayout: ZoomLayout? = null
    @JvmField var isLoaded = false

    companion object {

        fun newInstance(selectedDate: Calendar) =
            LunarDisplayFragment().apply {
                arguments = Bundle().apply {
                    // The date is stored with the same year_month_day pattern that onCreateView
                    // parses, so the two patterns must stay identical.
                    putString("DATE", CalendarUtils.format(selectedDate.time, "yyyy_MM_dd"))
                }
            }
    }

    /**
     * This assumes the host activity is an AlmanacActivity; any other host makes the cast throw.
     */
    override fun onAlmanacBack() {
        (activity as AlmanacActivity).selectNextDate()
    }

    override fun onCloseButtonClicked() {
        (activity as AlmanacActivity).selectPreviousDate()
    }


    override fun resetZoom() {
        // Posting defers the zoom setup until the root view's message queue runs, after the
        // current layout pass; with no binding, nothing is posted.
        binding?.root?.post(ZoomLayoutSetup(this))
    }


    override fun updateCalendarDisplay(calendar: Calendar, locale: Locale) {
        (activity as AlmanacActivity).showDatePicker(calendar, locale)
    }

    override fun getBaseViewModel(): BaseViewModel<*, *> = viewModel

    override fun setUp() {
        // Nothing to set up for this screen
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The navigator is registered here, before onCreateView, so callbacks triggered by
        // updateDate there reach this fragment.
        viewModel.navigator = this
    }

    var dialogCount = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = super.onCreateView(inflater, container, savedInstanceState)
        // The base onCreateView creates viewDataBinding, so that call must run before this cast.
        binding = viewDataBinding as FragmentYunoLunarDisplayBinding?
        selectedDate = Calendar.getInstance()
        // A missing or empty DATE argument leaves selectedDate at the current time.
        val dateString = arguments?.getString("DATE", "") ?: ""
        if (!TextUtils.isEmpty(dateString)) {
            selectedDate!!.time = CalendarUtils.parse(dateString, "yyyy_MM_dd")
        }
        // Configure the lunar display for the app language and the device locale
        val model = viewModel
        Logger.debug("YunoLunarDisplayViewModel init")
        val language = model.dataManager.getAppLanguage()
        val isTraditionalChinese = language.equals("zh_tw", ignoreCase = true)
        val lunarDisplay = model.lunarDisplay
        val locale = Locale.getDefault()
        val isEnglish = language.equals("en", ignoreCase = true)
        val displayListener = model.displayListener
        lunarDisplay.language = language
        lunarDisplay.chineseVariant = "zh"
        // Only an app language of zh_tw, compared ignoring case, selects the zhtw variant; every
        // other language keeps zh.
        if (isTraditionalChinese) {
            lunarDisplay.chineseVariant = "zhtw"
        }
        lunarDisplay.locale = locale
        lunarDisplay.secondaryLocale = locale
        // Chinese device locales pair with English as the secondary locale; for example, zh_TW
        // gives a secondary locale of English, while en_US keeps en_US for both.
        if (locale.language.contains("zh")) {
            lunarDisplay.secondaryLocale = Locale.ENGLISH
        }
        lunarDisplay.isEnglish = isEnglish
        lunarDisplay.listener = displayListener
        // This runs last so the first date update renders with the language and locale settings
        // above.
        viewModel.updateDate(selectedDate, true)

        return v
    }

    override fun showDetailsDialog(
        title: String,
        description: String,
        details: ArrayList<AlmanacDetailItem>?
    ) {
        // Counts every dialog opened from this fragment; the count is never reset here.
        dialogCount++
        AlmanacDetailsDialogFragment.show(
            childFragmentManager,
            title,
            description,
            details
        )
    }

    override fun showSimpleDetailsDialog(title: String, details: ArrayList<AlmanacDetailItem>?) {
        dialogCount++
        AlmanacDetailsDialogFragment.show(
            childFragmentManager,
            title,
            "",
            details
        )
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_yuno_lunar_display
    }
}
