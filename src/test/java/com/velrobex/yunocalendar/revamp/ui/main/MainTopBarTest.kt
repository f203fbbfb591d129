package com.velrobex.yunocalendar.revamp.ui.main

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import com.velrobex.yunocalendar.model.regionadditionalinfo.RegionAdditionalInfo
import com.velrobex.yunocalendar.revamp.ui.regionadditionalinfo.regionpicker.RegionAdditionalInfoRegionPickerActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainTopBarTest {

    @get:Rule
    val compose = createAndroidComposeRule<Main2Activity>()

    @Test
    fun theTopBarOpensTheRegionsAdditionalInfoFromTheBundledData() {
        // The main screen may show endless progress animations: frames advance only as the test asks.
        compose.mainClock.autoAdvance = false
        compose.waitUntil(10_000) { compose.mainClock.advanceTimeByFrame(); compose.onAllNodesWithContentDescription("Thailand").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Thailand").performClick()

        val picker = shadowOf(compose.activity).nextStartedActivity
        assertEquals(RegionAdditionalInfoRegionPickerActivity::class.java.name, picker.component?.className)
        val info = RegionAdditionalInfo.fromJson(picker.getStringExtra("additional_info_data"))
        assertEquals(listOf("Thailand"), info.regions.flatMap { it.zones }.map { it.name })
    }
}
