/*
 * Builds one consent group row for a settings screen. setup inflates the consent_item layout,
 * fills in the title and description, adds one PolicyView per referenced item, wires the group
 * switch and sets the visibility of the explanation text. The switch starts on if ConsentDatabase
 * holds a positive latest response for any referenced item. Toggling it logs an analytics event,
 * re-tints the thumb and sends the new value to every referenced item through SetCanUse.
 * updateStyledColor must run before setupGroupSwitch, because the thumb tint reads styledColor.
 */
package quabevio.melvovio.views.settings

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.annotation.ColorInt
import quabevio.melvovio.R
import quabevio.melvovio.UXControl.BaseSwitch
import quabevio.melvovio.consent.TrustRegionHolder
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.updatedfirstrun.util.FirstRunConsentUtil
import com.melvovio.bible.adapters.SetCanUse
import core.otFoundation.analytics.AnalyticsParam
import unnamed.ConsentDatabase
import unnamed.LocalizedEntry
import unnamed.LocalizedItem

class ConsentView: FrameLayout {

    /**
     * Holds the data of the resolved otStyledBackground theme attribute and is used as the checked
     * thumb tint; it stays 0 until updateStyledColor runs.
     */
    @ColorInt
    private var styledColor: Int = 0

    companion object {

        /**
         * Lives in the companion object, so the view is passed in explicitly; every entry in
         * item.references must be a LocalizedItem or the cast below throws.
         */
        private fun onGroupSwitchToggled(
            view: ConsentView,
            item: LocalizedEntry,
            thisSwitch: Switch,
            presenter: SetCanUse,
            toggled: CompoundButton,
            isChecked: Boolean
        ) {
            // Analytics
            val params: Array<AnalyticsParam> =
                arrayOf(AnalyticsParam("section", item.name.GetString()))
            AnalyticsDelegate.logEvent(
                "privacy_settings",
                "toggle_section",
                *params
            )

            view.updateThumbTint(thisSwitch)

            // now toggle all the items in this group
                for (feature in item.references) {
                    // Each item path gets the group's new value, so one toggle overwrites every
                    // item's individual choice.
                    presenter.setCanUse((feature as LocalizedItem).path, isChecked)

                }
        }
    }


        constructor(context: Context) : super(context) { init() }
        constructor(context: Context, attrs: AttributeSet) : super(context, attrs) { init() }
        constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { init() }

       private fun  init() {
        }


            /**
             * Only the last row hides its divider: with 3 references the indices are 0, 1 and 2,
             * and only index 2 equals length - 1.
             */
            private fun createTopicItems(container: LinearLayout, consentItem: LocalizedEntry){
                consentItem.references.forEachIndexed { index, feature ->
                    // create view
                    val view = PolicyView(this.context).apply {
                        setup(feature)
                        if (index == consentItem.references.length - 1) {
                            this.hideDivider()
                        }
                    }
                    container.addView(view)
                }
            }

            private fun setupGroupSwitch(consentItem: LocalizedEntry, switch: Switch, presenter: SetCanUse){

                // Part 1 Get initial value: on if any topic in the group has consent
                var anyConsent = false

                // The loop stops at the first consented item. An item counts as not consented when
                // config is null, its key is not found, it has no record or it has no latest
                // response.
                for (feature in consentItem.references) {

                    val manager = ConsentDatabase.getInstance()
                    val entry = manager.config?.findServiceByKey((feature as LocalizedItem).path)
                    val record = if (entry != null) manager.findService(entry.id, entry.name) else null
                    val values = record?.findLatestResponse()
                    if(values != null && values.GetBool("ConsentValue")){
                        anyConsent = true
                        break
                    }

                }
                // The state is set before the listener is attached, so the initial value triggers
                // no analytics event and no setCanUse calls.
                switch.isChecked = anyConsent
                updateThumbTint(switch)

                // Required categories are shown but can't be toggled
                if(consentItem.isEnabled){
                    switch.isEnabled = false
                    switch.alpha = 0.5f
                }

                // Part 2 - on toggle!
                switch.setOnCheckedChangeListener { toggled, isChecked ->
                    onGroupSwitchToggled(this, consentItem, switch, presenter, toggled, isChecked)
                }

            }

            /**
             * The text is always set from the manifest disclaimer, and is null if the manifest is
             * missing; it is shown only when trustRegion.required and consentItem.isEnabled are
             * both true.
             */
            private fun updateReligiousExplanation(consentItem: LocalizedEntry, religiousExplanation: TextView) {
                val url = FirstRunConsentUtil.getConsentManifest()?.religiousDisclaimer?.GetString()
                religiousExplanation.text = url

                val trustedStates = TrustRegionHolder.trustRegion.required
                val isRequired = consentItem.isEnabled
                val showReligiousExplanation = trustedStates && isRequired
                religiousExplanation.visibility =
                     if(showReligiousExplanation) {
                        View.VISIBLE
                    }else {
                      View.GONE
                    }
            }


            private fun updateStyledColor(){
                val typedValue = TypedValue()
                // Passes true so that attribute references are followed to the final value;
                // typedValue.data is then read as a color int.
                context.theme.resolveAttribute(R.attr.otStyledBackground,typedValue,true)
                styledColor = typedValue.data
            }

            /**
             * Checked uses styledColor and unchecked uses white; this runs at setup and on every
             * toggle so that the tint follows the state.
             */
            private fun updateThumbTint(switch: Switch){
                val color = if(switch.isChecked){
                    styledColor
                } else {
                    context.getColor(R.color.white)
                }
                switch.thumbDrawable.setTint(color)
            }

            /**
             * Each call inflates and adds another layout, so call it once per view; the ordering
             * of the steps below matters for the switch tint.
             */
            fun setup(category: LocalizedEntry, setCanUse: SetCanUse){

                val inflater = LayoutInflater.from(this.context)
                val foo = inflater.inflate(R.layout.consent_item, null)
                this.addView(foo)
                val groupTitle = foo.findViewById<TextView>(R.id.group_title)
                val groupSwitch = foo.findViewById<BaseSwitch>(R.id.group_switch)
                val groupDescription = foo.findViewById<TextView>(R.id.group_description)
                val subItemsContainer = foo.findViewById<LinearLayout>(R.id.container_for_switches)
                val religiousExplanation = foo.findViewById<TextView>(R.id.religious_explanation)

                groupTitle.text = category.name.GetString()
                groupDescription.text = category.description.GetString()
                updateStyledColor()
                createTopicItems(subItemsContainer, category)
                setupGroupSwitch(category, groupSwitch, setCanUse)
                updateReligiousExplanation(category, religiousExplanation)
        }

}
