/*
 * Click handler for a Chinese zodiac sign that disables interaction on the screen, then sets the
 * dialog state to the sign's info, with the current country and a fixed list of two country keys.
 */
package com.velrobex.yunocalendar.revamp.ui.interactivescreens

import com.velrobex.calendardatamodel.model.zodiac.ChineseZodiac
import interactive.InteractionState
import kotlinx.coroutines.flow.update

class OnChineseZodiacClick (private val model: Interactive2ViewModel):
    (ChineseZodiac) -> Unit
{

    override fun invoke(p1: ChineseZodiac) {
        // Interaction is turned off before the dialog state changes.
        model.interactionState.update { InteractionState.DISABLED }
        model.dialogState.update {
            InteractiveDialogState.ChineseZodiacInfo(
                p1, model.dataManager.getCountry(),
                listOf("thailand", "malaysia"))
        }
    }
}
