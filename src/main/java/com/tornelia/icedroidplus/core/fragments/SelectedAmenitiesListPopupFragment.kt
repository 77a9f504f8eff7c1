/*
 * Shows a dialog that confirms the chosen amenities. When the view is created it asks the view
 * model for store details, and once StoreInfo arrives it builds one row per amenity and fills the
 * gratuity, tax, service fee, subtotal and total rows. Each charge getter works its value out
 * again from the selection list and StoreInfo, so the shown figures and the saved ones come from
 * the same code. Confirm reads those figures and the comment text, passes them to
 * saveUpsellDetails and watches isSaveUpsell to decide whether to close or stay open. StoreInfo
 * must be loaded before Confirm runs.
 */
package com.tornelia.icedroidplus.core.fragments

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.tornelia.android.widget.ActiveButtonPlus
import com.tornelia.android.widget.EditTextPlus
import com.tornelia.android.widget.TextViewPlus
import com.tornelia.icedroidplus.core.R
import com.tornelia.icedroidplus.core.domain.StoreInfo
import com.tornelia.icedroidplus.core.global.domain.Money
import com.tornelia.icedroidplus.core.mobilekey.creation.UpsellAmenitiesListFragment
import com.tornelia.icedroidplus.core.mobilekey.creation.UpsellAmenitiesListViewModel
import com.tornelia.icedroidplus.core.utility.IceDescriptions
import com.tornelia.icedroidplus.core.utility.IceThemeUtils

import java.math.BigDecimal

/**
 * Dialog that lists the chosen amenities with their charges and totals, then submits them for the
 * reservation when Confirm is tapped. The system recreates it through the no-argument form, which
 * holds no selection, so a recreated dialog closes itself.
 */
class SelectedAmenitiesListPopupFragment(
    private val selectedAmenitiesListData: List<UpsellAmenitiesListViewModel.AmenityQuantity> = emptyList(),
    private val reservationId: String = "",
    private val reservationGuestName: String = "",
    private val reservationRoomNo: String = "",
    private val listener: UpsellAmenitiesListFragment.UpsellAmenitiesListFragmentListener? = null
) : DialogFragment() {

    /**
     * Scoped to this fragment by ViewModelProvider(this), so it is a separate instance from any
     * view model the list screen holds.
     */
    private lateinit var viewModel: UpsellAmenitiesListViewModel
    /**
     * Set only by the upsellStoreInfo observer; reading it earlier throws
     * UninitializedPropertyAccessException, which matters for the Confirm handler and
     * getItemTotalTax.
     */
    private lateinit var storeInfo: StoreInfo
    /**
     * Built on first use, after the fragment has a context; it supplies the button background,
     * text selectors and image background color.
     */
    private val theme: IceThemeUtils by lazy { IceThemeUtils(context) }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated layout becomes the content of the dialog made in onCreateDialog.
        return inflater.inflate(R.layout.selected_amenities_details_dialog_layout, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Replaces the default dialog so the custom style applies; onStart then sizes its window.
        return Dialog(requireContext(), R.style.CustomDialogStyle)
    }

    /**
     * Fills every static label, the Confirm title and the comment hint from IceDescriptions,
     * looked up by section and key.
     */
    private fun setIceDescriptions() {
        requireView().findViewById<TextViewPlus>(R.id.gratuityLabelView).text = IceDescriptions.get("stores", "gratuityLabel")
        requireView().findViewById<TextViewPlus>(R.id.taxLabelView).text = IceDescriptions.get("stores", "taxLabel")
        requireView().findViewById<TextViewPlus>(R.id.serviceFeeLabelView).text = IceDescriptions.get("stores", "serviceFeeLabel")
        requireView().findViewById<TextViewPlus>(R.id.totalTextView).text = IceDescriptions.get("preArrivalUpsell", "totalFolioAmenitiesSummary")
        requireView().findViewById<TextViewPlus>(R.id.subTotalLabelView).text= IceDescriptions.get("preArrivalUpsell", "subTotalTitle")
        requireView().findViewById<ActiveButtonPlus>(R.id.addonsConfirmButton).text = IceDescriptions.get("preArrivalUpsell", "confirmButtonTitle")
        requireView().findViewById<EditTextPlus>(R.id.commentsText).hint = IceDescriptions.get("preArrivalUpsell", "commentsPlaceholderTitle")
    }

    private fun onSetLoaderVisible(isVisible: Boolean) {
        // True hides the content and shows the spinner, false does the reverse.
        requireView().findViewById<LinearLayout>(R.id.detailsDialogContent).visibility = if(isVisible) GONE else VISIBLE
        requireView().findViewById<ProgressBar>(R.id.storeInfoLoader).visibility = if(isVisible) VISIBLE else GONE
    }

    /**
     * Wires the whole flow: labels, view model, loader, the two fetch observers and both button
     * handlers.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A dialog built without a listener, such as the no-argument recreation, has nothing to
        // report a confirmation to, so it closes before any view lookups.
        if (listener == null) {
            dismiss()
            return
        }
        setIceDescriptions()
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(UpsellAmenitiesListViewModel::class.java)
        // Confirm starts enabled; showActionProgress disables it during a save and
        // hideActionProgress turns it back on.
        requireView().findViewById<ActiveButtonPlus>(R.id.addonsConfirmButton).isEnabled = true
        // The content stays hidden until store info arrives or the fetch fails; both observers
        // turn the loader off.
        onSetLoaderVisible(true)

        // The fetch starts before the observers are attached, so its result reaches them through
        // the LiveData they observe.
        viewModel.fetchUpsellStoreDetails(requireContext())

        viewModel.upsellStoreInfo.observe(viewLifecycleOwner, { it ->
            storeInfo = it!!
            setSelectedAmenitiesListDataToConfirmationModal(storeInfo)
            onSetLoaderVisible(false)
        })
        // A failed fetch shows the error text and closes the dialog, so no totals are shown
        // without store data.
        viewModel.storeInfoUpsellError.observe(viewLifecycleOwner, { it ->
            Toast.makeText(requireContext(), it.toString(), Toast.LENGTH_LONG).show()
            onSetLoaderVisible(false)
            dismiss()
        })

        // Recomputes each figure from storeInfo and the selection at tap time instead of reading
        // the labels, so the saved values are raw amounts and not the free or complimentary text.
        requireView().findViewById<ActiveButtonPlus>(R.id.addonsConfirmButton).setOnClickListener {
            val gratuity = getGratuity(storeInfo).value
            val serviceFee = getServiceFee(storeInfo).value
            val tax = getTax(storeInfo).value
            val subTotal = getSubTotal().value
            val total = getTotal(storeInfo).value
            val comments = requireView().findViewById<EditTextPlus>(R.id.commentsText).text.toString()

            showActionProgress()

            viewModel.saveUpsellDetails(requireContext(), selectedAmenitiesListData, gratuity, serviceFee, tax, subTotal, total, reservationGuestName, reservationRoomNo, reservationId, comments)
            // true dismisses and notifies the listener; false keeps the dialog open and re-enables
            // the button. null is the earlier result, cleared while this save runs.
            viewModel.isSaveUpsell.removeObservers(viewLifecycleOwner)
            // Example: the first tap fails, Confirm is enabled again, the second tap succeeds, and
            // the dialog dismisses and calls confirmAmenities with reservationId.
            viewModel.isSaveUpsell.observe(viewLifecycleOwner) { response ->
                if (response == null) return@observe
                hideActionProgress()
                // Only true counts as success; false shows the failure message and leaves the
                // dialog open so the user can retry.
                if (response == true) {
                    dismiss()
                    // The listener is non-null here because onViewCreated returns early without
                    // it.
                    listener?.confirmAmenities(reservationId)
                    Toast.makeText(requireContext(), IceDescriptions.get("preArrivalUpsell", "requestSuccessfullySubmittedMessage"), Toast.LENGTH_LONG).show()

                } else {
                    Toast.makeText(requireContext(), IceDescriptions.get("preArrivalUpsell", "requestFailedToSubmitMessage"), Toast.LENGTH_LONG).show()
                }
            }

        }
        requireView().findViewById<ActiveButtonPlus>(R.id.closeSelectedAmenitiesListDialog).setOnClickListener {
            dismiss()
        }

    }

    /**
     * Blanks the button text so only the spinner shows, and disables Confirm so it cannot start a
     * second save.
     */
    private fun showActionProgress() {
        requireView().findViewById<ActiveButtonPlus>(R.id.addonsConfirmButton).isEnabled = false
        requireView().findViewById<ProgressBar>(R.id.addonsProgressLoader).visibility = VISIBLE
        requireView().findViewById<ActiveButtonPlus>(R.id.addonsConfirmButton).text = ""
    }

    /**
     * Restores the title from the same key setIceDescriptions uses.
     */
    private fun hideActionProgress() {
        requireView().findViewById<ActiveButtonPlus>(R.id.addonsConfirmButton).isEnabled = true
        requireView().findViewById<ActiveButtonPlus>(R.id.addonsConfirmButton).text = IceDescriptions.get("preArrivalUpsell", "confirmButtonTitle")
        requireView().findViewById<ProgressBar>(R.id.addonsProgressLoader).visibility = GONE
    }

    override fun onStart() {
        super.onStart()

        // Set custom dimensions for the DialogFragment
        val dialog = dialog
        // The window is sized in onStart and not in onCreateDialog, so it is set each time the
        // dialog starts.
        if (dialog != null) {
            // Example: a 1080 x 2340 screen gives a 972 x 2106 window, because toInt() truncates.
            val width = (resources.displayMetrics.widthPixels * 0.9).toInt() // 90% of the screen width
            val height = (resources.displayMetrics.heightPixels * 0.9).toInt() // 90% of the screen height

            dialog.window?.setLayout(width, height)
            dialog.window?.setGravity(Gravity.CENTER)
            // With a transparent window background, only the inflated layout draws a background.
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    /**
     * Builds one row per amenity and then fills the summary; with an empty list no rows are added
     * and the summary keeps its layout defaults.
     */
    private fun setSelectedAmenitiesListDataToConfirmationModal(storeInfo: StoreInfo) {
        requireView().findViewById<ActiveButtonPlus>(R.id.addonsConfirmButton).background = theme.rectRoundCornerActiveColor(this.context)
        for (amenity in selectedAmenitiesListData) {
            // The container is passed only for layout params; attachToRoot is false, so the row is
            // added explicitly below.
            val amenityView = layoutInflater.inflate(
                R.layout.selected_item_amenity,
                requireView().findViewById(R.id.amenitiesListContainerLayout),
                false
            )
            val itemImage = amenityView.findViewById<ImageView>(R.id.itemImage)
            val itemName = amenityView.findViewById<TextViewPlus>(R.id.itemName)
            val itemDescription = amenityView.findViewById<TextViewPlus>(R.id.itemDescription)
            val itemPrice = amenityView.findViewById<TextViewPlus>(R.id.itemPrice)

            // Shown as quantity, " x ", then name, for example "2 x Champagne".
            itemName.text = "${amenity.quantity} x ${amenity.itemName}"
            itemDescription.text = amenity.itemDescription
            val totalPrice = Money()
            // Starts from an empty Money and adds the parsed price. Example: price "12.50" with
            // quantity 2 shows 25.00 as a currency string.
            totalPrice.value = totalPrice.add(Money(amenity.itemPrice))
            itemPrice.text = Money(totalPrice.multiply(Money(amenity.quantity))).toCurrencyString()

            // Set theme data
            itemName.setTextColor(theme.listItemActiveTextSelector(this.context))
            itemDescription.setTextColor(theme.listItemActiveTextSelector(this.context))
            itemPrice.setTextColor(theme.listItemActiveTextSelectorInverted(this.context))
            itemImage.setBackgroundColor(theme.veryLightActiveBgColor)

            Glide.with(itemImage.context)
                .load(amenity.itemImage)
                .into(itemImage)

            requireView().findViewById<LinearLayout>(R.id.amenitiesListContainerLayout).addView(
                amenityView
            )
            // Runs inside the loop, so the summary is rebuilt after every row; each getter sums
            // the whole list, so each pass gives the same figures.
            calculateExtraCharges(storeInfo)
        }
    }

    /**
     * For each of gratuity, tax and service fee, a zero amount hides its row when hideIfZero is
     * set and shows the free label otherwise; any other amount is shown as currency.
     */
    private fun calculateExtraCharges(storeInfo: StoreInfo) {
        val gratuityCharge = getGratuity(storeInfo)
        val serviceFeeCharge = getServiceFee(storeInfo)
        val taxCharge = getTax(storeInfo)
        // parse the charges to double
        val gratuity = gratuityCharge.toExactString().toDouble()
        val tax = taxCharge.toExactString().toDouble()
        val serviceFee = serviceFeeCharge.toExactString().toDouble()
        // A null hideIfZero counts as false, so zero charges show the free label.
        var applyDefaultHideGratuity: Boolean = storeInfo.hideIfZero ?: false
        var applyDefaultHideTax: Boolean = storeInfo.hideIfZero ?: false
        var applyDefaultHideServiceFee: Boolean = storeInfo.hideIfZero ?: false

        // After each of the three blocks below, its flag is true only when that row was hidden.
        if (applyDefaultHideGratuity && gratuity == 0.0) {
            requireView().findViewById<LinearLayout>(R.id.gratuityLayoutView).visibility = GONE
            applyDefaultHideGratuity = true
        } else if (!applyDefaultHideGratuity && gratuity == 0.0) {
            requireView().findViewById<TextViewPlus>(R.id.gratuityPriceView).text =
                IceDescriptions.get("currency", "freeLabel")
            applyDefaultHideGratuity = false
        } else {
            requireView().findViewById<TextViewPlus>(R.id.gratuityPriceView).text = gratuityCharge.toCurrencyString()
            applyDefaultHideGratuity = false
        }

        if (applyDefaultHideTax && tax == 0.0) {
            requireView().findViewById<LinearLayout>(R.id.taxLayoutView).visibility = GONE
            applyDefaultHideTax = true
        } else if (!applyDefaultHideTax && tax == 0.0) {
            requireView().findViewById<TextViewPlus>(R.id.taxPriceView).text =
                IceDescriptions.get("currency", "freeLabel")
            applyDefaultHideTax = false
        } else {
            requireView().findViewById<TextViewPlus>(R.id.taxPriceView).text = taxCharge.toCurrencyString()
            applyDefaultHideTax = false
        }

        if (applyDefaultHideServiceFee && serviceFee == 0.0) {
            requireView().findViewById<LinearLayout>(R.id.serviceFeeLayoutView).visibility = GONE
            applyDefaultHideServiceFee = true
        } else if (!applyDefaultHideServiceFee && serviceFee == 0.0) {
            requireView().findViewById<TextViewPlus>(R.id.serviceFeePriceView).text =
                IceDescriptions.get("currency", "freeLabel")
            applyDefaultHideServiceFee = false
        } else {
            requireView().findViewById<TextViewPlus>(R.id.serviceFeePriceView).text = serviceFeeCharge.toCurrencyString()
            applyDefaultHideServiceFee = false
        }

        // The whole extra-charges section disappears only when all three rows were hidden, which
        // needs hideIfZero and three zero charges.
        if (applyDefaultHideGratuity && applyDefaultHideTax && applyDefaultHideServiceFee) {
            requireView().findViewById<LinearLayout>(R.id.extraChargesLayout).visibility = GONE
        }

        requireView().findViewById<TextViewPlus>(R.id.gratuityPriceView).setTextColor(
            theme.listItemActiveTextSelectorInverted(
                this.context
            )
        )
        requireView().findViewById<TextViewPlus>(R.id.taxPriceView).setTextColor(
            theme.listItemActiveTextSelectorInverted(
                this.context
            )
        )
        requireView().findViewById<TextViewPlus>(R.id.serviceFeePriceView).setTextColor(
            theme.listItemActiveTextSelectorInverted(
                this.context
            )
        )
        requireView().findViewById<TextViewPlus>(R.id.subTotalPriceView).setTextColor(
            theme.listItemActiveTextSelectorInverted(
                this.context
            )
        )
        requireView().findViewById<TextViewPlus>(R.id.totalPriceText).setTextColor(
            theme.listItemActiveTextSelectorInverted(
                this.context
            )
        )
        val subTotal: Money = getSubTotal()
        val total = getTotal(storeInfo)
        // A subtotal of zero or less shows the free label; the total below falls back to a
        // different label, complimentary.
        if (subTotal.value.compareTo(BigDecimal(0)) > 0) {
            requireView().findViewById<TextViewPlus>(R.id.subTotalPriceView).text = subTotal.toCurrencyString()
        } else {
            requireView().findViewById<TextViewPlus>(R.id.subTotalPriceView).text = IceDescriptions.get("currency", "freeLabel")
        }
        if (total.value.compareTo(BigDecimal(0)) > 0) {
            requireView().findViewById<TextViewPlus>(R.id.totalPriceText).text = total.toCurrencyString()
        } else {
            requireView().findViewById<TextViewPlus>(R.id.totalPriceText).text = IceDescriptions.get("currency", "complimentaryItemLabel")
        }
    }

    /**
     * Sums price times quantity for every selected item; no charges are included.
     */
    private fun getSubTotal(): Money {
        val money = Money()

        for (item in selectedAmenitiesListData) {
            money.value = money.add(getItemTotalPrice(item.itemPrice, item.quantity))
        }

        return money
    }

    /**
     * Subtotal plus gratuity, tax and service fee. Example: subtotal 20.00, fixed gratuity 2.00,
     * tax 1.60, no service fee gives 23.60. A null storeInfo gives the subtotal alone.
     */
    private fun getTotal(storeInfo: StoreInfo?): Money {
        val money = Money()

        for (item in selectedAmenitiesListData) {
            money.value = money.add(getItemTotalPrice(item.itemPrice, item.quantity))
        }

        if (storeInfo != null) {
            money.value = money.add(getGratuity(storeInfo))
            money.value = money.add(getTax(storeInfo))
            money.value = money.add(getServiceFee(storeInfo))
        }

        return money
    }

    /**
     * A null or zero gratuity gives 0. With sign "%" the subtotal is multiplied by the gratuity
     * value; any other sign uses that value as a flat amount.
     */
    private fun getGratuity(store: StoreInfo): Money {
        val money = Money()

        store.gratuity?.let { gratuity ->
            val isZero = (gratuity.value != null && gratuity.value.compareTo(BigDecimal.ZERO) == 0)

            if (!isZero) {
                if (store.gratuitySign == "%") {
                    for (item in selectedAmenitiesListData) {
                        money.value = money.add(getItemTotalPrice(item.itemPrice, item.quantity))
                    }
                    money.value = money.multiply(gratuity)
                } else {
                    money.value = gratuity.value
                }
            }
        }

        return money
    }

    /**
     * Same shape as getGratuity: "%" multiplies the fee by the subtotal from getSubtotal, any
     * other sign adds the fee as a flat amount, and null or zero gives 0.
     */
    private fun getServiceFee(store: StoreInfo): Money {
        val money = Money()

        store.serviceFee?.let {
            val isZero = (it.value != null && it.value.compareTo(BigDecimal.ZERO) == 0)

            if (!isZero) {
                if (store.serviceFeeSign == "%") {
                    money.value = it.multiply(getSubtotal())
                } else {
                    money.value = money.add(it)
                }
            }
        }

        return money
    }

    /**
     * Adds the per-item tax of every item, then tax on gratuity and on service fee when StoreInfo
     * marks them taxable.
     */
    private fun getTax(storeInfo: StoreInfo): Money {
        val money = Money()
        val tax = storeInfo.tax

        for (item in selectedAmenitiesListData) {
            money.value = money.add(getItemTotalTax(item))
        }

        if (storeInfo.gratuityTaxable) {
            // Here the store tax value is a direct multiplier on the charge. getItemTotalTax moves
            // its point right two places and then back two, so it applies the same multiplier to
            // items.
            money.value = money.add(getGratuity(storeInfo).multiply(tax))
        }

        if (storeInfo.serviceFeeTaxable) {
            money.value = money.add(getServiceFee(storeInfo).multiply(tax))
        }

        return money
    }

    /**
     * Example: "3.00" and quantity 4 give 12.00; quantity 0 gives 0.
     */
    private fun getItemTotalPrice(itemPrice: String, quantity: Int): Money {
        val money = Money()
        val price: Money = Money(itemPrice)
        val qty: Money = Money(quantity)

        money.value = money.add(price)

        return Money(money.multiply(qty))
    }

    /**
     * Tax is zero unless taxable is exactly "1". A custom tax is divided by 100, while the store
     * tax is applied unchanged after its point moves right two places and back. Example: price 10,
     * quantity 2, customTax 8 gives 20 x 0.08 = 1.60.
     */
    private fun getItemTotalTax(item: UpsellAmenitiesListViewModel.AmenityQuantity): Money {
        val customTax = Money(item.customTax)
        val price = Money(item.itemPrice)
        val qty = Money(item.quantity)
        val storeTax = storeInfo.tax
        var tax: Money = Money(0)

        if (item.taxable == "1") {
            // A custom tax equal to Money(0) counts as none, and the store tax is used instead.
            tax = if (customTax.value == Money(0).value) {
                Money(storeTax.value.movePointRight(2))
            } else {
                customTax
            }
        }

        val money = Money(price.multiply(qty))

        return Money(money.multiply(tax.value.movePointRight(-2)))
    }

    /**
     * Gives the same sum of per-item totals as getSubTotal; getServiceFee uses this one for
     * percentage fees.
     */
    private fun getSubtotal(): Money {
        val money = Money()

        for (item in selectedAmenitiesListData) {
            money.value = money.add(getItemTotalPrice(item.itemPrice, item.quantity))
        }

        return money
    }

}
