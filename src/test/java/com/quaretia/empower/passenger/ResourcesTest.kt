/*
 * Under Robolectric, checks that the app's resources load: app_name is read, and once AppTheme is
 * set the theme resolves AppCompat's windowActionBar attribute.
 */
package com.quaretia.empower.passenger

import android.content.Context
import android.util.TypedValue
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    @Test
    fun appResourcesAndThemeLoad() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        assertEquals("Passenger", context.getString(R.string.app_name))
        context.setTheme(R.style.AppTheme)
        val value = TypedValue()
        // an AppCompat theme defines AppCompat's own attributes
        assertTrue(context.theme.resolveAttribute(androidx.appcompat.R.attr.windowActionBar, value, true))
        // A data of 0 is false for this boolean attribute, so the theme shows no action bar.
        assertEquals(0, value.data)
    }
}
