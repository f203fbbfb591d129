/*
 * Checks that Robolectric starts the manifest's CalendarApplication and that, as a Hilt component
 * manager, it has built its generated component by the time the test runs.
 */
package com.velrobex.yunocalendar

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import dagger.hilt.internal.GeneratedComponentManager
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CalendarApplicationTest {

    @Test
    fun startsWithItsHiltComponent() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        assertTrue(app is CalendarApplication)
        assertNotNull((app as GeneratedComponentManager<*>).generatedComponent())
    }
}
