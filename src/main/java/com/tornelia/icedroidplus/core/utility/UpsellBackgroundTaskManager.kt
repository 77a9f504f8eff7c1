/*
 * A started, sticky Service that polls the upsell status of every reservation held by the
 * mobile-key store. The main-thread Handler schedules a poll every five minutes. Each check runs
 * on a single background thread, so the blocking store read and the network request stay off the
 * UI thread. The last seen status of each reservation id is kept in shared preferences, so a
 * notification appears only when the status differs from the stored one, even after the service
 * restarts.
 */
package com.tornelia.icedroidplus.core.utility

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import com.google.gson.Gson
import com.tornelia.icedroidplus.core.R
import com.tornelia.icedroidplus.core.application.IceApp
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings
import com.tornelia.icedroidplus.core.mobilekey.MobileKeyFlowActivity
import com.tornelia.icedroidplus.core.mobilekey.creation.UpsellAmenitiesListViewModel
import com.tornelia.icedroidplus.core.mobilekey.creation.requestUpsellStatus
import com.tornelia.icedroidplus.core.mobilekey.util.removeDashesFromUUID
import java.util.concurrent.Executors

/**
 * Looks at the guest's upsell orders every few minutes and posts a notification when the orders
 * of a reservation become approved, partly approved or rejected.
 */
class UpsellBackgroundTaskManager : Service() {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * A single thread means checks never overlap: a slow check delays the next one instead of
     * running beside it.
     */
    private val executor = Executors.newSingleThreadExecutor()
    /**
     * The poll reposts itself right after handing the check to the executor, so polls keep a fixed
     * pace however long a check takes.
     */
    private val poll = object : Runnable {
        override fun run() {
            executor.execute { checkRequests() }
            handler.postDelayed(this, POLL_INTERVAL_MS)
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Removing first stops a repeated start command from running two poll chains. The first
        // check runs at once.
        handler.removeCallbacks(poll)
        handler.post(poll)
        // START_STICKY asks the system to recreate the service after it is killed, which starts
        // polling again through this method.
        return START_STICKY
    }

    override fun onDestroy() {
        handler.removeCallbacks(poll)
        // Removing the callbacks first stops the poll from handing work to the shut executor.
        // shutdownNow interrupts a running check and drops a queued one.
        executor.shutdownNow()
        super.onDestroy()
    }

    private fun checkRequests() {
        val reservations = IceApp.get(this).iceKeyprGlue.mobileKeyStatePersister.getAllReservations().blockingGet()
        // With no reservations or no icsUrl, no request is sent and the stored statuses stay as
        // they are.
        if (reservations.isEmpty() || GlobalSettings.getInstance().icsUrl == null) return
        // Ids without dashes are used both in the request body and as preference keys.
        val ids = reservations.map { it.id.removeDashesFromUUID() }
        val response = requestUpsellStatus(Gson().toJson(ids))
        if (!response.success()) return
        val notes = Gson().fromJson(response.mResponse, Response::class.java).notes
        val seen = getSharedPreferences("upsell_request_status", Context.MODE_PRIVATE)
        val statusOf = UpsellAmenitiesListViewModel()
        for (id in ids) {
            val status = statusOf.checkReservationStatus(notes, listOf(id))
            // An id never stored reads as the empty string, so any non-empty status counts as new
            // the first time.
            if (status == seen.getString(id, "")) continue
            // The status is stored before the notification lookup, so statuses without a
            // notification still become the last seen value.
            seen.edit().putString(id, status).apply()
            // Only approved, partial approved and rejected map to text keys. For example, partial
            // approved gives partiallyApprovedNotificationTitle and
            // partiallyApprovedNotificationBody.
            val key = NOTIFICATION_KEYS[status] ?: continue
            notify(id, IceDescriptions.get("preArrivalUpsell", "${key}NotificationTitle"), IceDescriptions.get("preArrivalUpsell", "${key}NotificationBody"))
        }
    }

    private fun notify(reservationId: String, title: String, body: String) {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists only updates its name, so repeating this
            // call for every notification leaves a single channel.
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, IceDescriptions.get("preArrivalUpsell", "preArrivalUpsellTitle"), NotificationManager.IMPORTANCE_DEFAULT))
        }
        val open = PendingIntent.getActivity(this, 0, Intent(this, MobileKeyFlowActivity::class.java), PendingIntent.FLAG_IMMUTABLE)
        // Using the id's hash as the notification id lets a newer status replace the older
        // notification for the same reservation.
        manager.notify(reservationId.hashCode(), NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.mobile_key_item)
            .setContentTitle(title)
            .setContentText(body)
            .setContentIntent(open)
            .setAutoCancel(true)
            .build())
    }

    /**
     * Gson fills these classes by field name, so the names must match the JSON keys, which is why
     * external_metadata keeps its underscore.
     */
    class Response(val notes: List<Note>)

    class Note(
        val reservationId: String,
        val room: String,
        val status: String,
        val external_metadata: List<Metadata>
    )

    class Metadata(val key: String, val value: String?)

    private companion object {
        const val CHANNEL_ID = "upsell_requests"
        /**
         * 5 × 60 × 1000 = 300000 ms.
         */
        const val POLL_INTERVAL_MS = 5 * 60 * 1000L
        val NOTIFICATION_KEYS = mapOf("approved" to "approved", "partial approved" to "partiallyApproved", "rejected" to "rejected")
    }
}
