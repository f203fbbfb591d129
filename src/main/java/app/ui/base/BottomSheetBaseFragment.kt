/*
 * Bottom-sheet variant of BaseFragment: the dialog is always a BottomSheetDialog styled with
 * BottomSheetDialogTheme, and both overrides are final so subclasses keep that look.
 */
package app.ui.base

import android.app.Dialog
import android.os.Bundle
import androidx.databinding.ViewDataBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.velrobex.thailandcalendar.chinese.R

abstract class BottomSheetBaseFragment<T : ViewDataBinding, V : BaseViewModel<*, *>> : BaseFragment<T,V>(){

    final override fun onCreateDialog(savedInstanceState: Bundle?): Dialog{
        return BottomSheetDialog(requireContext())
    }

    final override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }
}
