/*
 * Collects several unrelated helpers in one class: a lazily cached vector icon, a loader that
 * builds a configurator by reflection and reports failures to the logger context, a tab indicator
 * modifier, two single-method interface callbacks and two composable functions. TopBarTitle and
 * TabIndicator follow the same order: open a keyed group on the composer, fold each argument's
 * change state into a dirty mask, then either skip or emit their layout. Each then stores a block
 * holding its arguments on the scope returned by X(). The static instances and the attribute array
 * are set up when the class loads.
 */
package ui.tabs;

import androidx.activity.q_2;
import androidx.compose.ui.platform.f2_2;
import androidx.compose.ui.platform.k3_2;
import androidx.compose.ui.platform.p1_2;
import androidx.lifecycle.h0_2;

import c7.b_2;

import com.google.android.gms.internal.ads.kj1;
import com.google.android.gms.internal.ads.mp0;
import com.google.android.gms.internal.ads.rn0;
import com.velrobex.thailandcalendar.chinese.R;

import e1.t0_2;
import e1.y_2;

import e2.b0_2;

import h0.l2_2;

import i1.c_2;
import i1.o_2;

import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.List;

import l0.k4_2;
import l0.l0_2;
import l0.l4_2;
import l0.m0_2;
import l0.m4;
import l0.p5_2;

import o0.d_2;
import o0.e2_2;
import o0.g0_2;
import o0.i3_2;
import o0.i_2;
import o0.j_2;

import pd.lb_2;

import r1.c0_2;
import r1.r_2;

import s.h_2;

import t1.a0_2;
import t1.g_2;

import topbar.ComposableBlock;

import tu.l_2;

import wd.i0_2;

import y.e_2;
import y.g2_2;
import y.k_2;
import y.s_2;

import z0.f_2;

public final class AppComposables implements mp0, i0_2 {

    /**
     * Filled lazily by ArrowRightIcon and returned on every later call.
     */
    public static c_2 cachedIcon;
    /**
     * Three raw numeric attribute ids followed by nine app attributes; only the reference is
     * final, so the elements themselves can still be changed.
     */
    public static final int[] recyclerViewAttrs = {16842948, 16842987, 16842993, R.attr.fastScrollEnabled,
            R.attr.fastScrollHorizontalThumbDrawable, R.attr.fastScrollHorizontalTrackDrawable,
            R.attr.fastScrollVerticalThumbDrawable, R.attr.fastScrollVerticalTrackDrawable, R.attr.layoutManager,
            R.attr.reverseLayout, R.attr.spanCount, R.attr.stackFromEnd};
    /**
     * All four instances are created eagerly when the class loads; the class has no instance
     * fields, so they differ only by identity.
     */
    public static final AppComposables instance = new AppComposables();
    public static final AppComposables secondInstance = new AppComposables();
    public static final AppComposables thirdInstance = new AppComposables();
    public static final AppComposables fourthInstance = new AppComposables();

    public static final c_2 ArrowRightIcon() {
        // The first call builds the icon and stores it; later calls return that same object
        // without rebuilding it.
        c_2 cached = cachedIcon;
        if (cached != null) {
            return cached;
        }
        c_2.a_2 builder = new c_2.a_2("Filled.ChevronLeft", 24.0f, 24.0f, 24.0f, 24.0f);
        int fillType = o_2.a;
        t0_2 solidColor = new t0_2(y_2.b);
        i1.d_2 path = new i1.d_2();
        path.i(15.41f, 7.41f);
        path.g(14.0f, 6.0f);
        path.h(-6.0f, 6.0f);
        path.h(6.0f, 6.0f);
        path.h(1.41f, -1.41f);
        path.g(10.83f, 12.0f);
        path.b();
        c_2.a_2.c(builder, path.a, solidColor, 1.0f, 2, 1.0f);
        c_2 icon = builder.d();
        cachedIcon = icon;
        return icon;
    }

    public static void configureFromUrl(f6.d_2 loggerContext, Object origin, URL url) {
        // Loads the class named i6.a by reflection and constructs it with loggerContext. Each of
        // the five reflective failures goes to reportLoadFailure, and e(url) runs only when
        // construction succeeded.
        i6.a_2 configurator = null;
        try {
            configurator = (i6.a_2) Class.forName("i6.a").getConstructor(f6.d_2.class).newInstance(loggerContext);
        } catch (ClassNotFoundException classNotFound) {
            reportLoadFailure(loggerContext, origin, classNotFound);
        } catch (NoSuchMethodException noSuchMethod) {
            reportLoadFailure(loggerContext, origin, noSuchMethod);
        } catch (InvocationTargetException invocationTarget) {
            reportLoadFailure(loggerContext, origin, invocationTarget);
        } catch (InstantiationException instantiation) {
            reportLoadFailure(loggerContext, origin, instantiation);
        } catch (IllegalAccessException illegalAccess) {
            reportLoadFailure(loggerContext, origin, illegalAccess);
        }
        if (configurator != null) {
            configurator.e(url);
        }
    }

    public static void reportLoadFailure(f6.d_2 loggerContext, Object origin, ReflectiveOperationException source) {
        // Without a status manager on the context, the failure is dropped; otherwise it is
        // recorded together with origin and the exception.
        v6.c_2 statusManager = loggerContext.c;
        if (statusManager == null) {
            return;
        }
        statusManager.a(new p7.a_2(origin, "Failed to instantiate ch.qos.logback.classic.gaffer.GafferConfigurator", source));
    }

    public static f_2 tabIndicatorModifier(k4_2 currentTabPosition) {
        // currentTabPosition is passed to l_2.f with its parameter name before it is wrapped in an
        // m4 and combined with the modifier companion.
        f_2.a_2 modifierCompanion = f_2.a_2.a;
        l_2.f(currentTabPosition, "currentTabPosition");
        return z0.e_2.a(modifierCompanion, f2_2.a_5, new m4(currentTabPosition));
    }

    @Override
    public Object zza_5() {
        List list = wd.l0_2.a;
        return lb_2.b.zza().zzd();
    }

    /**
     * Any argument that is not an rn0 throws ClassCastException.
     */
    @Override
    public void zza(Object o) {
        ((rn0) o).o(kj1.d(11, null, null));
    }

    public static final void TopBarTitle(int flags, i_2 composer, String title) {
        l_2.f(title, "title");
        j_2 composerImpl = composer.i(1689959334);
        int dirty;
        // Change bits for title: 4 when J(title) returns true and 2 otherwise. If the caller
        // already set bits within mask 14, flags is used as is.
        if ((flags & 14) == 0) {
            dirty = (composerImpl.J(title) ? 4 : 2) | flags;
        } else {
            dirty = flags;
        }
        // & binds tighter than ^, so the test is (dirty & 11) == 2. Example: flags 0 and J(title)
        // false give dirty 2, and when j() also returns true, E() runs instead of emitting the
        // layout.
        if ((dirty & 11 ^ 2) == 0 && composerImpl.j()) {
            composerImpl.E();
        } else {
            // Outer layout: a group keyed -483455358 with a measure policy from s_2.a, then the
            // density, layout direction and view configuration read from three composition locals.
            composerImpl.w(-483455358);
            f_2.a_2 modifierCompanion = f_2.a_2.a;
            c0_2 measurePolicy = s_2.a(e_2.c, z0.a_2.a_3.l, composerImpl);
            composerImpl.w(-1323940314);
            i3_2 compositionLocal = p1_2.e_4;
            o2.c_2 localDensity = (o2.c_2) composerImpl.l(compositionLocal);
            i3_2 compositionLocal2 = p1_2.k_3;
            o2.l_2 localLayoutDirection = (o2.l_2) composerImpl.l(compositionLocal2);
            i3_2 compositionLocal3 = p1_2.p_2;
            k3_2 localViewConfiguration = (k3_2) composerImpl.l(compositionLocal3);
            g_2.w0.getClass();
            a0_2.a layoutNodeConstructor = g_2.a_2.b_4;
            v0.a_2 materializedModifier = r_2.b(modifierCompanion);
            // If the composer's a field is not a d_2, q_2.n() is called, and should it return,
            // throw null raises NullPointerException.
            if (!(composerImpl.a instanceof d_2)) {
                q_2.n();
                throw null;
            }
            composerImpl.C();
            if (composerImpl.L) {
                composerImpl.o(layoutNodeConstructor);
            } else {
                composerImpl.p();
            }
            composerImpl.x = false;
            g_2.a_2.c setModifierBlock = g_2.a_2.e_4;
            f.e_2.y(composerImpl, measurePolicy, setModifierBlock);
            g_2.a_2.a setDensityBlock = g_2.a_2.d_4;
            f.e_2.y(composerImpl, localDensity, setDensityBlock);
            g_2.a_2.b setLayoutDirectionBlock = g_2.a_2.f_4;
            f.e_2.y(composerImpl, localLayoutDirection, setLayoutDirectionBlock);
            g_2.a_2.e setCompositionLocalBlock = g_2.a_2.g;
            b_2.c(0, materializedModifier, h_2.a(composerImpl, localViewConfiguration, setCompositionLocalBlock, composerImpl), composerImpl, 2058660585, -1163856341);
            z0.b_2 boxAlignment = z0.a_2.a_3.c;
            f_2 fillModifier = g2_2.h(modifierCompanion);
            float topPadding;
            // Both paddings are 16. The q_2.v call passes 16 as its second value and 8 as its
            // fourth, and the title text later uses startPadding 16.
            float startPadding = topPadding = 16;
            f_2 paddedFillModifier = q_2.v(fillModifier, 0.0f, topPadding, 0.0f, 8, 5);
            c0_2 boxMeasurePolicy = f.d_2.b(composerImpl, 733328855, boxAlignment, false, composerImpl, -1323940314);
            o2.c_2 localDensity2 = (o2.c_2) composerImpl.l(compositionLocal);
            o2.l_2 localLayoutDirection2 = (o2.l_2) composerImpl.l(compositionLocal2);
            k3_2 localViewConfiguration2 = (k3_2) composerImpl.l(compositionLocal3);
            v0.a_2 materializedModifier2 = r_2.b(paddedFillModifier);
            if (!(composerImpl.a instanceof d_2)) {
                q_2.n();
                throw null;
            }
            composerImpl.C();
            if (composerImpl.L) {
                composerImpl.o(layoutNodeConstructor);
            } else {
                composerImpl.p();
            }
            composerImpl.x = false;
            b_2.c(0, materializedModifier2, l2_2.a(composerImpl, boxMeasurePolicy, setModifierBlock, composerImpl, localDensity2, setDensityBlock, composerImpl, localLayoutDirection2, setLayoutDirectionBlock, composerImpl, localViewConfiguration2, setCompositionLocalBlock, composerImpl), composerImpl, 2058660585, -2137368960);
            // The title is drawn at size f.e_2.p(14) with textPrimaryColor taken from the l0_2
            // local; dirty & 14 forwards the title's change bits.
            long sp = f.e_2.p(14);
            g0_2.b marker = g0_2.a_5;
            long textPrimaryColor = ((l0_2) composerImpl.l(m0_2.a_5)).u();
            b0_2 fontWeight = b0_2.h;
            p5_2.b(title, q_2.v(modifierCompanion, startPadding, 0.0f, 0.0f, 0.0f, 14), textPrimaryColor, sp, null, fontWeight, null, 0L, null, null, 0L, 0, false, 0, null, null, composerImpl, dirty & 14 | 200112, 0, 65488);
            h0_2.e(composerImpl, false, false, true, false);
            h0_2.e(composerImpl, false, false, false, true);
            composerImpl.U(false);
            composerImpl.U(false);
        }
        // When X() returns a scope, a ComposableBlock holding the same title and flags is stored
        // in its d field.
        e2_2 scope = composerImpl.X();
        if (scope != null) {
            scope.d = new ComposableBlock(title, flags);
        }
    }

    public void TabIndicator(float height, int changed, int defaults, long color, i_2 composer, f_2 modifier) {
        j_2 composerImpl = composer.i(1454716052);
        // defaults marks omitted arguments: 1 for modifier, 2 for height, 4 for color. Each
        // argument owns three dirty bits: 14 for modifier, 112 for height, 896 for color.
        int modifierDefault = defaults & 1;
        int dirty;
        f_2 currentModifier;
        if (modifierDefault != 0) {
            dirty = changed | 6;
            currentModifier = modifier;
        } else if ((changed & 14) == 0) {
            currentModifier = modifier;
            dirty = (composerImpl.J(modifier) ? 4 : 2) | changed;
        } else {
            currentModifier = modifier;
            dirty = changed;
        }
        int heightDefault = defaults & 2;
        if (heightDefault != 0) {
            dirty |= 48;
        } else if ((changed & 112) == 0) {
            dirty |= composerImpl.b(height) ? 32 : 16;
        }
        if ((changed & 896) == 0) {
            int colorFlag;
            if ((defaults & 4) == 0 && composerImpl.e(color)) {
                colorFlag = 256;
            } else {
                colorFlag = 128;
            }
            dirty |= colorFlag;
        }
        // 731 keeps the low two bits of each slot, and 146 is 2 + 16 + 128. Example: modifier,
        // height and color all recorded as 2, 16 and 128 give 146, and with j() true E() is called
        // instead of drawing.
        if ((dirty & 731) == 146 && composerImpl.j()) {
            composerImpl.E();
        } else {
            composerImpl.x0();
            if ((changed & 1) != 0 && !composerImpl.b0()) {
                composerImpl.E();
            } else {
                // Omitted arguments are filled in here: modifier by the companion, height by
                // m0.o_2.a, color by m0_2.c(colors, 20).
                if (modifierDefault != 0) {
                    currentModifier = f_2.a_2.a;
                }
                if (heightDefault != 0) {
                    height = m0.o_2.a;
                }
                if ((defaults & 4) != 0) {
                    g0_2.b marker = g0_2.a_5;
                    l0_2 colors = (l0_2) composerImpl.l(m0_2.a_5);
                    float defaultHeight = m0.o_2.a;
                    color = m0_2.c(colors, 20);
                }
            }
            composerImpl.V();
            g0_2.b marker = g0_2.a_5;
            // currentModifier passes through g2_2.h, then g2_2.i with height, then a3.e_2.j with
            // color, and k_2.a emits the result.
            k_2.a(a3.e_2.j(g2_2.i(g2_2.h(currentModifier), height), color), composerImpl, 0);
        }
        e2_2 scope = composerImpl.X();
        if (scope != null) {
            // The stored l4_2 captures modifier, height and color after defaults were applied,
            // together with the original changed and defaults.
            scope.d = new l4_2(this, currentModifier, height, color, changed, defaults);
        }
    }

}
