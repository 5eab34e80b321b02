/*
 * Lists the user's related-content sections for configuration. Sections are loaded from
 * RCUserQueryProvider, and each row shows an icon chosen by title, the name and an enabled or
 * disabled label. After the user reorders rows, the current row order is written back as sort
 * indices on a background coroutine, and then a configuration-changed notification is posted.
 */
package quabevio.melvovio.relatedcontent.adapters

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import quabevio.melvovio.R
import quabevio.melvovio.adapters.ArrayLoaderAdapter
import quabevio.melvovio.adapters.ItemClickHandler
import quabevio.melvovio.util.ReadingModeUtils

import core.otFoundation.application.otNotificationCenter
import core.otRelatedContent.config.RCSectionConfig
import core.otRelatedContent.config.RCUserQueryProvider
import core.otRelatedContent.query.IRCQuerySection

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import unnamed.OTBaseObject

class RCConfigAdapter(context: Context, clickHandler: ItemClickHandler<IRCQuerySection>) :
    ArrayLoaderAdapter<IRCQuerySection, View>(context, clickHandler) {
    override fun createItemView(): View = LayoutInflater.from(_context)
        .inflate(R.layout.rc_setting, null)

    override fun loadAsync(): Iterable<IRCQuerySection> {
        // filterIsInstance drops any entry that is not an IRCQuerySection.
        return RCUserQueryProvider.Instance().GetSections().filterIsInstance<IRCQuerySection>()
    }

    @Override
    override fun onMoveComplete() {
        // Launched in GlobalScope on the IO dispatcher, so the saves are not tied to the adapter's
        // lifetime and finish after onMoveComplete returns.
        GlobalScope.launch(Dispatchers.IO) {
            var i = 0
            for (section in _items) {
                // Items that are not RCSectionConfig are skipped without using up an index.
                // Example: if rows A, X, B have X not a config, A gets 0 and B gets 1.
                var configSection: RCSectionConfig? = OTBaseObject.asType(
                    section,
                    RCSectionConfig::class.java
                )
                if (null == configSection) {
                    continue
                }

                configSection.SetSortIndex(i.toLong())
                configSection.Save()
                i++
            }

            // Posted once after the whole loop, not once per section.
            otNotificationCenter.Instance().PostNotification(
                null,
                "RelatedContentConfigurationChangedEvent"
            )
        }
    }

    @Override
    override fun bindItemView(view: View, item: IRCQuerySection) {
        val iconId: Int
        val title = item.GetTitle()

        // Matching uses the lowercased title, so case does not matter. Unknown titles get the same
        // generic icon as "content", and "cross references" shares the related-verses icon.
        when (title.lowercase()) {
            "related verses" ->
                iconId = R.drawable.rg_related_verses_icon

            "bibles" ->
                iconId = R.drawable.rg_bibles_icon

            "charts" ->
                iconId = R.drawable.rg_charts_icon

            "cross references" ->
                iconId = R.drawable.rg_related_verses_icon

            "images" ->
                iconId = R.drawable.rg_images_icon

            "people" ->
                iconId = R.drawable.rg_people_icon

            "places" ->
                iconId = R.drawable.rg_places_icon

            "topics" ->
                iconId = R.drawable.rg_topics_icon

            "videos" ->
                iconId = R.drawable.rg_videos_icon

            "maps" ->
                iconId = R.drawable.rg_maps_icon

            "tags" ->
                iconId = R.drawable.my_stuff_tags_icon

            "outlines" ->
                iconId = R.drawable.rg_outlines_icon

            "introductions" ->
                iconId = R.drawable.rg_introductions_icon

            "commentaries" ->
                iconId = R.drawable.rg_commentaries_icon


            "content" ->
                iconId = R.drawable.rg_content_icon

            "sermons" ->
                iconId = R.drawable.rg_sermons_icon

            "my notes" ->
                iconId = R.drawable.my_stuff_notes_icon

            else ->
                iconId = R.drawable.rg_content_icon
        }

        (view.findViewById<View?>(R.id.firstLine) as TextView).setText(title)

        val icon = view.findViewById<ImageView>(R.id.icon) as ImageView
        icon.setImageResource(iconId)


        // In light mode the filter is cleared explicitly, so a view bound earlier in dark mode
        // does not keep its tint.
        if (ReadingModeUtils.getInstance().isDarkMode()) {
            // SRC_IN paints this opaque gray wherever the icon has pixels, keeping the icon's
            // shape.
            val filter = 0xFFBBBCC4.toInt()
            icon.setColorFilter(filter, PorterDuff.Mode.SRC_IN)
        } else {
            icon.colorFilter = null
        }

        val description = view.findViewById<View?>(R.id.secondLine) as TextView
        description.setText(if (item.IsEnabled()) R.string.enabled else R.string.disabled)
    }
}
