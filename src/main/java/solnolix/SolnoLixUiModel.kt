package solnolix

import com.velrobex.calendardatamodel.model.solnolix.SolnoLixYear

/** A year of long weekends and the language to label them in. */
data class SolnoLixUiModel(
    val solnoLixYear: SolnoLixYear,
    val languageCode: String,
)
