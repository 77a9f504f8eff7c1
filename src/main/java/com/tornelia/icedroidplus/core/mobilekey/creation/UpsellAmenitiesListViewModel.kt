/*
 * Loads an upsell menu and store details from a guest web service, submits a guest's order as an
 * XML request and turns server status notes into per-reservation request lists. Each public fetch
 * or save starts a coroutine in viewModelScope, runs the network call on Dispatchers.IO and
 * reports the result or the failure through a private MutableLiveData behind a read-only property.
 * For an order, createOrderXMLString builds the item and totals fragment, and saveUpsellDetails
 * wraps it inside a ResRequest envelope. The status flow strips dashes from reservation ids before
 * sending them and again before matching notes, so dashed and undashed ids compare equal. The
 * LiveData fields are the only state the methods share.
 */
package com.tornelia.icedroidplus.core.mobilekey.creation

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tornelia.icedroidplus.core.domain.GuestUserInfo
import com.tornelia.icedroidplus.core.domain.StoreInfo
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings
import com.tornelia.icedroidplus.core.global.utility.Utility
import com.tornelia.icedroidplus.core.utility.IceDescriptions
import com.tornelia.icedroidplus.core.utility.UpsellBackgroundTaskManager
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.commons.text.StringEscapeUtils
import org.json.JSONArray
import unnamed.UpsellItem
import unnamed.UpsellRequest

class UpsellAmenitiesListViewModel : ViewModel() {
    /**
     * Gets the parsed menu; when a request fails, no new list is posted here.
     */
    private val _amenities = MutableLiveData<List<Amenity>>()
    private val _error = MutableLiveData<String>()
    /**
     * Gets true only when a fetch returns at least one amenity; an empty list, a failed request or
     * an exception all give false.
     */
    private val _isShowAmenities = MutableLiveData<Boolean>()
    val isShowAmenities: LiveData<Boolean> get() = _isShowAmenities

    val amenities: LiveData<List<Amenity>> get() = _amenities
    val error: LiveData<String> get() = _error
    private val _upsellStoreInfo = MutableLiveData<StoreInfo?>()
    /**
     * Holds either the localized message from IceDescriptions or an "An error occurred" string, so
     * its type is Any?.
     */
    private val _storeInfoUpsellError = MutableLiveData<Any?>()
    val upsellStoreInfo: LiveData<StoreInfo?> get() = _upsellStoreInfo
    val storeInfoUpsellError: LiveData<Any?> get() = _storeInfoUpsellError
    private val _isSaveUpsell = MutableLiveData<Boolean>()
    val isSaveUpsell : LiveData<Boolean> get() = _isSaveUpsell

    private val _upsellRequest = MutableLiveData<List<UpsellRequest>>()
    val upsellRequest: MutableLiveData<List<UpsellRequest>> get() = _upsellRequest


    /**
     * Keeps every menu field as the raw string from the response; a key missing from a JSON object
     * becomes "" through optString.
     */
    data class Amenity(
        val itemId: String,
        val itemName: String,
        val itemOrder: String,
        val price: String,
        val ifTaxable: String,
        val customTax: String,
        val storeCategory: String,
        val leadTime: String,
        val itemDescription: String,
        val itemImage: String,
        val ifAllDay: String,
        val startHour: String,
        val startMinute: String,
        val startAMPM: String,
        val endHour: String,
        val endMinute: String,
        val endAMPM: String
    )

    /**
     * Holds one chosen item with its quantity; the order XML uses only itemId, itemName, quantity
     * and itemPrice.
     */
    data class AmenityQuantity(
        val itemId: String,
        val itemName: String,
        val itemDescription: String,
        val itemPrice: String,
        val itemImage: String,
        val quantity: Int,
        val customTax: String,
        val taxable: String
    )


    fun fetchUpsellAmenities(context: Context) {
        viewModelScope.launch {
            try {
                val result = getAmenitiesList(context)
                _amenities.postValue(result)
                // This is set directly on the main-thread coroutine, while the list is posted, so
                // this flag can reach observers before the new list does.
                _isShowAmenities.value = result.isNotEmpty()
            } catch (e: Exception) {
                _error.postValue("An error occurred: ${e.message}")
                _isShowAmenities.value = false
            }
        }
    }

    /**
     * Returns an empty list for a response that is not successful, so the screen hides amenities
     * without posting an error; a parse exception goes up to fetchUpsellAmenities' catch instead.
     */
    private suspend fun getAmenitiesList(context: Context): List<Amenity> {
        return withContext(Dispatchers.IO) {
            val icsUrl = GlobalSettings.getInstance().icsUrl
            val languageId = PropertyLanguage.getInstance().getLanguageId(context)
            val url = "${icsUrl}WSGuestService.asmx/GetUpsellStoreMenus?languageId=$languageId"
            val response = Utility.get(url)
            return@withContext when (response.success()) {
                true -> parseAmenitiesList(response.mResponse)
                else -> emptyList()
            }
        }
    }

    private fun parseAmenitiesList(result: String): List<Amenity> {
        val amenities = mutableListOf<Amenity>()
        // Throws JSONException when the body is not a JSON array, and getJSONObject throws when an
        // element is not an object; both end in the caller's error branch.
        val jsonArray = JSONArray(result)

        for (i in 0 until jsonArray.length()) {
            val jsonObject = jsonArray.getJSONObject(i)
            val amenity = Amenity(
                itemId = jsonObject.optString("ItemId"),
                itemName = jsonObject.optString("ItemName"),
                itemOrder = jsonObject.optString("ItemOrder"),
                price = jsonObject.optString("Price"),
                ifTaxable = jsonObject.optString("IfTaxable"),
                customTax = jsonObject.optString("CustomTax"),
                storeCategory = jsonObject.optString("StoreCategory"),
                leadTime = jsonObject.optString("LeadTime"),
                itemDescription = jsonObject.optString("ItemDescription"),
                itemImage = jsonObject.optString("ItemImage"),
                ifAllDay = jsonObject.optString("IfAllDay"),
                startHour = jsonObject.optString("StartHour"),
                startMinute = jsonObject.optString("StartMinute"),
                startAMPM = jsonObject.optString("StartAMPM"),
                endHour = jsonObject.optString("EndHour"),
                endMinute = jsonObject.optString("EndMinute"),
                endAMPM = jsonObject.optString("EndAMPM")
            )
            amenities.add(amenity)
        }
        return amenities
    }


    fun fetchUpsellStoreDetails(context: Context) {
        viewModelScope.launch {
            try {
                val icsUrl = GlobalSettings.getInstance().icsUrl
                val languageId = PropertyLanguage.getInstance().getLanguageId(context)
                val url = "${icsUrl}WSGuestService.asmx/GetUpsellStore?languageId=$languageId"

                val response = withContext(Dispatchers.IO) { Utility.get(url) }
                // When the response is not successful, neither LiveData is posted, so observers
                // keep their earlier values.
                if (response.success()) {
                    val storeInformation = StoreInfo.parseJsonObj(response.mResponse)
                    if (storeInformation != null) {
                        _upsellStoreInfo.postValue(storeInformation)
                    } else {
                        _storeInfoUpsellError.postValue(IceDescriptions.get("preArrivalUpsell","upsellStoreDetailsRetrievalErrorMessage"))
                    }
                }

            } catch (e: Exception) {
                _storeInfoUpsellError.postValue("An error occurred: ${e.message}")
            }
        }
    }


    /**
     * escapeXml10 turns &, <, > and " into entities. For example, "Fish & Chips" becomes "Fish
     * &amp; Chips", so the value cannot open or close elements; letters such as é stay as they are.
     */
    private fun escapeSpecialCharactersForXml(input: String): String {
        return StringEscapeUtils.escapeXml10(input)
    }


    /**
     * Builds a fragment with no single root element, so it is meant only to be embedded. Only the
     * item name and the comments are escaped, so they may hold &, < or ". Each BigDecimal is
     * written with its own scale: a subTotal of 12.50 gives <SubTotal>12.50</SubTotal>. An empty
     * selection still gives an empty ItemDetails element.
     */
    private fun createOrderXMLString(
        selectedAmenitiesListData: List<AmenityQuantity>,
        gratuity: BigDecimal,
        serviceFee: BigDecimal,
        tax: BigDecimal,
        subTotal: BigDecimal,
        total: BigDecimal,
        comments: String
    ): String {
        val orderXmlBuilder = StringBuilder()

        orderXmlBuilder.append("<ItemDetails>\n")
        for (amenity in selectedAmenitiesListData) {
            orderXmlBuilder.append("<selectedItemData>\n")
            orderXmlBuilder.append("<ItemId>")
                .append(amenity.itemId)
                .append("</ItemId>\n")
            orderXmlBuilder.append("<Item>")
                .append(escapeSpecialCharactersForXml(amenity.itemName))
                .append("</Item>\n")
            orderXmlBuilder.append("<ItemQty>")
                .append(amenity.quantity)
                .append("</ItemQty>\n")
            orderXmlBuilder.append("<ItemPrice>")
                .append(amenity.itemPrice)
                .append("</ItemPrice>\n")
            orderXmlBuilder.append("</selectedItemData>\n")
        }
        orderXmlBuilder.append("</ItemDetails>\n")

        orderXmlBuilder.append("<Instructions>")
            .append(escapeSpecialCharactersForXml(comments))
            .append("</Instructions>\n")
        orderXmlBuilder.append("<SubTotal>")
            .append(subTotal)
            .append("</SubTotal>\n")
        orderXmlBuilder.append("<Gratuity>")
            .append(gratuity)
            .append("</Gratuity>\n")
        orderXmlBuilder.append("<DeliveryFee>")
            .append(serviceFee)
            .append("</DeliveryFee>\n")
        orderXmlBuilder.append("<Tax>")
            .append(tax)
            .append("</Tax>\n")
        orderXmlBuilder.append("<TotalPrice>")
            .append(total)
            .append("</TotalPrice>\n")

        return orderXmlBuilder.toString()
    }


    /**
     * Must be called on the main thread, because it sets _isSaveUpsell with value before
     * launching. Observers get the server's boolean result, or false when building, sending or
     * reading the request throws.
     */
    fun saveUpsellDetails(
        context: Context,
        selectedAmenitiesListData :List<AmenityQuantity>,
        gratuity: BigDecimal,
        serviceFee: BigDecimal,
        tax: BigDecimal,
        subTotal: BigDecimal,
        total: BigDecimal,
        reservationGuestName:String,
        reservationRoomNo:String,
        reservationId:String,
        comments: String
    ) {
        // A new save clears the last result, so an observer added for it waits for its own.
        _isSaveUpsell.value = null
        viewModelScope.launch {
           try {
               val orderReq = createOrderXMLString(selectedAmenitiesListData,
                   gratuity,
                   serviceFee,
                   tax,
                   subTotal,
                   total,
                   comments)
               val strBuilder = StringBuilder()
               strBuilder.append("<ResRequest>")
               strBuilder.append("<Description>")
               // The order fragment goes in unescaped, so Description holds nested elements and
               // not text.
               strBuilder.append(orderReq)
               strBuilder.append("</Description>\n")
               strBuilder.append("<GuestId>").append(GuestUserInfo.getInstance().guestUserId)
                   .append("</GuestId>\n")
               strBuilder.append("<GuestName>").append(escapeSpecialCharactersForXml(reservationGuestName)).append("</GuestName>\n")
               strBuilder.append("<RoomID>").append(escapeSpecialCharactersForXml(reservationRoomNo)).append("</RoomID>\n")
               strBuilder.append("<Phone></Phone>\n")
               // The request always asks for no SMS and sends Phone and SmsPhone empty.
               strBuilder.append("<IfSmsRequest>").append(0).append("</IfSmsRequest>\n")
               strBuilder.append("<SmsPhone></SmsPhone>\n")
               strBuilder.append("<LanguageId>")
                   .append(PropertyLanguage.getInstance().getLanguageId(context))
                   .append("</LanguageId>\n")
               strBuilder.append("<ReservationId>")
                   .append(removeDashesFromUUID(reservationId))
                   .append("</ReservationId>\n")
               strBuilder.append("</ResRequest>")
               val orderRequestXmlString = strBuilder.toString()

               val response = withContext(Dispatchers.IO)
               {
                   sendResRequest(orderRequestXmlString)
               }

               when (response.mXmlResponse.getResult()) {
                   true -> _isSaveUpsell.postValue(response.mXmlResponse.getResult())
                   false -> _isSaveUpsell.postValue(response.mXmlResponse.getResult())
               }

           }
           catch (e :Exception)
           {
               _isSaveUpsell.postValue(false)
           }
        }
    }


    /**
     * Has no effect on a string without dashes, so calling it twice on the same id gives the same
     * result.
     */
    private fun removeDashesFromUUID(uuid: String): String {
        return uuid.replace("-", "")
    }

    /**
     * Sends the dash-free ids as a JSON array, for example ["abc","def"], and posts the grouped
     * requests. An unsuccessful response or any exception inside the try posts an empty list, so
     * observers always get a list once the request is made.
     */
    fun getUpsellRequestStatus(reservationIds: List<String>) {
        viewModelScope.launch {
            val list: MutableList<String> = reservationIds.map { id -> removeDashesFromUUID(id) }.toMutableList()
            val gson = Gson()
            val jsonArray = gson.toJsonTree(list).asJsonArray
            val jsonPayload = jsonArray.toString()

            try {
                val response = withContext(Dispatchers.IO) {
                    requestUpsellStatus(jsonPayload)
                }

                if (response.success()) {
                    val upsellType = object : TypeToken<UpsellBackgroundTaskManager.Response>() {}.type
                    val upsellBackgroundMessageData = Gson().fromJson<UpsellBackgroundTaskManager.Response>(
                        response.mResponse,
                        upsellType
                    )

                    // The ids passed here are already stripped; prepareUpsellRequest strips them
                    // again, which changes nothing.
                    val upsellReq = prepareUpsellRequest(
                        reservationIds = list,
                        notes = upsellBackgroundMessageData.notes
                    )
                    _upsellRequest.postValue(upsellReq)
                } else {
                    handleError()
                }
            } catch (e: Exception) {
                handleError()
            }
        }
    }

    private fun handleError() {
        _upsellRequest.postValue(listOf())
    }

    // Groups the matching notes by room and reservation and keeps only groups with item details
    private fun prepareUpsellRequest(
        reservationIds: List<String>,
        notes: List<UpsellBackgroundTaskManager.Note>
    ): List<UpsellRequest> {
        val serviceRequestIds = reservationIds.map { id ->
            removeDashesFromUUID(id)
        }

        // Matching uses the stripped ids, but the grouping key keeps the note's own reservationId,
        // so dashed and undashed forms of one id end up in separate groups. groupBy keeps the
        // order in which each key first appears.
        val groupedByReservationId = notes
            .filter { note -> serviceRequestIds.contains(removeDashesFromUUID(note.reservationId)) }
            .groupBy { note -> Pair(note.room, note.reservationId) }

        return groupedByReservationId.map { (reservationKey, notes) ->
            val (room, reservationId) = reservationKey

            // Metadata entries with any key other than "ItemDetails" map to null and are dropped.
            // Each remaining JSON value is parsed, and the item is rebuilt with the note's status
            // as its last argument. Example: two notes for room 101 on one reservation, only one
            // with an ItemDetails entry, give one request holding one item.
            val amenityItemList =
                notes.flatMap { note ->
                    note.external_metadata
                        .map { metadata -> metadata.takeIf { it.key == "ItemDetails" }?.value }
                        .mapNotNull { itemDetailsValue ->
                            itemDetailsValue?.let { itemDetailsJson ->
                                val item = parseItemDetails(itemDetailsJson)
                                UpsellItem(
                                    item.name,
                                    item.qty,
                                    item.total,
                                    item.description,
                                    item.image,
                                    note.status
                                )
                            }
                        }
                }

            // A group whose notes hold no item details gives null and is removed by filterNotNull,
            // so no request is posted with an empty item list.
            if (amenityItemList.isNotEmpty()) {
                UpsellRequest(
                    room,
                    reservationId,
                    amenityItemList
                )
            } else {
                null
            }
        }.filterNotNull()
    }

    /**
     * Malformed JSON makes Gson throw, which ends the whole status fetch in handleError with an
     * empty list.
     */
    private fun parseItemDetails(itemDetailsJson: String): UpsellItem {
        return Gson().fromJson(itemDetailsJson, UpsellItem::class.java)
    }

    /**
     * Sums up the statuses of the notes that match the reservations. The ids in reservationIdList
     * are compared with stripped note ids as given, so they must already be free of dashes to
     * match. When no note matches, the result is "".
     */
    fun checkReservationStatus( reservationNotes: List<UpsellBackgroundTaskManager.Note>,reservationIdList: List<String>):String
    {
        val filteredNotes = reservationNotes.filter { note ->
            reservationIdList.contains(removeDashesFromUUID(note.reservationId))
        }

        if (filteredNotes.isEmpty()) {
            return ""
        }
        val allApproved = filteredNotes.all { it.status == "approved" }
        val allRejected = filteredNotes.all { it.status == "rejected" }
        val containsNew = filteredNotes.any { it.status == "new" }
        val containsApproved = filteredNotes.any { it.status == "approved" }
        val containsRejected = filteredNotes.any { it.status == "rejected" }
        val noContainsNew = filteredNotes.none { it.status == "new" }
        val containsApprovedAndRejectedNotNew = containsApproved && containsRejected && noContainsNew
        // Checks run in this order. [approved, approved] gives "approved", [approved, new] gives
        // "new", and [approved, rejected] gives "partial approved". Any other mix, such as
        // approved with a status outside these three, gives "".
        return when {
            allApproved -> "approved"
            allRejected -> "rejected"
            containsNew -> "new"
            containsApprovedAndRejectedNotNew -> "partial approved"
            else -> ""
        }
    }

}
