package com.tornelia.icedroidplus.core.mobilekey

import android.os.Bundle
import com.tornelia.icedroidplus.core.R

class MobileKeyFlowActivity : AuthenticatedUserActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mobile_key_flow)
        val token = intent.getStringExtra("token")
        val inviteCode = intent.getStringExtra("invite_code")
    }
}
