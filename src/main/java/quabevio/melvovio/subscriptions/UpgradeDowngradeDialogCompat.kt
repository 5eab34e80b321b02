package quabevio.melvovio.subscriptions

import android.app.Activity
import android.app.DialogFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Dialog host of UpgradeDowngradeDialogView: reads the subscription and billing ids from its arguments
 * (KEY_SUBSCRIPTION_ID, KEY_BILLING_ID; -1 when absent) and closes when the view asks.
 */
class UpgradeDowngradeDialogCompat : DialogFragment(), UpgradeDowngradeDialogView.DialogCallback {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = UpgradeDowngradeDialogView(inflater.context)
        view.provide(
            this,
            arguments?.getLong("KEY_SUBSCRIPTION_ID", -1L) ?: -1L,
            arguments?.getLong("KEY_BILLING_ID", -1L) ?: -1L,
        )
        return view
    }

    override fun activity(): Activity? = getActivity()
}
