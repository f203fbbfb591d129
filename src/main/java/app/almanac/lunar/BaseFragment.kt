/*
 * Base for fragments whose layout is data-bound. onCreateView inflates the layout given by
 * getLayoutId and gives it the view model from getBaseViewModel, then onViewCreated calls setUp,
 * so subclasses do their setup only after the binding exists.
 */
package app.almanac.lunar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import app.ui.base.BaseViewModel

/** A fragment that inflates its data-bound layout and binds its view model as variable 1. */
abstract class BaseFragment : Fragment() {

    /**
     * Stays null until onCreateView runs.
     */
    var viewDataBinding: ViewDataBinding? = null

    abstract fun getBaseViewModel(): BaseViewModel<*, *>

    abstract fun getLayoutId(): Int

    /** Called once the view exists. */
    abstract fun setUp()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = DataBindingUtil.inflate<ViewDataBinding>(inflater, getLayoutId(), container, false)
        binding.setVariable(1, getBaseViewModel())
        // Tying the binding to the view's lifecycle lets LiveData used in the layout update it,
        // and stop when the view is destroyed.
        binding.lifecycleOwner = viewLifecycleOwner
        // The bindings run now, so the returned view already shows its values.
        binding.executePendingBindings()
        viewDataBinding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after viewDataBinding is set, so setUp can use it.
        setUp()
    }
}
