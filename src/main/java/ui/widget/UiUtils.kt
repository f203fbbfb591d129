/*
 * Gathers unrelated UI helpers behind one class that implements three interfaces. Instances hold
 * no fields, so primary, secondary and tertiary behave alike, and the interface methods either
 * forward to other objects, throw or return at once. The companion holds attribute arrays and a
 * vector icon that is built on first read and kept in a static field. It also has two composable
 * helpers that must run inside composition, one of them reading LocalContext.
 */
package ui.widget

import android.content.Context

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

import ui.widget.a0_2

import com.google.android.gms.internal.ads.fq0
import com.google.android.gms.internal.ads.mp0
import com.google.android.gms.internal.ads.yu_2
import com.velrobex.thailandcalendar.chinese.R

import e1.t0_2

import java.util.LinkedHashSet

import o0.p1_2

import pd.ba_2

import wd.i0_2
import wd.l0_2

import y4.d0_2

import zw.e0_2

class UiUtils : a0_2, mp0, i0_2 {

    /**
     * Always throws, so reaching it counts as a broken invariant; the message lists the set's
     * elements joined with ", ".
     */
    fun reportIntersectionType(types: LinkedHashSet<*>): e0_2 {
        throw AssertionError("There should be no intersection type in existing descriptors, but found: " + types.joinToString())
    }

    /**
     * Forwards to the shared ba_2.b object on every call, and nothing is cached here.
     */
    override fun zza_5(): Any? {
        val list = l0_2.a
        return ba_2.b.zza().zzq()
    }

    /**
     * Expects an fq0: any other type, or null, fails the cast with an exception before zzb runs.
     */
    override fun zza(o: Any?) {
        (o as fq0).zzb()
    }

    /**
     * Both callbacks ignore the descriptor they receive and return at once.
     */
    override fun a(classDescriptor: jv.e_2) {}

    override fun b(classDescriptor: jv.e_2) {}

    companion object {
        // Holds the icon once it has been built.
        @JvmField
        var cachedViewListIcon: i1.c_2? = null

        /**
         * The three instances are interchangeable, since the class keeps no per-instance state.
         */
        @JvmField
        val primary = UiUtils()

        @JvmField
        val secondary = UiUtils()

        // Attribute set with background, left and right icons and text.
        @JvmField
        val titleBarAttrs = intArrayOf(
            R.attr.background,
            com.velrobex.thailandcalendar.chinese.R.attr.leftIcon,
            com.velrobex.thailandcalendar.chinese.R.attr.leftIconTextSize,
            com.velrobex.thailandcalendar.chinese.R.attr.rightIcon,
            com.velrobex.thailandcalendar.chinese.R.attr.rightIconTextSize,
            com.velrobex.thailandcalendar.chinese.R.attr.text,
            com.velrobex.thailandcalendar.chinese.R.attr.textSize
        )

        /**
         * Code that reads these attributes looks them up by position, so this order fixes the
         * indices: readMoreColor 0, readMoreMaxLine 1, readMoreText 2.
         */
        @JvmField
        val readMoreAttrs = intArrayOf(
            com.velrobex.thailandcalendar.chinese.R.attr.readMoreColor,
            com.velrobex.thailandcalendar.chinese.R.attr.readMoreMaxLine,
            com.velrobex.thailandcalendar.chinese.R.attr.readMoreText
        )

        @JvmField
        val tertiary = UiUtils()

        @Composable
        @JvmStatic
        fun y4.j_2.toPainter(): p1_2 {
            // Passes the receiver's D with a null second argument, and can only be called from
            // composable code.
            val painter: p1_2 = f.b_2.d(this.D, null)
            return painter
        }

        @JvmStatic
        val viewListIcon: i1.c_2
            get() {
                // The first read builds the icon, and every later read returns that same instance.
                val cached = cachedViewListIcon
                if (cached != null) {
                    return cached
                }
                // Size and viewport are both 24 by 24, so the path coordinates below lie in 0 to
                // 24 units.
                val builder = i1.c_2.a_2("Filled.ViewList", 24.0f, 24.0f, 24.0f, 24.0f)
                val fillType = i1.o_2.a
                val fill = t0_2(e1.y_2.b)
                val path = i1.d_2()
                path.i(3.0f, 14.0f)
                path.f(4.0f)
                path.m(-4.0f)
                path.e(3.0f)
                path.l(14.0f)
                path.b()
                path.i(3.0f, 19.0f)
                path.f(4.0f)
                path.m(-4.0f)
                path.e(3.0f)
                path.l(19.0f)
                path.b()
                path.i(3.0f, 9.0f)
                path.f(4.0f)
                path.l(5.0f)
                path.e(3.0f)
                path.l(9.0f)
                path.b()
                path.i(8.0f, 14.0f)
                path.f(13.0f)
                path.m(-4.0f)
                path.e(8.0f)
                path.l(14.0f)
                path.b()
                path.i(8.0f, 19.0f)
                path.f(13.0f)
                path.m(-4.0f)
                path.e(8.0f)
                path.l(19.0f)
                path.b()
                path.i(8.0f, 5.0f)
                path.m(4.0f)
                path.f(13.0f)
                path.l(5.0f)
                path.e(8.0f)
                path.b()
                i1.c_2.a_2.c(builder, path.a, fill, 1.0f, 2, 1.0f)
                val icon = builder.d()
                // Saved before returning, so the build work runs only once unless the field is
                // reset.
                cachedViewListIcon = icon
                return icon
            }

        @Composable
        @JvmStatic
        fun rememberImageLoader(vararg interceptors: d0_2): y4.x_2 {
            val context: Context = LocalContext.current
            // The copied array goes to yu_2.c along with values derived from the context; because
            // of the cast, a result that is not y4.x_2 throws.
            val loader = yu_2.c(interceptors.copyOf(), w0.m_2.a(z4.n_2.a, z4.o_2(context)), z4.p(context)) as y4.x_2
            // Each interceptor is also passed to loader.v.a, in argument order; with no arguments
            // the loop does nothing.
            for (interceptor in interceptors) {
                loader.v.a(interceptor)
            }
            return loader
        }
    }
}
