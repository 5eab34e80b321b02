/*
 * Lists the books of one related-content section, each row showing a cover, the title and a switch
 * that enables the book. Covers are loaded with Coil from a file named by product id in the
 * settings directory, with a generic image as fallback. Reordering rows saves new sort indices in
 * the background. Both reordering and toggling post the configuration-changed notification.
 */
package quabevio.melvovio.relatedcontent.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import quabevio.melvovio.R
import quabevio.melvovio.adapters.ArrayLoaderAdapter

import coil.Coil
import coil.dispose
import coil.request.ImageRequest

import core.otFoundation.application.otNotificationCenter
import core.otRelatedContent.config.RCBookConfig
import core.otRelatedContent.query.IRCQueryBook
import core.otRelatedContent.query.IRCQuerySection

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import unnamed.AppServices
import unnamed.FileDirectory
import unnamed.FileEntry
import unnamed.OTBaseObject

class RCSectionAdapter(
    context: Context,
    private val _section: IRCQuerySection
) : ArrayLoaderAdapter<IRCQueryBook, View>(context) {
    override fun createItemView(): View = LayoutInflater.from(_context).inflate(R.layout.rc_subsetting, null)

    override fun loadAsync(): Iterable<IRCQueryBook> {
        // Only IRCQueryBook entries of the section are kept.
        return _section.GetBooks().filterIsInstance<IRCQueryBook>()
    }

    @Override
    override fun onMoveComplete() {
        GlobalScope.launch(Dispatchers.IO) {
            var i = 0
            // As with sections, only RCBookConfig items receive an index, numbered without gaps in
            // row order.
            for (book in _items) {
                var configBook: RCBookConfig? = OTBaseObject.asType(book, RCBookConfig::class.java)
                if (null == configBook) {
                    continue
                }

                configBook.SetSortIndex(i.toLong())
                configBook.Save()
                i++
            }

            otNotificationCenter.Instance().PostNotification(
                null,
                "RelatedContentConfigurationChangedEvent"
            )
        }
    }

    @Override
    override fun bindItemView(view: View, item: IRCQueryBook) {
        val settings = AppServices.getSettings()
        val coverFile =
            (settings as FileDirectory).getFile(String.format("%s.jpg", item.GetProductId()))
        val cover = view.findViewById<ImageView>(R.id.icon)
        val size: Int
        // book covers are loaded at the toolbar height
        size =
            _context.getResources().getDimensionPixelSize(R.dimen.toolbar_height)
        if (null == coverFile) {
            // Disposing cancels any Coil request still loading into this ImageView, so a late
            // result from an earlier bind cannot overwrite the fallback image.
            cover.dispose()
            cover.setImageResource(R.drawable.generic_missing_book_cover)
        } else {
            cover.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
            val path = (coverFile as FileEntry).file

            val imageLoader = Coil.imageLoader(cover.context)
            val request = ImageRequest.Builder(cover.context)
                .data(path)
                .target(cover)
                .apply {
                    placeholder(R.drawable.generic_missing_book_cover)
                    // The image is requested as a square of the toolbar height.
                    size(size, size)
                }
                .build()
            imageLoader.enqueue(request)
        }

        (view.findViewById<View?>(R.id.firstLine) as TextView).setText(item.GetTitle())
        val checkBox = view.findViewById<View>(R.id.checkBox) as Switch
        // The listener is cleared before setChecked, so restoring the saved state does not fire an
        // older listener that would save and notify.
        checkBox.setOnCheckedChangeListener(null)
        checkBox.setChecked(item.IsEnabled())
        checkBox.setOnCheckedChangeListener { _: CompoundButton, `val`: Boolean ->
            val bookConfig: RCBookConfig? =
                OTBaseObject.asType(item, RCBookConfig::class.java)
            // Items that are not RCBookConfig ignore the toggle: nothing is saved and no
            // notification is posted.
            if (null == bookConfig) return@setOnCheckedChangeListener
            bookConfig.SetEnabled(`val`)
            // Save runs synchronously inside the listener, unlike the reorder saves, which run on
            // the IO dispatcher.
            bookConfig.Save()

            otNotificationCenter.Instance().PostNotification(
                null,
                "RelatedContentConfigurationChangedEvent"
            )
        }
    }
}
