/*
 * Base of the data-bound settings dialogs. onCreateView inflates the subclass's layout, binds its
 * view model and keeps the binding, and onViewCreated then calls setUp. One progress dialog is
 * created lazily and reused by showLoading and hideLoading. onDestroyView dismisses it and drops
 * the binding.
 */
package app.calendaraccount

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import app.ui.base.BaseViewModel
import com.velrobex.thailandcalendar.chinese.R

/** Base of the data-bound dialogs of the calendar settings: inflates [getLayoutId] and binds the view model, with a progress dialog. */
abstract class BaseDialogFragment : DialogFragment() {

    var viewDataBinding: ViewDataBinding? = null

    private var progressDialog: ProgressDialog? = null

    abstract fun getLayoutId(): Int

    abstract fun getViewModelBase(): BaseViewModel<*, *>

    /** Called once the view exists. */
    abstract fun setUp()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<ViewDataBinding>(inflater, getLayoutId(), container, false)
        // binding variable id 1 holds the view model
        binding.setVariable(1, getViewModelBase())
        // With the fragment as lifecycle owner, LiveData used in the layout updates the views
        // while the fragment is alive.
        binding.lifecycleOwner = this
        // Applies the bound values at once, so the first frame already shows them.
        binding.executePendingBindings()
        viewDataBinding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUp()
    }

    open fun showLoading() {
        // Without a context, for example after the fragment is detached, nothing is shown.
        val context = context ?: return
        if (progressDialog == null) {
            progressDialog = ProgressDialog(context).apply { setMessage(context.getString(R.string.loading)) }
        }
        progressDialog?.show()
    }

    open fun hideLoading() {
        progressDialog?.dismiss()
    }

    override fun onDestroyView() {
        // Dismisses before the view goes away, so the progress dialog does not outlive the screen,
        // then releases the binding.
        hideLoading()
        viewDataBinding = null
        super.onDestroyView()
    }
}
