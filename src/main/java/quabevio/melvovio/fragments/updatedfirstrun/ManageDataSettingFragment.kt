/*
 * Shows one consent category per page, with its place set by a shared index in
 * FirstRunConsentUtil. Each instance raises that index in onCreate and lowers it in onDestroy, so
 * creating a page moves forward and popping it moves back. Accept or decline writes one status for
 * every reference path of the category into the shared consents map. The page then navigates to a
 * new instance of itself, or after the last category writes the consents and posts
 * FinishConsentEvent through runTask. Enabled categories hide the decline button and show an
 * acknowledge label on the accept button.
 */
package quabevio.melvovio.fragments.updatedfirstrun

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import quabevio.melvovio.R
import quabevio.melvovio.consent.TrustRegionHolder
import quabevio.melvovio.fragments.updatedfirstrun.events.FinishConsentEvent
import quabevio.melvovio.fragments.updatedfirstrun.events.FirstRunEventBus
import quabevio.melvovio.fragments.updatedfirstrun.util.FirstRunConsentUtil
import quabevio.melvovio.views.settings.PolicyView

import core.otFoundation.application.otTelemetry

import unnamed.CategoryWrapper
import unnamed.LocalizedItem
import unnamed.TextString

class ManageDataSettingFragment : Fragment() {
    /**
     * Fixed at creation, so this page keeps its category even though later pages change the shared
     * index.
     */
    private var mIndex: Long = -1
    private var pageNumber = 1

    private fun setConsent(category: CategoryWrapper, status: Boolean) {
        category.references.forEach {
            // Nothing is recorded if the consents map is null, and the cast throws if a reference
            // is not a LocalizedItem.
            FirstRunConsentUtil.consents?.set((it as LocalizedItem).path, status)
        }
    }

    private fun showNext() {
        // Looks one past the shared index, which equals this page's index while it is the top
        // page.
        if (FirstRunConsentUtil.getItem(FirstRunConsentUtil.getIndex() + 1) != null) {
            findNavController().navigate(R.id.privacy_setting_to_privacy_setting)
        } else {
            FirstRunConsentUtil.writeConsents(requireContext()) { runTask() }
        }
    }

    private fun updateIcon(imageView: ImageView, category: CategoryWrapper?) {
        // Chosen by exact name match; a null category or name, or any other name, gets the
        // handshake icon.
        val intRes: Int = when (category?.name?.GetString() ?: "") {
            "Smart Messaging" -> R.attr.otSmartMessagingIcon
            "App Performance" -> R.attr.otAppPerformanceIcon
            "Strictly Necessary" -> R.attr.otStrictlyNecessaryIcon
            else -> R.attr.otHandshakeIcon
        }

        val x = TypedValue()
        // If the activity is gone or the attribute does not resolve, resourceId stays 0.
        activity?.theme?.resolveAttribute(intRes, x, true)
        imageView.setImageResource(x.resourceId)
    }

    private fun updatePageNumber(textView: TextView) {
        val pageString = getString(R.string.string_of_string)
        // The current page number and the total number of categories fill the format string.
        textView.text = TextString.formatToText(pageString, pageNumber, FirstRunConsentUtil.getTotal())
    }

    private fun updateReligiousExplanation(category: CategoryWrapper, textView: TextView) {
        textView.text = FirstRunConsentUtil.getConsentManifest()?.religiousDisclaimer?.GetString()

        // The disclaimer text is always set, but it is shown only when the trust region requires
        // it and the category is enabled.
        if (TrustRegionHolder.trustRegion.required && category.isEnabled) {
            textView.visibility = View.VISIBLE
        } else {
            textView.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Example: if the shared index is 0 when this page is created, it becomes 1, and the page
        // uses category 1 and shows page number 2.
        FirstRunConsentUtil.setIndex(FirstRunConsentUtil.getIndex() + 1)
        mIndex = FirstRunConsentUtil.getIndex()
        pageNumber = 1 + FirstRunConsentUtil.getIndex().toInt()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(R.layout.fragment_data_setting, container, false)
        val backButton: View = view.findViewById(R.id.back)
        val pageNumberTextView: TextView = view.findViewById(R.id.page_number)
        val handshakeImageView: ImageView = view.findViewById(R.id.handshake)
        val settingTypeTextView: TextView = view.findViewById(R.id.setting_type)
        val alwaysActiveTextView: View = view.findViewById(R.id.always_active)
        val messageTextView: TextView = view.findViewById(R.id.message)
        val religiousExplanationTextView: TextView = view.findViewById(R.id.religious_explanation)
        val categoriesLayout: ViewGroup = view.findViewById(R.id.categories_container)
        val declineButton: TextView = view.findViewById(R.id.decline_button)
        val acceptButton: TextView = view.findViewById(R.id.accept_button)
        val category: CategoryWrapper? = FirstRunConsentUtil.getItem(mIndex)

        // When no category exists for this index, the page leaves through back handling and
        // returns the unfilled layout.
        if (category == null) {
            activity?.onBackPressed()
            return view
        }

        val references = category.references
        val enabled = category.isEnabled

        backButton.setOnClickListener { activity?.onBackPressed() }
        updateIcon(handshakeImageView, category)
        updatePageNumber(pageNumberTextView)
        settingTypeTextView.text = category.name.GetString()
        // Enabled categories show the always-active label and offer only the accept button.
        alwaysActiveTextView.visibility = if (enabled) View.VISIBLE else View.GONE
        declineButton.visibility = if (!enabled) View.VISIBLE else View.GONE
        messageTextView.text = category.description.GetString()

        if (enabled) {
            acceptButton.text = getString(R.string.app_consent_acknowledge)
        }

        declineButton.setOnClickListener {
            setConsent(category, false)
            showNext()
        }
        acceptButton.setOnClickListener {
            setConsent(category, true)
            showNext()
        }

        // Adds one PolicyView per reference and hides the divider on the last one, so the list has
        // no trailing line.
        references.forEachIndexed { index, it ->
            val policyView = PolicyView(requireContext())
            policyView.setup(it)

            if (index == references.length - 1) {
                policyView.hideDivider()
            }

            categoriesLayout.addView(policyView)
        }

        updateReligiousExplanation(category, religiousExplanationTextView)
        return view
    }

    override fun onDestroy() {
        // Restores the shared index for the previous page when this one is destroyed, for example
        // when it is popped by back navigation.
        FirstRunConsentUtil.setIndex(FirstRunConsentUtil.getIndex() - 1)
        super.onDestroy()
    }

    companion object {
        /** The last page's step once the consents are written: the choice is recorded and the consent flow finishes. */
        @JvmStatic
        fun runTask() {
            otTelemetry.Instance().SetSelectedManageConsent(true)
            FirstRunEventBus.getDefault().post(FinishConsentEvent())
        }

        fun newInstance(args: Bundle): ManageDataSettingFragment {
            val fragment = ManageDataSettingFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
