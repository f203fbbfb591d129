/*
 * Collects assorted helpers on the companion object of a class that also implements RewardItem,
 * Capability, Supplier and Feature. The locale helpers form a chain: getSupportedLocales lists the
 * languages on offer, matchLocaleList and findLocaleForLanguageCode pick one of them, and
 * toLanguageCode and toNormalizedLanguageTag turn a Locale into short codes that
 * getLanguageDisplayName maps to string resources. Several factory fields and the
 * notifications-off icon are built on the first getter call and then kept in mutable companion
 * fields that every caller shares. Other helpers filter holidays by region, format and parse
 * times, check state, and gather package fragments from a provider.
 */
package app.calendar.util

import android.content.Context
import android.text.TextUtils
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.unit.dp
import androidx.core.os.LocaleListCompat
import builders.HashSetBuilder
import capability.Capability
import com.google.android.gms.ads.rewarded.RewardItem
import com.velrobex.calendardatamodel.model.FestDay
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.data.localdata.LocalDataCache
import com.velrobex.yunocalendar.model.Region
import common.CommonFactory
import coroutine.Waiter
import kotlin.reflect.jvm.internal.impl.descriptors.PackageFragmentProviderOptimized
import kotlin.reflect.jvm.internal.impl.descriptors.PackageFragmentDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.PackageFragmentProvider
import factory.BindingFactory
import factory.BuilderFactory
import factory.ComponentFactory
import factory.CreatorFactory
import factory.InstanceFactory
import factory.ModuleFactory
import factory.ObjectFactory
import factory.ProviderFactory
import factory.ScopedFactory
import factory.SingletonFactory
import factory.SourceFactory
import factory.SupplierFactory
import factory.ValueFactory
import feature.Feature
import flags.FlagRegistry
import com.google.common.base.Supplier
import flagstore.FlagStore
import holiday.HolidayHandler
import kotlin.reflect.jvm.internal.impl.name.FqName
import io.ktor.util.reflect.TypeInfo
import io.ktor.util.reflect.typeInfoImpl
import java.io.EOFException
import java.lang.reflect.Type
import java.time.LocalDateTime
import java.text.SimpleDateFormat
import java.time.format.DateTimeFormatter
import java.util.Collections
import java.util.Date
import java.util.Locale
import kotlin.reflect.KClass
import kotlin.reflect.KType

/**
 * One instance serves as a reward item, a capability, a feature and a supplier of the current flag
 * value; the companion holds the shared state and helpers.
 */
class CalendarUtils : RewardItem, Capability, Supplier<Any?>, Feature {

    /**
     * Reports a fixed reward amount of 1, whatever the object's state.
     */
    override fun getAmount(): Int {
        return 1
    }

    override fun getType(): String {
        return ""
    }

    /**
     * Reads from the shared FlagStore on every call instead of caching, so later flag changes show
     * up in the next result.
     */
    override fun get(): Any? {
        // Touching the registry makes sure the flag definitions are loaded first
        val definitions = FlagRegistry.definitions
        return FlagStore.instance.flags().value()
    }

    companion object {

        /**
         * Single shared instance, created when the companion is first initialised.
         */
        val instance = CalendarUtils()
        /**
         * Shared zero-length array, so code that needs an empty Waiter array can reuse this one
         * instead of allocating.
         */
        val emptyWaiters = arrayOf<Waiter>()
        /**
         * Stays null until getNotificationsOffIcon first runs, then holds the built icon for every
         * later call.
         */
        var cachedNotificationsOffIcon: ImageVector? = null
        /**
         * Factory slots; those with a get...Instance getter below are created on first request,
         * and the others stay null unless assigned elsewhere.
         */
        var secondaryInstanceFactory: InstanceFactory? = null
        var creatorFactory: CreatorFactory? = null
        var providerFactory: ProviderFactory? = null
        var instanceFactory: InstanceFactory? = null
        var bindingFactory: BindingFactory? = null
        var secondaryBindingFactory: BindingFactory? = null
        var secondaryProviderFactory: ProviderFactory? = null
        var moduleFactory: ModuleFactory? = null
        var secondaryModuleFactory: ModuleFactory? = null
        var secondarySingletonFactory: SingletonFactory? = null
        var singletonFactory: SingletonFactory? = null
        var valueFactory: ValueFactory? = null
        var objectFactory: ObjectFactory? = null
        var secondaryObjectFactory: ObjectFactory? = null
        var scopedFactory: ScopedFactory? = null
        var secondaryScopedFactory: ScopedFactory? = null
        var commonFactory: CommonFactory? = null
        var sourceFactory: SourceFactory? = null
        var builderFactory: BuilderFactory? = null
        var supplierFactory: SupplierFactory? = null
        var componentFactory: ComponentFactory? = null
        var secondaryComponentFactory: ComponentFactory? = null
        /**
         * Set once by ensureHandlerInitialized and kept for the rest of the process.
         */
        var holidayHandler: HolidayHandler? = null
        /**
         * Starts at -1, which lies outside any valid zero-based index.
         */
        var selectedIndex = -1

        /**
         * Starts from a new empty list, so the caller gets its own list that holds only the
         * fragments found for fqName.
         */
        fun getPackageFragments(
            packageProvider: PackageFragmentProvider,
            fqName: FqName
        ): kotlin.collections.ArrayList<PackageFragmentDescriptor> = arrayListOf<PackageFragmentDescriptor>().apply {
            collectPackageFragments(packageProvider, fqName, this)
        }

        /**
         * Every branch passes the mode straight through to lazy, so the result is the same as
         * calling lazy(mode, initializer) directly; the when covers all three enum values, so no
         * else branch is needed.
         */
        inline fun <T> createLazy(
            mode: LazyThreadSafetyMode,
            noinline initializer: () -> T
        ): Lazy<T> = when (mode) {
            LazyThreadSafetyMode.SYNCHRONIZED -> lazy(mode, initializer)
            LazyThreadSafetyMode.PUBLICATION -> lazy(mode, initializer)
            LazyThreadSafetyMode.NONE -> lazy(mode, initializer)

        }

        /**
         * Uses lazy without a mode, which is the SYNCHRONIZED kind.
         */
        inline fun <T> createLazy(
            noinline initializer: () -> T
        ): Lazy<T> = lazy(initializer)

        /**
         * Appends to packageFragments without clearing it. A PackageFragmentProviderOptimized fills the
         * list itself, while other providers return a collection that is copied in.
         */
        fun collectPackageFragments(
            packageProvider: PackageFragmentProvider,
            fqName: FqName,
            packageFragments: kotlin.collections.ArrayList<PackageFragmentDescriptor>
        ) {
            if (packageProvider is PackageFragmentProviderOptimized) {
                packageProvider.collectPackageFragments(fqName, packageFragments)
            } else {
                packageFragments.addAll(packageProvider.getPackageFragments(fqName))
            }
        }

        /**
         * The first call creates ScopedFactory(0) and stores it; every later call returns that
         * same stored object.
         */
        fun getSecondaryScopedFactoryInstance(): ScopedFactory {
            if (CalendarUtils.secondaryScopedFactory == null) {
                CalendarUtils.secondaryScopedFactory = ScopedFactory(0)
            }
            return CalendarUtils.secondaryScopedFactory!!
        }

        /**
         * Same create-once pattern with argument 0; the secondary slot below uses 1, so the two
         * getters return distinct objects.
         */
        fun getSingletonFactoryInstance(): SingletonFactory {
            if (CalendarUtils.singletonFactory == null) {
                CalendarUtils.singletonFactory = SingletonFactory(0)
            }
            return CalendarUtils.singletonFactory!!
        }

        /**
         * Create-once getter for the secondary module factory, built with argument 1.
         */
        fun getSecondaryModuleFactoryInstance(): ModuleFactory {
            if (CalendarUtils.secondaryModuleFactory == null) {
                CalendarUtils.secondaryModuleFactory = ModuleFactory(1)
            }
            return CalendarUtils.secondaryModuleFactory!!
        }

        /**
         * Create-once getter for the object factory, built with argument 1.
         */
        fun getObjectFactoryInstance(): ObjectFactory {
            if (CalendarUtils.objectFactory == null) {
                CalendarUtils.objectFactory = ObjectFactory(1)
            }
            return CalendarUtils.objectFactory!!
        }

        /**
         * Secondary singleton slot, built with argument 1, kept apart from the one
         * getSingletonFactoryInstance returns.
         */
        fun getSecondarySingletonFactoryInstance(): SingletonFactory {
            if (CalendarUtils.secondarySingletonFactory == null) {
                CalendarUtils.secondarySingletonFactory = SingletonFactory(1)
            }
            return CalendarUtils.secondarySingletonFactory!!
        }

        /**
         * Throwable.addSuppressed throws IllegalArgumentException if an exception is asked to
         * suppress itself, so the identity check skips that case; for two distinct objects,
         * exception joins the first one's suppressed list.
         */
        fun addSuppressedException(
            addSuppressedException: Throwable,
            exception: Throwable
        ) {
            if (addSuppressedException !== exception) {
                addSuppressedException.addSuppressed(exception)
            }
        }

        /**
         * A null region returns the very list passed in, while any other region returns a new
         * list, so callers cannot assume they get a copy in both cases.
         */
        fun filterFestDaysByRegion(
            festDays: MutableList<FestDay>,
            currentRegion: Region?
        ): MutableList<FestDay> {

            if (currentRegion == null) {
                return festDays
            }

            // Read once outside the loop, since every fest day is compared against the same key.
            val selectedKey = currentRegion.getRegionKey()

            val filteredFestDays = mutableListOf<FestDay>()

            for (i in 0 until festDays.size) {
                // A day is kept if the selected key is empty, the day lists no regions, its region
                // keys contain the selected key as a substring (selected "BKK" matches "BKK,CNX"),
                // the key is "ALL" in any case, the day is a national holiday, or its optional
                // region keys contain the key. The empty-key test comes first, so with an empty
                // key every day is kept.
                if (TextUtils.isEmpty(selectedKey) || TextUtils.isEmpty(festDays[i].getRegionKeys())
                    || festDays[i].getRegionKeys().contains(selectedKey)
                    || selectedKey.equals("ALL", ignoreCase = true)
                    || festDays[i].isNationalHoliday
                    || (!TextUtils.isEmpty(festDays[i].getOptionalRegionKeys()) && festDays[i].getOptionalRegionKeys().contains(selectedKey))
                ) {
                    filteredFestDays.add(festDays[i])
                }
            }
            return filteredFestDays
        }

        /**
         * Returns the shared empty set when no arguments are given, otherwise toSet, which drops
         * duplicates and keeps first-seen order: setOf(2, 1, 2) gives [2, 1].
         */
        fun <T> setOf(vararg elements: T): Set<T> = if (elements.isNotEmpty()) elements.toSet() else emptySet()

        /**
         * Returns an immutable one-element set; add or remove on it throws
         * UnsupportedOperationException.
         */
        fun <T> singletonSet(element: T): Set<T> = Collections.singleton(element)

        /**
         * Passes straight through to ktor's typeInfoImpl, with kType allowed to be null.
         */
        fun createTypeReference(
            type: Type,
            kClass: KClass<*>,
            kType: KType?
        ): TypeInfo {
            return typeInfoImpl(type, kClass, kType)
        }

        /**
         * Calls checkIsMutable on the backing set before flagging it read-only, then returns the
         * same builder object, not a copy.
         */
        fun freezeBuilder(builder: HashSetBuilder): HashSetBuilder {
            val backing = builder.backing
            backing.checkIsMutable()
            backing.isReadOnly = true
            return builder
        }

        /**
         * Creates the shared HolidayHandler only the first time; later calls leave the existing
         * handler in place.
         */
        fun ensureHandlerInitialized(holidays: List<*>) {
            if (holidayHandler == null) {
                holidayHandler = HolidayHandler(null)

            }
        }

        /**
         * The "zh" test is case-sensitive, but the region tests run on a lowercased copy:
         * "zh-Hant" becomes "zh-hant", contains "hant" and resolves to TRADITIONAL_CHINESE, while
         * "zh_CN" matches none of the three and resolves to SIMPLIFIED_CHINESE.
         */
        fun findLocaleForLanguageCode(languageCode: String): Locale {
            if (languageCode.contains("zh")) {
                return when {
                    languageCode.lowercase(Locale.ROOT).contains("tw") ||
                            languageCode.lowercase(Locale.ROOT).contains("hant") ||
                            languageCode.lowercase(Locale.ROOT).contains("hk")

                        -> Locale.TRADITIONAL_CHINESE

                    else -> Locale.SIMPLIFIED_CHINESE
                }
            }
            // For tags such as "pt-BR", only the part before the separator is compared with the
            // supported languages. Locale lowercases the language, so "PT-BR" also gives "pt" and
            // resolves to Locale("pt"); a language missing from the list falls back to English.
            if (languageCode.contains("-")) {
                val parts = languageCode.split("-").toTypedArray()
                return getSupportedLocales()
                    .firstOrNull { it.language.contains(Locale(parts[0]).language) }
                    ?: Locale.ENGLISH
            } else if (languageCode.contains("_")) {
                val parts = languageCode.split("_").toTypedArray()
                return getSupportedLocales()
                    .firstOrNull { it.language.contains(Locale(parts[0]).language) }
                    ?: Locale.ENGLISH
            }
            // Without a separator, the raw code is tested as a substring of each supported
            // language in list order, so "de" resolves to GERMAN.
            return getSupportedLocales().firstOrNull { it.language.contains(languageCode) }
                ?: Locale.ENGLISH
        }

        /**
         * Picks the first entry of the user's list whose language the app offers, and returns null
         * if none match.
         */
        fun matchLocaleList(localeList: LocaleListCompat): Locale? {

            val supportedLocales = LocaleListCompat.create(*getSupportedLocales().toTypedArray())
            // The user's list order decides: the first language the app supports is taken, and
            // null is returned when none is supported.
            for (i in 0 until localeList.size()) {
                // A null entry is skipped and the search goes on with the next one.
                val desired = localeList.get(i) ?: continue
                for (j in 0 until supportedLocales.size()) {
                    // Only languages are compared, then the full desired tag is handed to
                    // findLocaleForLanguageCode: a desired zh_TW matches SIMPLIFIED_CHINESE on
                    // language zh, yet the lookup still resolves "zh_TW" to TRADITIONAL_CHINESE.
                    if (supportedLocales.get(j)?.language == desired.language) {
                        return findLocaleForLanguageCode(desired.toString())
                    }
                }
            }
            return null

        }

        /**
         * A blank code gives the device's default language named in that same language. Matching
         * is exact and case-sensitive on the lowercase codes that toLanguageCode produces, and
         * both "zh" and "zh_cn" map to the simplified name. Any other code is named by Locale in
         * its own language, so "sv" gives "svenska".
         */
        fun getLanguageDisplayName(context: Context, languageCode: String): String {
            return if (languageCode.isBlank()) {
                Locale.getDefault().getDisplayLanguage(Locale.getDefault())
            } else when (languageCode) {
                "en" -> context.getString(R.string.english)
                "da" -> context.getString(R.string.danish)
                "de" -> context.getString(R.string.german)
                "th" -> context.getString(R.string.thai)
                "zh_cn" -> context.getString(R.string.chinese_simplified)
                "zh_tw" -> context.getString(R.string.chinese_traditional)
                "zh" -> context.getString(R.string.chinese_simplified)
                "fr" -> context.getString(R.string.french)
                "ja" -> context.getString(R.string.japanese)
                "ko" -> context.getString(R.string.korean)
                "es" -> context.getString(R.string.spanish)
                "ro" -> context.getString(R.string.romanian)
                "ru" -> context.getString(R.string.russian)
                "ms" -> context.getString(R.string.malay)
                "in" -> context.getString(R.string.indonesian)
                "pt" -> context.getString(R.string.portuguese)
                "it" -> context.getString(R.string.italian)
                "nl" -> context.getString(R.string.dutch)
                "hi" -> context.getString(R.string.hindi)
                else -> Locale(languageCode).getDisplayLanguage(Locale(languageCode))
            }
        }

        /**
         * Builds a new list on each call, and its order settles ties in firstOrNull: both Chinese
         * locales have language zh, so a match on language alone lands on SIMPLIFIED_CHINESE
         * first.
         */
        fun getSupportedLocales(): List<Locale> {
            return listOf(
                Locale.ENGLISH,
                Locale("da"),
                Locale.GERMAN,
                Locale("es"),
                Locale.FRENCH,
                Locale("hi"),
                Locale("in"),
                Locale.ITALIAN,
                Locale.JAPANESE,
                Locale.KOREAN,
                Locale("ms"),
                Locale("nl"),
                Locale("pt"),

                Locale("ro"),
                Locale("ru"),
                Locale("th"),
                Locale.SIMPLIFIED_CHINESE,
                Locale.TRADITIONAL_CHINESE
            )
        }

        /**
         * Lowercases the BCP 47 tag and turns hyphens into underscores before matching. Examples:
         * "zh-Hans-CN" becomes "zh_hans_cn" and then "zh_cn"; "zh-TW" becomes "zh_tw" through the
         * hk/tw branch; "en-US" falls through as "en_us". Hans is tested before hant, and only a
         * bare "zh" maps to "zh_cn" through the exact match.
         */
        fun toNormalizedLanguageTag(locale: Locale): String {
            var languageTag = locale.toLanguageTag().lowercase(Locale.ROOT)
            if (languageTag.contains("-")) {
                languageTag = languageTag.replace("-", "_")
            }
            return when {
                languageTag.contains("hans") -> "zh_cn"
                languageTag.contains("hant") -> "zh_tw"
                languageTag.contains("hk") || languageTag.contains("tw") -> "zh_tw"
                languageTag == "zh" -> "zh_cn"
                else -> languageTag
            }
        }

        /**
         * Locale equality compares language, country, variant, script and extensions, so
         * Locale("en", "US") does not equal ENGLISH. It falls to the else branch, where
         * toNormalizedLanguageTag turns it into "en_us".
         */
        fun toLanguageCode(language: Locale): String {
            return when (language) {
                Locale.ENGLISH -> {
                    "en"
                }
                Locale("da") -> {
                    "da"
                }
                Locale.GERMAN -> {
                    "de"
                }
                Locale.FRENCH -> {
                    "fr"
                }
                Locale.JAPANESE -> {
                    "ja"
                }
                Locale.KOREAN -> {
                    "ko"
                }
                Locale("es") -> {
                    "es"
                }
                Locale("pt") -> {
                    "pt"
                }
                Locale("ro") -> {
                    "ro"
                }
                Locale("ru") -> {
                    "ru"
                }
                Locale("ms") -> {
                    "ms"
                }
                Locale("in") -> {
                    "in"
                }
                Locale.ITALIAN -> {
                    "it"
                }
                Locale("nl") -> {
                    "nl"
                }
                Locale("hi") -> {
                    "hi"
                }
                Locale("th") -> {
                    "th"
                }
                // SIMPLIFIED_CHINESE is zh_CN; a bare zh locale misses this branch and still comes
                // out as "zh_cn" through toNormalizedLanguageTag.
                Locale.SIMPLIFIED_CHINESE -> {
                    "zh_cn"
                }
                Locale.TRADITIONAL_CHINESE -> {
                    "zh_tw"
                }
                else -> {
                    // Locales not listed above keep their country part, normalised to lowercase
                    // with an underscore.
                    toNormalizedLanguageTag(language)
                }
            }
        }

        /**
         * Built on the first call and then served from the cached field: a 24 dp icon on a 24 by
         * 24 viewport, drawn as one black path filled with the NonZero rule.
         */
        fun getNotificationsOffIcon(): ImageVector {
            if (CalendarUtils.cachedNotificationsOffIcon != null) {
                return CalendarUtils.cachedNotificationsOffIcon!!
            }
            CalendarUtils.cachedNotificationsOffIcon = ImageVector.Builder(
                name = "Filled.NotificationsOff",
                defaultWidth = 24.0.dp,
                defaultHeight = 24.0.dp,
                viewportWidth = 24.0f,
                viewportHeight = 24.0f
            ).apply {
                // The path data holds three closed subpaths, each started by an absolute moveTo,
                // and the coordinates are in viewport units; the second subpath is the small
                // rounded shape centred at x 12 near the bottom edge.
                addPath(
                    pathData = PathBuilder().apply {
                        moveTo(x = 20.0f, y = 18.69f)
                        lineTo(x = 7.84f, y = 6.14f)
                        lineTo(x = 5.27f, y = 3.49f)
                        lineTo(x = 4.0f, y = 4.76f)
                        lineToRelative(dx = 2.8f, dy = 2.8f)
                        verticalLineToRelative(dy = 0.01f)
                        curveToRelative(
                            dx1 = -0.52f,
                            dy1 = 0.99f,
                            dx2 = -0.8f,
                            dy2 = 2.16f,
                            dx3 = -0.8f,
                            dy3 = 3.42f
                        )
                        verticalLineToRelative(dy = 5.0f)
                        lineToRelative(dx = -2.0f, dy = 2.0f)
                        verticalLineToRelative(dy = 1.0f)
                        horizontalLineToRelative(dx = 13.73f)
                        lineToRelative(dx = 2.0f, dy = 2.0f)
                        lineTo(x = 21.0f, y = 19.72f)
                        lineToRelative(dx = -1.0f, dy = -1.03f)
                        close()
                        moveTo(x = 12.0f, y = 22.0f)
                        curveToRelative(
                            dx1 = 1.11f,
                            dy1 = 0.0f,
                            dx2 = 2.0f,
                            dy2 = -0.89f,
                            dx3 = 2.0f,
                            dy3 = -2.0f
                        )
                        horizontalLineToRelative(dx = -4.0f)
                        curveToRelative(
                            dx1 = 0.0f,
                            dy1 = 1.11f,
                            dx2 = 0.89f,
                            dy2 = 2.0f,
                            dx3 = 2.0f,
                            dy3 = 2.0f
                        )
                        close()
                        moveTo(x = 18.0f, y = 14.68f)
                        lineTo(x = 18.0f, y = 11.0f)
                        curveToRelative(
                            dx1 = 0.0f,
                            dy1 = -3.08f,
                            dx2 = -1.64f,
                            dy2 = -5.64f,
                            dx3 = -4.5f,
                            dy3 = -6.32f
                        )
                        lineTo(x = 13.5f, y = 4.0f)
                        curveToRelative(dx1 = 0.0f, dy1 = -0.83f, dx2 = -0.67f, dy2 = -1.5f, dx3 = -1.5f, dy3 = -1.5f)
                        reflectiveCurveToRelative(dx1 = -1.5f, dy1 = 0.67f, dx2 = -1.5f, dy2 = 1.5f)
                        verticalLineToRelative(dy = 0.68f)
                        curveToRelative(
                            dx1 = -0.15f,
                            dy1 = 0.03f,
                            dx2 = -0.29f,
                            dy2 = 0.08f,
                            dx3 = -0.42f,
                            dy3 = 0.12f
                        )
                        curveToRelative(
                            dx1 = -0.1f,
                            dy1 = 0.03f,
                            dx2 = -0.2f,
                            dy2 = 0.07f,
                            dx3 = -0.3f,
                            dy3 = 0.11f
                        )
                        horizontalLineToRelative(dx = -0.01f)
                        curveToRelative(
                            dx1 = -0.01f,
                            dy1 = 0.0f,
                            dx2 = -0.01f,
                            dy2 = 0.0f,
                            dx3 = -0.02f,
                            dy3 = 0.01f
                        )
                        curveToRelative(
                            dx1 = -0.23f,
                            dy1 = 0.09f,
                            dx2 = -0.46f,
                            dy2 = 0.2f,
                            dx3 = -0.68f,
                            dy3 = 0.31f
                        )
                        curveToRelative(
                            dx1 = 0.0f,
                            dy1 = 0.0f,
                            dx2 = -0.01f,
                            dy2 = 0.0f,
                            dx3 = -0.01f,
                            dy3 = 0.01f
                        )
                        lineTo(x = 18.0f, y = 14.68f)
                        close()
                    }.nodes,
                    fill = SolidColor(Color.Black),
                    fillAlpha = 1.0f,
                    strokeAlpha = 1.0f,
                    strokeLineWidth = 1.0f,
                    strokeLineCap = StrokeCap.Butt,
                    strokeLineJoin = StrokeJoin.Bevel,
                    strokeLineMiter = 1f,
                    pathFillType = PathFillType.NonZero
                )
            }.build()
            return CalendarUtils.cachedNotificationsOffIcon!!
        }

        /**
         * DateTimeFormatter.ofPattern uses the default locale. At 21:05, "H:mm" gives "21:05" and
         * "h:mm a" gives "9:05 PM"; the hour has no leading zero, and uppercase only affects a
         * marker that some locales write in lowercase.
         */
        fun formatTime(dateTime: LocalDateTime, is24Hour: Boolean): String {
            return if (is24Hour) {
                val timeFormat = DateTimeFormatter.ofPattern("H:mm")
                val selectedDateTime = timeFormat.format(dateTime)
                selectedDateTime.uppercase(Locale.getDefault())
            } else {
                val timeFormat = DateTimeFormatter.ofPattern("h:mm a")
                val selectedDateTime = timeFormat.format(dateTime)
                selectedDateTime.uppercase(Locale.getDefault())
            }
        }

        /**
         * String.format runs only when the check fails: checkState(false, "size %d", 3) throws
         * IllegalStateException with the message "size 3".
         */
        fun checkState(value: Boolean, format: String, vararg args: Any?) {

            if (!value) {
                throw IllegalStateException(String.format(format, *args))
            }
        }

        // Throws the given exception without wrapping it
        private fun rethrow(e: Throwable): Nothing {
            throw e
        }

        /**
         * Only a PackageFragmentProviderOptimized answers directly. Other providers build the full
         * fragment list just to test whether it is empty.
         */
        fun isPackageEmpty(
            packageProvider: PackageFragmentProvider,
            fqName: FqName
        ): Boolean = when (packageProvider) {
            is PackageFragmentProviderOptimized -> packageProvider.isEmpty(fqName)
            else -> getPackageFragments(packageProvider, fqName).isEmpty()
        }

        /**
         * Declared to return Unit but never returns normally, because rethrow always throws: (10,
         * 4) throws EOFException "Unable to discard 10 bytes: only 4 available for writing".
         */
        fun throwDiscardOverflowForWriting(count: Int, available: Int) {
            rethrow(EOFException("Unable to discard $count bytes: only $available available for writing"))
        }

        /**
         * Reading-side counterpart of the method above; it throws the same EOFException with
         * "reading" in the message.
         */
        fun throwDiscardOverflowForReading(count: Int, available: Int) {
            rethrow(EOFException("Unable to discard $count bytes: only $available available for reading"))
        }

        /** The date written with [pattern] in the default locale. */
        fun format(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(date)

        /** The date [text] read with [pattern] in the default locale; throws ParseException when it doesn't match. */
        fun parse(text: String, pattern: String): Date = SimpleDateFormat(pattern, Locale.getDefault()).parse(text)!!

        /** Every year the calendar data holds (downloaded, or else shipped in the assets), ascending. */
        fun getAllAvailableYears(context: Context): List<Int> = LocalDataCache.availableYears(context)

        // Almanac text tables (DayDetailViewModel creates the nullable ones on first use)
        @JvmField var horoscopeTexts: texts.HoroscopeTextTable? = null
        @JvmField var godTexts: texts.GodTextTable? = null
        @JvmField var activityTexts: texts.ActivityTextTable? = null
        @JvmField var fetusGodTexts: texts.FetusGodTextTable? = null
        @JvmField var starTexts: texts.StarTextTable? = null
        @JvmField var starDetailTexts: texts.GanZhiTextTable? = null
        @JvmField var gongFangShouTexts: texts.GongFangShouTextTable? = null
        @JvmField var twelveGodTexts: texts.ElementTextTable? = null
        @JvmField var fiveElementTexts: texts.ElementTextTable? = null
        @JvmField var stemTexts: texts.StemTextTable? = null
        @JvmField var branchTexts: texts.BranchTextTable? = null
        @JvmField var zhiShenTexts: texts.CoroutineLauncher? = null
        @JvmField var jiXiongTexts: fortune.JiXiongTexts? = null
        @JvmField var solarTermTexts: texts.SolarTermTextTable? = null
        @JvmField var ganZhiTexts: texts.GanZhiTextTable? = null
        /**
         * These five tables are created as soon as the companion is initialised and never
         * reassigned, so the getters below always hand out the same objects.
         */
        private val zodiacTable = texts.TextTable("zodiacs")
        private val ganZhiTable = texts.TextTable("ganzhi")
        private val labelTable = texts.TextTable("labels")
        private val branchTable = texts.BranchTextTable()
        private val directionGodTable = texts.TextTable("direction_gods")

        @JvmStatic fun getZodiacs(): texts.TextTable = zodiacTable
        @JvmStatic fun getGanZhis(): texts.TextTable = ganZhiTable
        @JvmStatic fun getLabels(): texts.TextTable = labelTable
        @JvmStatic fun getBranchNames(): texts.BranchTextTable = branchTable
        @JvmStatic fun getDirectionGods(): texts.TextTable = directionGodTable
    }
}
