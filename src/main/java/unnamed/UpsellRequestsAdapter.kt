/*
 * Shows a fixed list of upsell items as RecyclerView rows, each with a quantity-and-name title, a
 * description, a formatted price, a colored status badge and an optional picture.
 * onCreateViewHolder inflates a row and the holder caches its views, then onBindViewHolder fills
 * them. It turns the status code into a label and color through onSetRequestStatusColor, which
 * falls back to toPascalCase, and recolors the text through setTheme. The single reservation and
 * tab name given to the constructor apply to every row, so all rows on the "Past" tab show the
 * same stay period.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.tornelia.android.widget.TextViewPlus
import com.tornelia.icedroidplus.core.R
import com.tornelia.icedroidplus.core.global.domain.Money
import com.tornelia.icedroidplus.core.mobilekey.persistence.Reservation
import com.tornelia.icedroidplus.core.mobilekey.util.parseHotelTimeZone
import com.tornelia.icedroidplus.core.mobilekey.util.printPeriodStringTo
import com.tornelia.icedroidplus.core.utility.IceThemeUtils

class UpsellRequestsAdapter(
    private val items: List<UpsellItem>,
    private val tabName: String,
    private val reservation: Reservation?
) : RecyclerView.Adapter<UpsellRequestsAdapter.UpsellItemViewHolder>() {

    /**
     * attachToRoot is false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UpsellItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.upsell_item_request, parent, false)
        return UpsellItemViewHolder(view)
    }

    /**
     * Looks up each row view once per holder, so rebinding a recycled row needs no further
     * lookups.
     */
    inner class UpsellItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val requestImage: ImageView = itemView.findViewById(R.id.requestImage)
        val requestTitle: TextView = itemView.findViewById(R.id.requestTitle)
        val requestDescription: TextView = itemView.findViewById(R.id.requestDescription)
        val requestPrice: TextView = itemView.findViewById(R.id.requestPrice)
        val requestStatus: TextView = itemView.findViewById(R.id.requestStatus)
        val reservationStayTime: TextView = itemView.findViewById(R.id.reservationStayTime)
        /**
         * Built on first use and then reused for every later bind of this holder.
         */
        val theme by lazy { IceThemeUtils(this.itemView.context) }
        val context: Context = itemView.context
    }

    /**
     * Splits on underscores and uppercases the first letter of each part without adding spaces, so
     * "in_progress" becomes "InProgress" and "closed" becomes "Closed".
     */
    private fun toPascalCase(input: String): String {
        if (input.isBlank()) return ""
        return input.split("_")
            .joinToString("") {
                it.replaceFirstChar { c -> c.uppercase() }
            }
    }

    /**
     * Matching is case-sensitive, so "New" falls through to gray with the label "New". "approved"
     * reads "Approved" through toPascalCase, the same label that "acknowledged" and "assigned"
     * get.
     */
    private fun onSetRequestStatusColor(status: String): Pair<String, Int> {
        val color = when (status) {
            "new" -> R.color.light_gold
            "acknowledged" -> R.color.bright_green
            "assigned" -> R.color.bright_green
            "approved" -> R.color.bright_green
            "resolved" -> R.color.bright_green
            "canceled" -> R.color.bright_red
            "rejected" -> R.color.bright_red
            "closed" -> R.color.bright_red
            else -> R.color.gray
        }
        val processedText = when (status) {
            "new" -> "Pending"
            "acknowledged" -> "Approved"
            "assigned" -> "Approved"
            else -> toPascalCase(status)
        }
        return processedText to color
    }

    override fun onBindViewHolder(holder: UpsellItemViewHolder, position: Int) {
        val context = holder.context
        val theme = holder.theme
        val item = items[position]

        //Price
        val price_quantity = "^[^0-9.]+".toRegex().replace(item.total, "")
        // qty and name are used as given, e.g. "2 x Breakfast".
        holder.requestTitle.text = "${item.qty} x ${item.name}"
        holder.requestDescription.text = item.description
        // price_quantity is item.total with any leading run of characters other than digits and
        // dots removed, e.g. "$12.50" gives "12.50". Characters after the first digit or dot are
        // kept.
        holder.requestPrice.text = Money(price_quantity).toCurrencyString()

        // The past tab also shows the stay period of the reservation
        if (tabName == "Past") {
            holder.reservationStayTime.visibility = View.VISIBLE
            // Stays empty when there is no reservation or no check-in time.
            holder.reservationStayTime.text =
                reservation?.checkInTime?.let {
                    it.printPeriodStringTo(
                        reservation.checkOutTime,
                        context,
                        reservation.parseHotelTimeZone()
                    )
                } ?: ""
        } else {
            // Hidden explicitly so a recycled row from the past tab does not keep showing its
            // period.
            holder.reservationStayTime.visibility = View.GONE
        }

        //Status
        val (status, colorRes) = onSetRequestStatusColor(item.status)
        // Turns the color resource id from the mapping into a color int.
        val color = ContextCompat.getColor(context, colorRes)
        // A new rounded badge is made on each bind and filled with the status color, so the white
        // label stays readable on it.
        val drawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 20f
            setColor(color)
        }
        holder.requestStatus.apply {
            text = status
            setTextColor(Color.WHITE)
            background = drawable
        }
        // Title and description get the active text selector and the price gets the inverted one.
        setTheme(holder, theme, context)

        //Image
        if(item.image.isNotEmpty()) {
            // Loads the image into the row's ImageView.
            Glide.with(holder.itemView.context).load(item.image).into(holder.requestImage)
        } else {
            // Without an image URL the slot shows a theme background color, and a recycled row
            // drops the picture, or the load, of the item it showed before.
            Glide.with(holder.itemView.context).clear(holder.requestImage)
            holder.requestImage.setBackgroundColor(theme.getVeryLightActiveBgColor())
        }
    }

    /**
     * The list is fixed at construction, so the count never changes for this adapter.
     */
    override fun getItemCount(): Int = items.size

    // Apply theme to views
    private fun setTheme(holder: RecyclerView.ViewHolder, theme: IceThemeUtils, context: Context) {
        holder.itemView.findViewById<TextViewPlus>(R.id.requestTitle).setTextColor(theme.listItemActiveTextSelector(context));
        holder.itemView.findViewById<TextViewPlus>(R.id.requestDescription).setTextColor(theme.listItemActiveTextSelector(context));
        holder.itemView.findViewById<TextViewPlus>(R.id.requestPrice).setTextColor(theme.listItemActiveTextSelectorInverted(context));
    }

}
