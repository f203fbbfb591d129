/*
 * Builds the main activity, finds a Compose node by its content description, invokes its click
 * action directly, and checks the region picker intent it starts, including the JSON extra.
 * nodesDescribed walks every view under the decor view and collects the merged semantics nodes of
 * each Compose root. It keeps the nodes whose description list contains the given text.
 */
package com.velrobex.yunocalendar.revamp.ui.main

import android.app.Activity
import android.os.Looper
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.core.view.allViews
import com.velrobex.yunocalendar.model.regionadditionalinfo.RegionAdditionalInfo
import com.velrobex.yunocalendar.revamp.ui.regionadditionalinfo.regionpicker.RegionAdditionalInfoRegionPickerActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainTopBarTest {

    /** The screen's Compose nodes described as [description] (frames are run by the looper, so no idling is awaited). */
    private fun Activity.nodesDescribed(description: String): List<SemanticsNode> =
        window.decorView.allViews.filterIsInstance<ViewRootForTest>()
            .flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
            .filter { description in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }
            .toList()

    @Test
    fun theTopBarOpensTheRegionsAdditionalInfoFromTheBundledData() {
        val main = Robolectric.buildActivity(Main2Activity::class.java).setup().get()
        var button = emptyList<SemanticsNode>()
        // Up to 200 rounds, each running 50 ms of looper time and then sleeping 50 ms for real,
        // until the node appears.
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            button = main.nodesDescribed("Thailand")
            if (button.isNotEmpty()) break
            Thread.sleep(50)
        }
        // single fails unless exactly one node matches; the action is invoked without a touch
        // event, so the node's position on screen does not matter.
        button.single().config[SemanticsActions.OnClick].action!!.invoke()

        val picker = shadowOf(main).nextStartedActivity
        assertEquals(RegionAdditionalInfoRegionPickerActivity::class.java.name, picker.component?.className)
        // The extra is parsed with the model's own fromJson; across all regions, the zone names
        // are expected to be Thailand alone.
        val info = RegionAdditionalInfo.fromJson(picker.getStringExtra("additional_info_data"))
        assertEquals(listOf("Thailand"), info.regions.flatMap { it.zones }.map { it.name })
    }
}
