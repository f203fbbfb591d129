/*
 * Groups unrelated top-level helpers with a small flag-supplying class. awaitDelay suspends
 * through the Delay found in the coroutine context, falling back to a default executor. The
 * attribute arrays feed styled-attribute lookups, where the position of each entry is the index
 * that readers use. Pointer helpers read the current and previous position and pressed state of a
 * PointerChange to find transitions, movement and whether it left a container. swipeable turns a
 * defaults bitmask into concrete arguments before building a composed modifier.
 */
@file:OptIn(InternalCoroutinesApi::class, DelicateCoroutinesApi::class)

package app.helpers

import androidx.compose.ui.platform.f2_2
import channels.ByteSource
import channels.ReadChannel
import com.google.android.gms.internal.ads.hs0
import com.google.android.gms.internal.ads.CalendarDataSync
import com.google.android.gms.internal.ads.x40
import com.velrobex.thailandcalendar.chinese.R
import coroutines.DefaultDelayExecutor
import flags.ServiceFlags
import geometry.Offsets
import geometry.Sizes
import graphics.VectorImage
import interaction.InteractionSink
import java.util.concurrent.CancellationException
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Delay
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import measurement.FlagRegistry
import measurement.FlagSupplier
import pointer.PointerChange
import progress.ProgressWriterBlock
import serialcore.NameCache
import swipe.DefaultThresholds
import swipe.EdgeResistance
import swipe.SwipeDefaults
import swipe.SwipeModifierFactory
import swipe.SwipeState
import ui.ComposedModifiers
import ui.UiModifier
import unit.IntSizes

/**
 * A non-positive time returns at once without suspending. Long.MAX_VALUE suspends with nothing
 * scheduled, so only cancellation ends the wait. Any other time asks the context's Delay to resume
 * the continuation after timeMillis.
 */
public suspend fun awaitDelay(timeMillis: Long) {
    if (timeMillis <= 0) return // don't delay
    suspendCancellableCoroutine<Unit> sc@ { cont: CancellableContinuation<Unit> ->
        // if timeMillis == Long.MAX_VALUE then just wait forever, don't schedule.
        if (timeMillis < Long.MAX_VALUE) {
            // schedule resume on this continuation
            cont.context.delay.scheduleResumeAfterDelay(timeMillis, cont)
        }
    }
}

/**
 * The dispatcher in the context is used when it implements Delay; otherwise DefaultDelayExecutor
 * schedules the resume.
 */
public val CoroutineContext.delay: Delay get() = (get(ContinuationInterceptor) as? Delay) ?: DefaultDelayExecutor

@JvmField
public var cachedImage: VectorImage? = null

/**
 * Each array lists framework attributes first, then app attributes of the same names. When these
 * arrays are used for styled attributes, an attribute's position is its index in the result, so
 * reordering entries shifts every index that readers use.
 */
@JvmField
public val summaryAttrs: IntArray = intArrayOf(android.R.attr.summaryOn, android.R.attr.summaryOff, android.R.attr.disableDependentsState, R.attr.disableDependentsState, R.attr.summaryOff, R.attr.summaryOn)
@JvmField
public val dialogAttrs: IntArray = intArrayOf(android.R.attr.dialogTitle, android.R.attr.dialogMessage, android.R.attr.dialogIcon, android.R.attr.positiveButtonText, android.R.attr.negativeButtonText, android.R.attr.dialogLayout, R.attr.dialogIcon, R.attr.dialogLayout, R.attr.dialogMessage, R.attr.dialogTitle, R.attr.negativeButtonText, R.attr.positiveButtonText)
@JvmField
public val simpleSummaryAttrs: IntArray = intArrayOf(R.attr.useSimpleSummaryProvider)
@JvmField
public val listPreferenceAttrs: IntArray = intArrayOf(android.R.attr.entries, android.R.attr.entryValues, R.attr.entries, R.attr.entryValues, R.attr.useSimpleSummaryProvider)
@JvmField
public val entryAttrs: IntArray = intArrayOf(android.R.attr.entries, android.R.attr.entryValues, R.attr.entries, R.attr.entryValues)
@JvmField
public val preferenceAttrs: IntArray = intArrayOf(android.R.attr.icon, android.R.attr.persistent, android.R.attr.enabled, android.R.attr.layout, android.R.attr.title, android.R.attr.selectable, android.R.attr.key, android.R.attr.summary, android.R.attr.order, android.R.attr.widgetLayout, android.R.attr.dependency, android.R.attr.defaultValue, android.R.attr.shouldDisableView, android.R.attr.fragment, android.R.attr.singleLineTitle, android.R.attr.iconSpaceReserved, R.attr.allowDividerAbove, R.attr.allowDividerBelow, R.attr.defaultValue, R.attr.dependency, R.attr.enableCopying, R.attr.enabled, R.attr.fragment, R.attr.icon, R.attr.iconSpaceReserved, R.attr.isPreferenceVisible, R.attr.key, R.attr.layout, R.attr.order, R.attr.persistent, R.attr.selectable, R.attr.shouldDisableView, R.attr.singleLineTitle, R.attr.summary, R.attr.title, R.attr.widgetLayout)
@JvmField
public val orderingAttrs: IntArray = intArrayOf(android.R.attr.orderingFromXml, R.attr.initialExpandedChildrenCount, R.attr.orderingFromXml)
@JvmField
public val sizeAttrs: IntArray = intArrayOf(android.R.attr.maxWidth, android.R.attr.maxHeight, R.attr.maxHeight, R.attr.maxWidth)
@JvmField
public val seekBarAttrs: IntArray = intArrayOf(android.R.attr.layout, android.R.attr.max, R.attr.adjustable, R.attr.min, R.attr.seekBarIncrement, R.attr.showSeekBarValue, R.attr.updatesContinuously)
/**
 * Holds the same entries, in the same order, as switchPreferenceCompatAttrs.
 */
@JvmField
public val switchPreferenceAttrs: IntArray = intArrayOf(android.R.attr.summaryOn, android.R.attr.summaryOff, android.R.attr.disableDependentsState, android.R.attr.switchTextOn, android.R.attr.switchTextOff, R.attr.disableDependentsState, R.attr.summaryOff, R.attr.summaryOn, R.attr.switchTextOff, R.attr.switchTextOn)
@JvmField
public val switchPreferenceCompatAttrs: IntArray = intArrayOf(android.R.attr.summaryOn, android.R.attr.summaryOff, android.R.attr.disableDependentsState, android.R.attr.switchTextOn, android.R.attr.switchTextOff, R.attr.disableDependentsState, R.attr.summaryOff, R.attr.summaryOn, R.attr.switchTextOff, R.attr.switchTextOn)

/**
 * Shared by toDescriptorArray so that null or empty lists do not allocate a new array.
 */
@JvmField
public val EMPTY_DESCRIPTORS: Array<SerialDescriptor> = emptyArray()

/**
 * java.util.concurrent.CancellationException has no constructor that takes a cause, so the cause
 * is attached afterwards with initCause.
 */
public fun CancellationException(message: String?, cause: Throwable?): CancellationException =
        CancellationException(message).apply { initCause(cause) }

/**
 * Linear scan that returns the key of the first entry, in iteration order, whose value equals the
 * argument. It gives null when nothing matches and throws ClassCastException when the matching key
 * is not a Float.
 */
public fun findKeyByValue(value: Any?, map: Map<*, *>): Float? {
    val entry = map.entries.find { it.value == value }

    return entry?.key as Float?
}

/**
 * A NameCache supplies its own set. Otherwise every element name is collected, and duplicate names
 * collapse into one entry.
 */
public fun SerialDescriptor.elementNames(): Set<String> {
    if (this is NameCache) return names()
    val result = HashSet<String>(elementsCount)
    loop@ for (i in 0 until elementsCount)
        result.add(getElementName(i))
    return result
}

/**
 * True only for the change from not pressed to pressed; isBackwardOnly below is the reverse
 * change.
 */
public val PointerChange.isForwardOnly: Boolean get() = !previousPressed && pressed

public val PointerChange.isBackwardOnly: Boolean get() = previousPressed && !pressed

public fun List<SerialDescriptor>?.toDescriptorArray(): Array<SerialDescriptor> = when {
    isNullOrEmpty() -> EMPTY_DESCRIPTORS
    else -> toTypedArray()
}

/**
 * The width is unpacked from the high 32 bits of containerSize. The edges count as inside: with a
 * width of 100, x = 100 is in bounds and x = 100.5 is out.
 */
public fun PointerChange.isOutOfBounds(containerSize: Long): Boolean {
    val offset = position
    val x = Offsets.x(offset)
    val y = Offsets.y(offset)

    val width = (containerSize shr 32).toInt()
    val height = IntSizes.height(containerSize)

    return x < 0f || x > width || y < 0f || y > height
}

/**
 * Only pointers of type 1 widen the bounds, by the padding on every side. Example: a 100×50
 * container with 8×4 padding accepts x from -8 to 108 and y from -4 to 54. Other types use the
 * unpadded check.
 */
public fun PointerChange.isOutOfBounds(
    containerSize: Long,
    extendedTouchPadding: Long
): Boolean {
    // Only pointers of type 1 use the extended touch padding.
    if (type == 1) {
        val offset = position
        val x = Offsets.x(offset)
        val y = Offsets.y(offset)

        val left = -Sizes.width(extendedTouchPadding)
        val right = Sizes.width(extendedTouchPadding) + (containerSize shr 32).toInt()
        val top = -Sizes.height(extendedTouchPadding)
        val bottom = Sizes.height(extendedTouchPadding) + IntSizes.height(containerSize)

        return x < left || x > right || y < top || y > bottom
    } else {
        return isOutOfBounds(containerSize)
    }
}

/**
 * Type parameters and other classifiers that are not a KClass throw instead of being returned.
 */
public val KType.classifierAsKClass: KClass<*>
    get() {
        val classifier = classifier
        if (classifier !is KClass<*>) {
            throw IllegalStateException("Only KClass supported as classifier, got $classifier")
        } else {
            return classifier
        }
    }

/**
 * The work is launched in GlobalScope with the given context, so it is not tied to the caller's
 * scope. It runs a block built from contentLength, this source and listener, and the channel of
 * the launched result is returned.
 */
public fun ByteSource.startCollection(
    context: CoroutineContext,
    contentLength: Long?,
    listener: Function3<*, *, *, *>
): ReadChannel {
    return CalendarDataSync.s(GlobalScope, context, true, ProgressWriterBlock(contentLength, this, listener, null)).channel
}

/**
 * Returns current minus previous position. Example: previous (10, 10) and current (15, 12) give
 * (5, 2). A consumed change gives ZERO unless ignoreConsumed is true.
 */
public fun PointerChange.positionChange(ignoreConsumed: Boolean): Long {
    val previous = previousPosition
    var change = Offsets.minus(position, previous)
    if (!ignoreConsumed && isConsumed()) {
        change = Offsets.ZERO
    }
    return change
}

/**
 * The Nothing return type lets callers use this call in expressions; it always throws.
 */
public fun KClass<*>.serializerNotFound(): Nothing {
    throw SerializationException(
        "Serializer for class '" + simpleName +
                "' is not found.\nMark the class as @Serializable or provide the serializer explicitly."
    )
}

/**
 * Only the default bits are applied here; everything else is passed unchanged into
 * SwipeModifierFactory, which ComposedModifiers.composed combines with the given modifier.
 */
public fun swipeable(
    modifier: UiModifier,
    state: SwipeState,
    anchors: Map<Float, *>,
    enabled: Boolean,
    reverseDirection: Boolean,
    interactionSource: InteractionSink?,
    thresholds: Function2<*, *, *>?,
    velocityThreshold: Float,
    defaults: Int
): UiModifier {
    // Each set bit of defaults replaces the matching argument with its default value.
    val enabledValue = if ((defaults and 0x8) != 0) true else enabled
    val reverse = if ((defaults and 0x10) != 0) false else reverseDirection
    // Resistance has no caller-supplied value. It stays null unless bit 0x80 is set and there are
    // at least two anchors.
    var resistance: EdgeResistance? = null
    val source = if ((defaults and 0x20) != 0) null else interactionSource
    val thresholdsValue = if ((defaults and 0x40) != 0) DefaultThresholds else thresholds
    if ((defaults and 0x80) != 0) {
        val keys = anchors.keys
        if (keys.size > 1) {
            // With more than one key, both the max and the min exist. Example: anchors 0f and 300f
            // give a basis of 300 and EdgeResistance(300, 10, 10).
            val basis = keys.maxOrNull()!! - keys.minOrNull()!!
            resistance = EdgeResistance(basis, 10.0f, 10.0f)
        }
    }
    val velocity = if ((defaults and 0x100) != 0) SwipeDefaults.velocityThreshold else velocityThreshold
    return ComposedModifiers.composed(
        modifier,
        f2_2.a_5,
        SwipeModifierFactory(velocity, source, resistance, state, anchors, thresholdsValue, enabledValue, reverse)
    )
}

/**
 * zza_5 returns a ServiceFlags value. zza only casts its argument to x40?, so null passes, any
 * other type throws ClassCastException, and nothing else happens.
 */
public class CommonHelpers : hs0, FlagSupplier {

    override fun zza_5(): Any? {
        val registered = FlagRegistry.all
        return ServiceFlags.instance.zza().zzh()
    }

    override fun zza(obj: Any?) {
        obj as x40?
    }

    /**
     * The two instances are separate objects.
     */
    public companion object {
        @JvmField
        public val instance: CommonHelpers = CommonHelpers()

        @JvmField
        public val defaultInstance: CommonHelpers = CommonHelpers()
    }
}
