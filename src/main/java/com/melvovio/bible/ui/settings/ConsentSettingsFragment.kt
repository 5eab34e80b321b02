/*
 * Shows a screen where the user turns consent on or off for each item in a consent manifest, then
 * saves the choices in the background. onCreateView loads the manifest and fills two stores with
 * the same starting values, each a stored response or the manifest default. It then gives the
 * groups to ConsentAdapter, along with this fragment as its SetCanUse callback, which writes
 * toggles into map. Cancel and save compare map with initialMap to decide whether to prompt.
 * Saving runs on a worker thread and posts OnSaved on the event bus, which this fragment handles
 * on the UI thread to close the activity.
 */
package com.melvovio.bible.ui.settings

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import quabevio.melvovio.UXControl.events.UXEventBus
import quabevio.melvovio.activities.OTFragmentActivity
import quabevio.melvovio.consent.TrustRegionHolder
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.OTFragment
import quabevio.melvovio.fragments.updatedfirstrun.util.FirstRunConsentUtil

import com.melvovio.bible.adapters.ConsentAdapter
import com.melvovio.bible.adapters.SetCanUse
import com.melvovio.core.R

import core.otFoundation.analytics.AnalyticsParam

import org.greenrobot.eventbus.Subscribe

import unnamed.ConsentDatabase
import unnamed.ConsentManifestParser
import unnamed.KeyedStore
import unnamed.LocalizedEntry
import unnamed.LocalizedItem

class ConsentSettingsFragment : OTFragment(), SetCanUse {

    /**
     * initialMap is the baseline for mapHasChanges and is written only by initMap in this class;
     * map holds the live edits.
     */
    val initialMap = KeyedStore(String::class.java)
    val map = KeyedStore(String::class.java)

    private lateinit var progressBar: ProgressBar

    override fun reset() {
    }

    /**
     * Only map changes, so switching an item back to its loaded value makes mapHasChanges false
     * again.
     */
    override fun setCanUse(name: String, canUse: Boolean) {
        map.putValue(name, canUse)
    }

    /**
     * The progress bar stays visible until onEvent receives OnSaved; saveConsent runs off the main
     * thread, and closing the screen goes through the event so the UI work can return to the UI
     * thread.
     */
    private fun doSave() {
        progressBar.visibility = View.VISIBLE

        Thread {
            ConsentDatabase.getInstance().saveConsent(map, TrustRegionHolder.getTrustRegion())

            UXEventBus.getDefault().post(OnSaved())
        }.start()
    }

    /**
     * For each item the latest stored response wins. With no config, no matching service, no
     * record or no response, the manifest's enabled flag is used. Example: an item with enabled
     * true and a stored response of false puts false in both stores.
     */
    private fun initMap(parser: ConsentManifestParser) {
        for (entryObj in parser.groups) {
            val entry = entryObj as LocalizedEntry
            for (itemObj in entry.references) {
                val item = itemObj as LocalizedItem
                val db = ConsentDatabase.getInstance()
                val key = item.path

                val service = db.config?.findServiceByKey(key)
                val record = if (service != null) db.findService(service.id, service.name) else null

                var canUse = when (val resp = record?.findLatestResponse()) {
                    null -> {
                        //if we don't have a response, fall back to the manifest's default
                        item.enabled
                    }
                    else -> {
                        resp.GetBool("ConsentValue")
                    }
                }

                // Both stores get the same value, so a freshly opened screen reports no changes.
                map.putValue(key, canUse)
                initialMap.putValue(key, canUse)
            }
        }
    }

    /**
     * Returns true at the first key whose live value differs from its loaded value. With an empty
     * map, as when no manifest loads, it returns false and cancel and save just close.
     */
    private fun mapHasChanges(): Boolean {
        for (key in map.keySet()) {
            if (map.getValue(key) != initialMap.getValue(key)) {
                return true
            }
        }

        return false
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsDelegate.logEvent("advanced_settings", "open_privacy")

        UXEventBus.getDefault().post(OnCreate())
    }

    private fun showCancelDialog() {
        AlertDialog.Builder(activity)
            .setTitle(R.string.app_consent_save_changes)
            .setMessage(R.string.app_consent_offer_save)
            .setPositiveButton(R.string.menu_save) { dialog, _ ->
                dialog.dismiss()
                // Save in the cancel prompt leads to the same confirmation as the save button, so
                // writing still waits for OK.
                showSaveDialog()
            }
            .setNegativeButton(R.string.app_consent_discard_changes) { dialog, _ ->
                dialog.dismiss()

                // Discarding closes without writing, so the edits held in map are dropped.
                UXEventBus.getDefault().post(OnBackPressed())
                activity?.finish()
            }
            .create()
            .show()
    }

    private fun showSaveDialog() {
        AlertDialog.Builder(activity)
            .setTitle(R.string.app_consent_settings_updated)
            .setMessage(R.string.app_consent_take_effect_after_restart)
            .setPositiveButton(R.string.ok) { _, _ ->
                doSave()
            }
            .create()
            .show()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(quabevio.melvovio.R.layout.fragment_consent_settings, container, false)
        val cancel = view.findViewById<View>(quabevio.melvovio.R.id.cancel)
        val save = view.findViewById<View>(quabevio.melvovio.R.id.save)

        val recyclerView = view.findViewById<RecyclerView>(quabevio.melvovio.R.id.recycler_view)
        progressBar = view.findViewById(quabevio.melvovio.R.id.progress)

        cancel.setOnClickListener {
            // mapHasChanges runs twice, once for the analytics parameter and once for the branch,
            // and both calls read the same state.
            AnalyticsDelegate.logEvent("privacy_settings", "cancel", AnalyticsParam("changes_made", mapHasChanges()))

            if (mapHasChanges()) {
                showCancelDialog()
            } else {
                UXEventBus.getDefault().post(OnBackPressed())
                activity?.finish()
            }
        }

        save.setOnClickListener {
            AnalyticsDelegate.logEvent("privacy_settings", "save", AnalyticsParam("changes_made", mapHasChanges()))

            if (mapHasChanges()) {
                showSaveDialog()
            } else {
                UXEventBus.getDefault().post(OnBackPressed())
                activity?.finish()
            }
        }

        // Without a manifest the view is returned early: the maps stay empty, no adapter is set,
        // the progress bar keeps its layout visibility, and the fragment is not registered on the
        // bus.
        val manifest = FirstRunConsentUtil.getConsentManifest() ?: return view
        initMap(manifest)

        val adapter = ConsentAdapter(this, manifest.groups)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(activity)

        adapter.notifyDataSetChanged()
        ViewCompat.setNestedScrollingEnabled(recyclerView, false)

        progressBar.visibility = View.GONE

        // Registering here, paired with unregister in onDestroy, lets onEvent receive the OnSaved
        // posted by the save thread.
        UXEventBus.getDefault().register(this)

        return view
    }

    override fun onBackPressed() {
        activity?.finish()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The toolbar is hidden only when the host is an OTFragmentActivity.
        if (inActivity() && activity is OTFragmentActivity) {
            val fragmentActivity = activity as OTFragmentActivity
            fragmentActivity.hideToolbar()
            fragmentActivity.hideToolbarShadow()
        }
    }

    override fun onDestroy() {
        UXEventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun getOverrideToolBar(): RelativeLayout? {
        return null
    }

    /**
     * With greenrobot's default thread mode this runs on the posting thread, the save worker, so
     * UI changes are moved to the UI thread; if activity is already null, nothing runs.
     */
    @Subscribe
    fun onEvent(event: OnSaved) {
        activity?.runOnUiThread {
            progressBar.visibility = View.GONE

            UXEventBus.getDefault().post(OnBackPressed())
            activity?.finish()
        }
    }

    /**
     * Marker events that carry no data: onEvent here consumes OnSaved, and the other two are only
     * posted.
     */
    class OnSaved
    class OnBackPressed
    class OnCreate
}
