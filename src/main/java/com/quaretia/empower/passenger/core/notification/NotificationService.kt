/*
 * Handles Firebase Cloud Messaging callbacks. New tokens are passed to the injected
 * FirebaseTokenManager. Each incoming message becomes a system notification that reopens
 * LauncherActivity with the message data as intent extras. Messages without a commandId are
 * dropped while the app is in the foreground. createNotificationChannel lives in the companion, so
 * it can be called without a service instance; it removes two older channels and creates the
 * current one only once.
 */
package com.quaretia.empower.passenger.core.notification

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.content.res.ResourcesCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.feature.launch.LauncherActivity

import org.koin.android.ext.android.inject

class NotificationService : FirebaseMessagingService() {
    /**
     * Koin resolves this lazily, so the manager is first fetched when onNewToken runs.
     */
    private val firebaseTokenManager : FirebaseTokenManager by inject()
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        firebaseTokenManager.updateToken(token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)

        val notificationManager = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        message.toIntent()

        val commandId = message.data["commandId"]
        val title = message.notification?.title
        val body = message.notification?.body

        // For example, a message with only a notification payload that arrives while the app is
        // visible returns here. The same message arriving in the background, or any message that
        // has a commandId, goes on to post a notification.
        if (isAppForegrounded() && commandId == null) return

        // On API 26+, a builder must name a channel, so the channel is ensured first. Older
        // versions use the builder without a channel and clear its sound.
        val notificationBuilder : Notification.Builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            val channelId = createNotificationChannel(this)
            Notification.Builder(this, channelId)
        }else{
            Notification.Builder(this)
                .setSound(null)
        }

        val intent = Intent(this, LauncherActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            // The message data is copied into the launch intent as extras. CLEAR_TOP with
            // SINGLE_TOP reuses an existing LauncherActivity, delivering the intent through
            // onNewIntent instead of stacking a new instance.
            putExtras(message.toIntent())
        }

        // The current time, cut down to Int, serves as the request code, so each notification gets
        // its own PendingIntent instead of reusing an earlier one with stale extras.
        val contentIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent,
            PendingIntent.FLAG_IMMUTABLE)

        notificationBuilder.setContentTitle(title)
            .setContentText(body)
            .setStyle(Notification.BigTextStyle().bigText(body))
            .setSmallIcon(R.drawable.ic_notification_icon)
            .setColor(ResourcesCompat.getColor(resources, R.color.colorPrimary, null))
            .setOnlyAlertOnce(true)
            .setAutoCancel(true)
            .setContentIntent(contentIntent)
            .setGroup("notification")

        // The time-derived id makes each message a separate notification; an id repeats only if
        // two messages post in the same millisecond, and then the later one replaces the earlier.
        notificationManager.notify(System.currentTimeMillis().toInt(), notificationBuilder.build())
    }

    /**
     * This returns true only when a running process named after this package has foreground
     * importance; a null process list counts as background.
     */
    private fun isAppForegrounded(): Boolean {
        val activityManager = this.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processes = activityManager.runningAppProcesses
        if (processes == null) {
            return false
        }
        val packageName = packageName
        for (process in processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && process.processName == packageName) {
                return true
            }
        }
        return false
    }

    companion object {
        fun createNotificationChannel(context: Context): String {
            // The id is returned on every API level, so callers can hand it to a builder even
            // where channels don't exist.
            val id = context.getString(R.string.notification_channel_id)
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                // no longer need these two channels
                if (notificationManager.getNotificationChannel("fcm_fallback_notification_channel") != null) {
                    notificationManager.deleteNotificationChannel("fcm_fallback_notification_channel")
                }
                val deprecateChannel = context.getString(R.string.deprecate_notification_channel_id)
                if (notificationManager.getNotificationChannel(deprecateChannel) != null) {
                    notificationManager.deleteNotificationChannel(deprecateChannel)
                }

                // The check comes first, so an existing channel with this id is left as it is and
                // creation happens only once.
                if (notificationManager.getNotificationChannel(id) == null) {
                    val name = context.getString(R.string.app_name)
                    val importance = NotificationManager.IMPORTANCE_HIGH
                    val channel = NotificationChannel(id, name, importance).apply {
                        // On a secure lock screen, the notification shows without its content.
                        lockscreenVisibility = Notification.VISIBILITY_PRIVATE
                    }
                    // Register the channel with the system
                    notificationManager.createNotificationChannel(channel)
                }
            }
            return id
        }
    }
}
