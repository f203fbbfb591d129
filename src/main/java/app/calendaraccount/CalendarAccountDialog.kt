/*
 * Shows a dialog that lists calendar accounts from an activity-scoped view model and lets the user
 * toggle each account's visibility and pick or reset its color. Each edit writes the changed
 * account back into the view model's accounts list and reassigns the LiveData, and the view
 * observes that list through AccountsObserver. In onCreate the dialog registers itself as
 * calendarAccountBaseFragment, so item clicks routed through the view model reach showColorPicker
 * here; onDestroy removes that registration. The companion show() is the entry point, and it
 * attaches the caller's dismiss listener only after the show transaction has run.
 */
package app.calendaraccount

import adapter.BaseRecyclerAdapter
import app.ui.accounts.CalendarAccountAdapter
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.base.BaseViewModel
import com.jaredrummler.android.colorpicker.ColorPickerDialog
import com.velrobex.calendar2u.data.model.NcCalendarAccount
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.ui.calendaraccount.CalendarAccountViewModel
import databinding.CalendarAccountDialogBinding as DialogFragmentCalendarAccountBinding
import kotlinx.coroutines.launch
import logging.AppLogger

class CalendarAccountDialog : BaseDialogFragment(), AccountDialogListener {

    /**
     * activityViewModels scopes this to the hosting activity, so the account list and the
     * calendarAccountBaseFragment reference are shared with anything else in that activity using
     * the same view model.
     */
    @get:JvmName("getCalendarAccountViewModel") private val viewModel: CalendarAccountViewModel by activityViewModels()
    private var binding: DialogFragmentCalendarAccountBinding? = null

    /**
     * Starts empty and is attached to the RecyclerView in onViewCreated, which is also where the
     * accounts list starts being observed.
     */
    private val adapter = CalendarAccountAdapter(ArrayList<NcCalendarAccount>())

    private val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

    override fun getLayoutId(): Int {
        return R.layout.dialog_fragment_calendar_account
    }

    /**
     * Each edit handler changes the clicked account, stores it back at the same position and
     * reassigns accounts.value, which makes LiveData notify its active observers even though the
     * list instance is the same. The !! means accounts must already hold a list.
     */
    private val listener: BaseRecyclerAdapter.Listener<NcCalendarAccount> =
        object : BaseRecyclerAdapter.Listener<NcCalendarAccount> {

            override fun onItemClick(position: Int, data: NcCalendarAccount) {
                // This goes through the view model instead of calling showColorPicker directly, so
                // it reaches this dialog only while the onCreate registration is in place, and it
                // does nothing while the reference is null.
                getViewModel().calendarAccountBaseFragment?.showColorPicker(position, data)
            }

            override fun onVisibilityChanged(data: NcCalendarAccount, position: Int, visible: Boolean) {
                val model = getViewModel()
                data.isSelectedByUser = visible
                val list = model.accounts.value!!
                list[position] = data
                model.accounts.value = list
            }

            override fun onColorReset(position: Int, data: NcCalendarAccount) {
                val model = getViewModel()
                // Zero means there is no user color, so showColorPicker falls back to
                // originalCalendarColor.
                data.userDefinedCalendarColor = 0
                val list = model.accounts.value!!
                list[position] = data
                model.accounts.value = list
            }

            override fun onEmptyClick() {

            }
        }

    override fun showColorPicker(position: Int, data: NcCalendarAccount) {
        // For example, a userDefinedCalendarColor of 0 with an originalCalendarColor of 0xFF2196F3
        // opens the picker on 0xFF2196F3, while any non-zero user color is used as it stands.
        val colorInt = if (data.userDefinedCalendarColor == 0) data.originalCalendarColor else data.userDefinedCalendarColor
        val dialog = ColorPickerDialog.newBuilder()
            .setColor(colorInt)
            .create()
        // ColorCallback receives this dialog, the account and its position, and the picked color
        // is handled there rather than here.
        dialog.setColorPickerDialogListener(ColorCallback(this,data,position))
        dialog.show(parentFragmentManager,"colorPicker")
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        binding!!.recyclerView.layoutManager = layoutManager
        binding!!.recyclerView.adapter = adapter
        adapter.listener = listener
        // The observer is bound to viewLifecycleOwner, so it stops when the view is destroyed even
        // if the fragment lives on.
        getViewModel().accounts.observe(viewLifecycleOwner, AccountsObserver(this))
        val model = getViewModel()
        model.calendarAccountBaseFragment?.showLoading()
        // LoadAccountsTask runs in viewModelScope, so it is not cancelled with this dialog's view;
        // showLoading is called on the registered fragment just before it starts.
        model.viewModelScope.launch(block = LoadAccountsTask(model))
    }

    override fun dismissSelf(isInstantChange: Boolean) {
        // Clearing the dismiss listener first keeps the listener attached by show() from running
        // for this dismissal.
        if (isInstantChange) {
            dialog!!.setOnDismissListener(null)
        }
        AppLogger.log("dismissSelf()")
        this.dialog!!.dismiss()
        this.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getViewModel().calendarAccountBaseFragment = this
    }

    override fun onDestroy() {
        val model = getViewModel()
        // The identity check stops an older instance being destroyed from unregistering a newer
        // one that already registered in its own onCreate.
        if (model.calendarAccountBaseFragment === this) {
            model.calendarAccountBaseFragment = null
        }
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        showsDialog = false
        // The dialog is not cancelable, so back presses and outside touches don't close it;
        // dismissSelf closes it instead.
        dialog?.setCancelable(false)
        // binding stays null until this point, so the !! uses in onViewCreated depend on
        // onCreateView having run first.
        binding = viewDataBinding as DialogFragmentCalendarAccountBinding?
        return rootView
    }

    override fun getViewModelBase(): BaseViewModel<*, *> {
        return getViewModel()
    }

    override fun setUp() {}

    private fun getViewModel(): CalendarAccountViewModel {
        return viewModel
    }

    companion object {
        fun show(fragmentManager: FragmentManager, listener: DialogInterface.OnDismissListener) {
            try {
                fragmentManager.beginTransaction()
                // The tag check keeps a second copy from opening while an earlier one is still
                // attached.
                if (fragmentManager.findFragmentByTag("CalendarAccountDFragment") != null) {
                    AppLogger.log("Not showing DialogFragment because previous fragment is not dismissed.")
                } else {
                    val calendarAccountDialog = CalendarAccountDialog()
                    calendarAccountDialog.setStyle(
                        DialogFragment.STYLE_NORMAL,
                        R.style.CalendarAccountDialog
                    )
                    calendarAccountDialog.show(fragmentManager, "CalendarAccountDFragment")
                    // Running the pending transaction at once makes dialog exist before the
                    // listener is set; without it dialog could still be null and the ?. would skip
                    // the listener.
                    fragmentManager.executePendingTransactions()
                    calendarAccountDialog.dialog?.setOnDismissListener(listener)
                }
            } catch (e: IllegalStateException) {
                // An IllegalStateException, for example from committing after the state has been
                // saved, is only printed.
                e.printStackTrace()
            }
        }
    }
}
