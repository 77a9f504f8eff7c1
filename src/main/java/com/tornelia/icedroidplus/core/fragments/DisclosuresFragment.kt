/*
 * Shows onboarding texts from IceDescriptions and forwards the two button taps to a
 * DisclosuresListener. The listener is either passed to newInstance or, if none was passed, taken
 * from the host activity when the view is created.
 */
package com.tornelia.icedroidplus.core.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.tornelia.icedroidplus.core.R
import com.tornelia.icedroidplus.core.utility.IceDescriptions

/**
 * The disclosures shown on the first phone start (and again from the profile): the guest
 * continues or declines.
 */
class DisclosuresFragment : Fragment() {
    interface DisclosuresListener {
        fun onContinue()
        fun onDecline()
    }

    /**
     * Set by newInstance only in memory. A fragment the system recreates starts with null here
     * until onCreateView falls back on the activity.
     */
    private var listener: DisclosuresListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.disclosures_fragment, container, false)
        // The activity is used only when it implements DisclosuresListener; otherwise listener
        // stays null and both taps are ignored.
        if (listener == null) listener = activity as? DisclosuresListener
        // Each text is looked up by key under the "onboarding" section.
        view.findViewById<TextView>(R.id.Disclosures_Header)!!.text = IceDescriptions.get("onboarding", "onboardHeader")
        view.findViewById<TextView>(R.id.Disclosures_SubTitle)!!.text = IceDescriptions.get("onboarding", "onboardSubTitle")
        view.findViewById<TextView>(R.id.Disclosures_Body)!!.text = IceDescriptions.get("onboarding", "onboardBody")
        view.findViewById<Button>(R.id.Disclosures_Continue)!!.apply {
            text = IceDescriptions.get("onboarding", "onboardContinue")
            setOnClickListener { listener?.onContinue() }
        }
        view.findViewById<Button>(R.id.Disclosures_Decline)!!.apply {
            text = IceDescriptions.get("onboarding", "onboardDecline")
            setOnClickListener { listener?.onDecline() }
        }
        return view
    }

    companion object {
        fun newInstance(listener: DisclosuresListener): DisclosuresFragment =
            DisclosuresFragment().apply { this.listener = listener }
    }
}
