package com.tornelia.icedroidplus.core.mobilekey.creation

import com.tornelia.icedroidplus.core.global.domain.ServiceResponse
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings
import com.tornelia.icedroidplus.core.global.utility.Utility

/** Posts an upsell order (a ResRequest document); the reply's XML result tells if it was saved. */
fun sendResRequest(xml: String): ServiceResponse =
    Utility.makeCallXML("${GlobalSettings.getInstance().icsUrl}WSGuestService.asmx/SaveUpsellRequest", xml)

/** Posts a JSON array of dashless reservation ids; the reply holds the notes of their orders. */
fun requestUpsellStatus(json: String): ServiceResponse =
    Utility.post("${GlobalSettings.getInstance().icsUrl}WSGuestService.asmx/GetUpsellRequestStatus", json)
