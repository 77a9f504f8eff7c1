/*
 * Wraps one RecyclerView row view and adds no state or behaviour.
 */
package com.tornelia.icedroidplus.core.mobilekey.creation

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ReservationsListSectionHeader(view: View) : RecyclerView.ViewHolder(view)
