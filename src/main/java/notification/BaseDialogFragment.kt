package notification

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import app.ui.base.BaseViewModel

/** Base of the data-bound dialogs: inflates [layoutResId] through data binding and binds [viewModel] to it. */
abstract class BaseDialogFragment : DialogFragment() {

    abstract val layoutResId: Int

    abstract val viewModel: BaseViewModel<*, *>

    /** The binding of the dialog's layout while its view exists. */
    var binding: ViewDataBinding? = null

    /** Called once the layout is bound. */
    abstract fun onInitialize()

    /** The dialog was cancelled by back or a tap outside. */
    abstract fun onCancel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val viewBinding = DataBindingUtil.inflate<ViewDataBinding>(inflater, layoutResId, container, false)
        // binding variable id 1 holds the view model
        viewBinding.setVariable(1, viewModel)
        viewBinding.executePendingBindings()
        binding = viewBinding
        onInitialize()
        return viewBinding.root
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onCancel()
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    fun showError(messageId: Int) {
        val context = context ?: return
        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show()
    }
}
