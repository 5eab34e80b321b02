package quabevio.melvovio.fragments.reader

import android.os.Bundle

import androidx.activity.compose.setContent

import com.melvovio.bible.BaseActivity

/**
 * Shows one table of a book full screen: the product and the table's hyperlink data come as
 * extras (BibleWebViewTableLauncher), and the table's close finishes the activity.
 */
class BibleWebViewTableActivity : BaseActivity() {

    companion object {
        const val PRODUCT_ID = "table_product_id"
        const val TABLE_HYPERLINK_DATA = "table_hyperlink_data"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val productId = intent.getLongExtra(PRODUCT_ID, -1L)
        val tableHyperLinkData = intent.getStringExtra(TABLE_HYPERLINK_DATA) ?: ""
        setContent {
            BibleWebViewTableActivityOnCreateContent(productId, tableHyperLinkData, this).Content()
        }
    }
}
