/*
 * Builds NotificationService under Robolectric, passes it a RemoteMessage made from a Bundle, and
 * reads what it posted through the shadow NotificationManager. The single notification must use
 * the app's channel id and the message's title, and its PendingIntent must open LauncherActivity
 * with the message's commandId. A token passed to onNewToken must then be what the
 * FirebaseTokenManager in the Koin context returns.
 */
package com.quaretia.empower.passenger.core.notification

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.feature.launch.LauncherActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A push message becomes a notification on the app's channel that opens the start with its command. */
@RunWith(RobolectricTestRunner::class)
class NotificationTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun pushShowsANotificationThatOpensTheStartAndTokensAreStored() {
        val service = Robolectric.buildService(NotificationService::class.java).create().get()
        val push = Bundle().apply {
            // The gcm keys carry the title and body in the layout that Firebase messaging reads;
            // type and commandId are the data fields.
            putString("gcm.n.e", "1")
            putString("gcm.notification.title", "Your driver is here")
            putString("gcm.notification.body", "Meet them at the pickup.")
            putString("type", "command")
            putString("commandId", "OpenPoliticalToolInfo")
        }
        service.onMessageReceived(RemoteMessage(push))

        val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() fails if no notification or more than one was posted.
        val shown = shadowOf(manager).allNotifications.single()
        assertEquals(service.getString(R.string.notification_channel_id), shown.channelId)
        assertEquals("Your driver is here", shown.extras.getString("android.title"))
        // savedIntent is the intent the PendingIntent wraps, so its component and extras can be
        // checked.
        val opens = shadowOf(shown.contentIntent).savedIntent
        assertEquals(LauncherActivity::class.java.name, opens.component?.className)
        assertEquals("OpenPoliticalToolInfo", opens.getStringExtra("commandId"))

        service.onNewToken("token-2")
        // The token is read back from the Koin context, which shows the service stored it there.
        assertEquals("token-2", GlobalContext.get().get<FirebaseTokenManager>().getToken())
    }
}
