/*
 * Reads the back-pressed dispatcher owner stored as a view tag under a fixed resource id, giving
 * null when the tag is missing or holds another type.
 */
package androidx.activity

import android.view.View
import com.velrobex.thailandcalendar.chinese.R
import kotlin.jvm.internal.Lambda

public object v_2 : Lambda<OnBackPressedDispatcherOwner?>(1), (View) -> OnBackPressedDispatcherOwner? {
    override fun invoke(view: View): OnBackPressedDispatcherOwner? {
        return view.getTag(R.id.view_tree_on_back_pressed_dispatcher_owner) as? OnBackPressedDispatcherOwner
    }
}
