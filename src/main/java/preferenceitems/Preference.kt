package preferenceitems

import androidx.compose.runtime.Composable
import com.google.android.gms.internal.ads.PreferenceRequest

/** An entry of a preference screen: a titled group of items, or one item. */
sealed class Preference {

    data class PreferenceGroup(
        val title: String,
        val preferences: List<PreferenceItem>,
    ) : Preference()

    sealed class PreferenceItem : Preference() {

        /** A stored on/off value. */
        data class SwitchPreference(
            val preference: PreferenceRequest<Boolean>,
            val title: String,
            val summary: String? = null,
        ) : PreferenceItem()

        /** A stored set of values picked from [entries] (value to label). */
        data class MultiSelectListPreference(
            val preference: PreferenceRequest<Set<String>>,
            val title: String,
            val entries: Map<String, String>,
        ) : PreferenceItem()

        /** A row that stores nothing and runs [onClickAction] when tapped. */
        data class TextPreference(
            val title: String,
            val summary: String?,
            val icon: @Composable () -> Unit,
            val singleLineTitle: Boolean,
            val onClickAction: () -> Unit,
        ) : PreferenceItem()
    }
}
