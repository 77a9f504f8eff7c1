/*
 * Binds a fixed list of amenities to rows showing name, description, price, image and the quantity
 * found for the amenity's itemId in the current selection, or 0 when it is absent. The -/+ buttons
 * never change the selection themselves: they report the new quantity and a full AmenityQuantity
 * to the callback. The owner must pass the updated selection back through updateAmenitiesList
 * before the rows change. The + button also shows the store's item-added snackbar.
 */
package com.tornelia.icedroidplus.core.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.tornelia.android.widget.TextViewPlus
import com.tornelia.icedroidplus.core.R
import com.tornelia.icedroidplus.core.global.domain.Money
import com.tornelia.icedroidplus.core.global.utility.IceImageCacheManager
import com.tornelia.icedroidplus.core.mobilekey.creation.UpsellAmenitiesListViewModel
import com.tornelia.icedroidplus.core.utility.SnackBarUtils

/**
 * The store's amenities, each with its chosen quantity and -/+ buttons; a change goes to the
 * callback, which hands the new selection back through updateAmenitiesList.
 */
class UpsellAmenitiesListAdapter(
    private val amenitiesData: List<UpsellAmenitiesListViewModel.Amenity>,
    private var selectedAmenitiesListData: List<UpsellAmenitiesListViewModel.AmenityQuantity>,
    private val adapterCallback: AdapterCallback
) : RecyclerView.Adapter<UpsellAmenitiesListAdapter.AmenityViewHolder>() {

    /**
     * Receives every -/+ tap with the item's id, the requested quantity and a ready
     * AmenityQuantity for that item.
     */
    interface AdapterCallback {
        fun onUpdateData(itemId: String, quantity: Int, amenityQuantity: UpsellAmenitiesListViewModel.AmenityQuantity)
    }

    /**
     * Looks up the row's views once, when the holder is created, so binding only sets values.
     */
    class AmenityViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.amenityImage)
        val name: TextViewPlus = view.findViewById(R.id.amenityName)
        val description: TextViewPlus = view.findViewById(R.id.amenityDescription)
        val price: TextViewPlus = view.findViewById(R.id.amenityPrice)
        val quantity: TextViewPlus = view.findViewById(R.id.amenityQuantity)
        val decrease: Button = view.findViewById(R.id.amenityDecrease)
        val increase: Button = view.findViewById(R.id.amenityIncrease)
    }

    /**
     * Replaces the selection and rebinds every row, since any quantity may have changed; the
     * amenity list itself stays fixed.
     */
    fun updateAmenitiesList(list: List<UpsellAmenitiesListViewModel.AmenityQuantity>) {
        selectedAmenitiesListData = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        AmenityViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_upsell_amenity, parent, false))

    override fun onBindViewHolder(holder: AmenityViewHolder, position: Int) {
        val amenity = amenitiesData[position]
        // The selection is searched by itemId on every bind; an amenity not in it shows 0.
        val quantity = selectedAmenitiesListData.find { it.itemId == amenity.itemId }?.quantity ?: 0
        holder.name.text = amenity.itemName
        holder.description.text = amenity.itemDescription
        holder.price.text = Money(amenity.price).toCurrencyString()
        holder.quantity.text = quantity.toString()
        // Rows are recycled, so the image is loaded on every bind to replace the one from the
        // row's earlier amenity.
        IceImageCacheManager.getInstance().loadImage(holder.itemView.context, amenity.itemImage, holder.image, true)
        // Decrease is disabled at 0, so this row never reports -1.
        holder.decrease.isEnabled = quantity > 0
        // The quantity is captured at bind time, so two taps before the owner rebinds report the
        // same value twice, e.g. two + taps at 2 both report 3.
        holder.decrease.setOnClickListener { update(amenity, quantity - 1) }
        holder.increase.setOnClickListener {
            update(amenity, quantity + 1)
            // The snackbar shows on every + tap, before the owner's new selection arrives.
            SnackBarUtils.showStoreItemAddedSnackbar(holder.itemView, holder.itemView.context)
        }
    }

    override fun getItemCount(): Int = amenitiesData.size

    /**
     * Builds the AmenityQuantity from the amenity's own fields plus the new quantity, so the
     * callback gets a complete entry including its tax settings.
     */
    private fun update(amenity: UpsellAmenitiesListViewModel.Amenity, quantity: Int) {
        adapterCallback.onUpdateData(
            amenity.itemId,
            quantity,
            UpsellAmenitiesListViewModel.AmenityQuantity(
                amenity.itemId, amenity.itemName, amenity.itemDescription, amenity.price,
                amenity.itemImage, quantity, amenity.customTax, amenity.ifTaxable
            )
        )
    }
}
