package com.tornelia.icedroidplus.core.utility

import android.app.Service
import android.content.Intent
import android.os.IBinder

class UpsellBackgroundTaskManager : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    class Response(val notes: List<Note>)

    class Note(
        val reservationId: String,
        val room: String,
        val status: String,
        val external_metadata: List<Metadata>
    )

    class Metadata(val key: String, val value: String?)
}
