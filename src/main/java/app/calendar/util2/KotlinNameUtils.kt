/*
 * Reads bounded numeric system properties, picks a festival title by locale tag, and holds a set
 * of small helpers in KotlinNameUtils. Most helpers are pure: they quote and join names, compare
 * rendered type strings, and convert an unsigned 64-bit value to a double. The object's mutable
 * fields are shared, and none of its methods shown here read or write them. getIntProperty only
 * widens its arguments and narrows the result of getLongProperty.
 */
package app.calendar.util2

import com.velrobex.calendardatamodel.model.FestDay
import com.velrobex.thailandcalendar.chinese.R

import java.util.concurrent.CancellationException

import kotlinx.serialization.KSerializer

import pd.lb_2

/**
 * from defaults to 1, so a property set to 0 or a negative number throws unless a lower bound is
 * passed; the result fits in Int because to is an Int.
 */
fun getIntProperty(name: String, defaultValue: Int, from: Int = 1, to: Int = Int.MAX_VALUE): Int {
    return getLongProperty(defaultValue.toLong(), from.toLong(), to.toLong(), name).toInt()
}

/**
 * An absent property, or one that a SecurityException stops from being read, gives defaultValue. A
 * property that is set but bad throws: "abc" fails the parse, and "7" with range 1..5 fails the
 * inclusive range check.
 */
fun getLongProperty(defaultValue: Long, from: Long, to: Long, name: String): Long {
    val value = try {
        System.getProperty(name)
    } catch (e: SecurityException) { null } ?: return defaultValue

    val parsed = value.toLongOrNull()
        ?: throw IllegalStateException("System property '$name' has unrecognized value '$value'")
    if (parsed !in from..to) {
        throw IllegalStateException("System property '$name' should be in range $from..$to, but is '$parsed'")
    }
    return parsed
}

val layoutAttrs = intArrayOf(
    android.R.attr.layout_gravity, // 0
    R.attr.layout_newLine, // 1
    R.attr.layout_weight // 2
)

fun getFestTitle(festDay: FestDay, tag: String): String {
    // Labels are compared case-insensitively and the first match wins, so tag "TH" matches
    // localeName "th".
    for (idx in festDay.festLabels.indices) {
        if (festDay.festLabels[idx].localeName.equals(tag, ignoreCase = true)) {
            return festDay.festLabels[idx].title
        }
    }
    // With no label matching the tag, the first label's title is the fallback; with no labels at
    // all the result is "".
    return if (festDay.festLabels.isNotEmpty()) festDay.festLabels[0].title else ""
}

object KotlinNameUtils : wd.i0_2 {

    @JvmField
    var sharedValue: i1.c_2? = null

    @JvmField
    var thread: Thread? = null

    @JvmField
    val EMPTY_SERIALIZERS: Array<KSerializer<*>> = arrayOf()

    @JvmStatic
    fun closeConsumer(p: sx.p, cause: Throwable?) {
        // A null cause passes null to p.g. A CancellationException is passed through as it is. Any
        // other cause goes to a5.b_2.a with a message, and that result is passed instead.
        val ce: CancellationException? = when (cause) {
            null -> null
            else -> cause as? CancellationException
                ?: a5.b_2.a("Channel was consumed, consumer had failed", cause)
        }
        p.g(ce)
    }

    /**
     * Discards [n] bytes or fails if fewer than that were discarded.
     *
     * @throws IllegalStateException if fewer than [n] bytes were discarded.
     */
    @JvmStatic
    fun ct.p.discardExactly(n: Int) {
        val count = n.toLong()
        val headerExtra = B0(count)
        // Any difference between what B0 reports and the requested count throws, whether fewer or
        // more.
        if (headerExtra != count) {
            throw IllegalStateException(
                "Only $headerExtra bytes were discarded of $n requested",
            )
        }
    }

    @JvmStatic
    fun isDelegatedType(descriptor: zw.e0_2): kotlin.Boolean  = descriptor.X0().let { it is bx.g_2 || (it is zw.y_2 && it.b1() is bx.g_2) }

    @JvmStatic
    fun isFlexibleMatch(lower: String, upper: String): Boolean {
        // Example: lower "Int" matches upper "Int?" through the "?"-stripped comparison, and also
        // matches "(Int)?"; "Int" against "Long?" gives false.
        return lower == upper.replace("?", "") || (upper.endsWith("?") && "$lower?" == upper) || "($lower)?" == upper
    }

    /**
     * Returns the name, in backticks when it is a keyword or holds characters other than letters, digits and '_'.
     */
    @JvmStatic
    fun iw.f_2.renderName(): String {
        val name = b()
        // Example: "my-name" holds '-', so it renders as `my-name`; "value_1" stays bare.
        val needsQuoting = name in kw.n_2.a || name.any { !it.isLetterOrDigit() && it != '_' }
        return if (needsQuoting) "`$name`" else name
    }

    /** Renders the names joined by ".". */
    @JvmStatic
    fun renderFqName(pathSegments: List<iw.f_2>): String =
        buildString {
            for (segment in pathSegments) {
                // The check on the builder's length puts a dot between segments but not before the
                // first one; an empty list gives "".
                if (length > 0) {
                    append(".")
                }
                append(segment.renderName())
            }
        }

    /** Converts [value], read as an unsigned 64-bit number, to a double. */
    @JvmStatic
    fun longToDouble(value: Long): Double {
        // Shifting with ushr keeps the top 53 bits non-negative and masking keeps the low 11 bits.
        // Each part converts to a double on its own, so a negative Long reads as a large unsigned
        // value: -1L gives about 1.8446744073709552E19, not -1.0.
        val upper = (value ushr 11).toDouble()
        val lower = (value and 0x7FF).toDouble()
        return upper * 2048 + lower
    }

    /**
     * Returns [foldedPrefix] plus the rest of both rendered strings after their prefixes when those rests are equal,
     * the same with "!" appended when they pass [isFlexibleMatch], and null otherwise.
     */
    @JvmStatic
    public fun combine(lowerRendered: String, lowerPrefix: String, upperRendered: String, upperPrefix: String, foldedPrefix: String): String? {
        // Example: "kotlin.String" with prefix "kotlin." and "kotlin.String?" with prefix
        // "kotlin." leave "String" and "String?". These pass isFlexibleMatch, so with foldedPrefix
        // "kotlin." the result is "kotlin.String!".
        if (!lowerRendered.startsWith(lowerPrefix) || !upperRendered.startsWith(upperPrefix)) return null
        val lowerName = lowerRendered.substring(lowerPrefix.length)
        val upperName = upperRendered.substring(upperPrefix.length)
        val baseName = foldedPrefix + lowerName
        return when {
            lowerName == upperName -> baseName
            isFlexibleMatch(lowerName, upperName) -> baseName + "!"
            else -> null
        }
    }

    override fun zza_5(): Any = lb_2.b.zza().zzg()
}
