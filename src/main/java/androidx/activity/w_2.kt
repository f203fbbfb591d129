/*
 * Holds separate top-level helpers that share no state, plus a class that implements four
 * interfaces and exposes ready-made instances through its companion. One helper writes a view tag
 * under the same id that v_2 reads, so an owner set with it is what v_2 later returns. Other
 * helpers work on serialization descriptors, grow a value that is a single entry or a list,
 * binary-search a segment directory, and copy the stored keys of a wo1 into a builder. That copy
 * must add all entries and the optional primary id before the builder's final call.
 */
@file:OptIn(InternalSerializationApi::class)

package androidx.activity

import android.view.View
import bytes.SegmentedBytes
import cache.CachedResource
import callback.ResultCallback
import com.google.android.gms.internal.ads.bq0
import com.google.android.gms.internal.ads.by1
import com.google.android.gms.internal.ads.g32
import com.google.android.gms.internal.ads.i32
import com.google.android.gms.internal.ads.j21
import com.google.android.gms.internal.ads.j32
import com.google.android.gms.internal.ads.k32
import com.google.android.gms.internal.ads.mp0
import com.google.android.gms.internal.ads.ng0
import com.google.android.gms.internal.ads.ny1
import com.google.android.gms.internal.ads.wo1
import com.velrobex.thailandcalendar.chinese.R
import flags.LimitFlags
import fonts.FontResource
import fonts.FontWeightSpec
import fonts.VariationSettings
import graphics.VectorImage
import hooks.InitHook
import java.security.GeneralSecurityException
import java.util.concurrent.ConcurrentMap
import kotlin.reflect.KClass
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import measurement.FlagRegistry
import measurement.FlagSupplier
import pending.PendingEntry
import results.ResultValue
import serialcontext.ContextualDescriptor
import serialcore.NullableDescriptor
import wrappers.Source
import wrappers.SourceWrapper

@JvmField
public var cachedImage: VectorImage? = null

@JvmField
public var cachedResource: CachedResource? = null

@JvmField
public val sampleRates: IntArray = intArrayOf(48000, 44100, 32000)

@JvmField
public val channelCounts: IntArray = intArrayOf(2, 1, 2, 3, 3, 4, 4, 5)

/**
 * Only the resource id and the weight vary; both integer arguments are always 0 and the variation
 * settings are always a fresh empty instance.
 */
public fun resourceFont(resId: Int, weight: FontWeightSpec): FontResource =
    FontResource(resId, weight, 0, VariationSettings(), 0)

/**
 * A contextual descriptor gives its class directly, and a nullable wrapper recurses into the
 * descriptor it wraps, so a nullable contextual descriptor still resolves; every other descriptor
 * gives null.
 */
public val SerialDescriptor.serialClass: KClass<*>?
    get() = when (this) {
        is ContextualDescriptor -> serializableClass
        is NullableDescriptor -> original.serialClass
        else -> null
    }

/**
 * The slot holds null, one element or an ArrayList. Null becomes the element itself, an existing
 * ArrayList is appended to in place, and any other value is put with the element into a new list.
 * Example: null → e1 → [e1, e2] → [e1, e2, e3]. Callers must store the returned value.
 */
public fun Any?.appendToList(
    element: PendingEntry
): Any? = when {
    this == null -> element
    this is ArrayList<*> -> apply {
        @Suppress("UNCHECKED_CAST")
        this as ArrayList<PendingEntry>
        add(element)
    }
    else -> ArrayList<Any?>(4).apply {
        add(this@appendToList)
        add(element)
    }
}

/**
 * Searches for month + 1 in the directory over indices 0 until segments.size, so those entries
 * must be sorted ascending. Example: directory [1, 3, 5], month 3 gives key 4; low moves to 2,
 * high drops to 1, and 2 is returned as the insertion point.
 */
public fun SegmentedBytes.binarySearchIndex(month: Int): Int {
    var lowIndex = 0
    val monthToFind = month + 1
    var highIndex: Int = segments.size - 1

    while (lowIndex <= highIndex) {
        // The unsigned shift keeps the midpoint non-negative even if the sum of the two indices
        // overflows Int.
        val middleIndex = (lowIndex + highIndex).ushr(1)
        val middleValue: Int = directory[middleIndex]
        if (middleValue < monthToFind) {
            lowIndex = middleIndex + 1
        } else if (middleValue > monthToFind) {
            highIndex = middleIndex - 1
        } else {
            // Found, return the index.
            return middleIndex
        }
    }
    // Not found, return the index where the key would have been inserted.
    return lowIndex
}

/**
 * Writes under the same tag id that v_2 reads back.
 */
public fun View.setBackPressedOwner(onBackPressedDispatcherOwner: OnBackPressedDispatcherOwner) =
    setTag(R.id.view_tree_on_back_pressed_dispatcher_owner, onBackPressedDispatcherOwner)


/**
 * Bits set in mask0 but not in seen0 mark elements that are required and were not read. Example:
 * seen0 0b101 with mask0 0b111 leaves 0b010, so the name of element 1 is reported. Only 32 bits
 * are checked, and the method always throws.
 */
public fun throwMissingFields(seen0: Int, mask0: Int, descriptor: SerialDescriptor) {
    var mask = seen0.inv() and mask0
    val list = ArrayList<String>()
    for (i in 0 until 32) {
        if ((mask and 0b1) != 0) list.add(descriptor.getElementName(i))
        mask = mask ushr 1
    }
    throw MissingFieldException(list, descriptor.serialName)
}

public fun Source.wrap(): SourceWrapper {
    return SourceWrapper(this)
}

/**
 * Sets the annotations on a new i32, adds one j32 per ny1 in every list of the map, sets the
 * primary id when there is one, then builds. Each step throws if the builder's list field is null.
 */
public fun wo1.buildKeyset(): k32 {
    val builder = i32()
    val annotations = this.d as g32
    if (builder.a == null) {
        throw IllegalStateException("setAnnotations cannot be called after build()")
    }
    builder.b = annotations
    val keys = this.a as ConcurrentMap<*, *>
    for (values in keys.values) {
        @Suppress("UNCHECKED_CAST")
        values as List<ny1>
        for (key in values) {
            val status: by1 =
                when (key.f - 2) {
                    1 -> by1.b
                    2 -> by1.c
                    3 -> by1.d
                    else -> throw IllegalStateException("Unknown key status")
                }
            val keyId = key.d
            val keyData = key.e.n()
            @Suppress("UNCHECKED_CAST")
            val list = builder.a as ArrayList<j32>?
            list?.add(j32(status, keyId, keyData))
                ?: throw IllegalStateException("addEntry cannot be called after build()")
        }
    }

    // The primary key is optional; when it is null, builder.c is left as it was.
    val primary = this.b as ny1?
    if (primary != null) {
        val primaryId = primary.d
        if (builder.a == null) {
            throw IllegalStateException("setPrimaryKeyId cannot be called after build()")
        }
        builder.c = primaryId
    }
    // The checked GeneralSecurityException is rethrown unchecked, so callers do not have to
    // declare it.
    return try {
        builder.a()
    } catch (e: GeneralSecurityException) {
        throw IllegalStateException(e)
    }
}

/**
 * zza_5 returns the LimitFlags value converted to Int. zza passes its argument on as a bq0 and
 * calls zze, so null or any other type throws ClassCastException. Results sent to onResult are
 * ignored.
 */
public class w_2 : InitHook, mp0, ResultCallback, FlagSupplier {

    override fun zza_5(): Any? {
        val registered = FlagRegistry.all
        return LimitFlags.instance.zza().zzb().toInt()
    }

    override fun zza(obj: Any?) {
        (obj as bq0).zze()
    }

    override fun onResult(result: ResultValue) {}

    /**
     * Companion members initialise in the order they are written. instance and adsDefaults exist
     * before init runs j21(0), and init then creates two more separate w_2 objects, so all three
     * instances are distinct.
     */
    public companion object {
        @JvmField
        public val instance: w_2 = w_2()

        @JvmField
        public val adsDefaults: ng0 = ng0(4)

        @JvmField
        public val defaultInstance: w_2

        @JvmField
        public val sharedInstance: w_2

        init {
            j21(0)
            defaultInstance = w_2()
            sharedInstance = w_2()
        }
    }
}
