package quabevio.melvovio.views.settings

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import quabevio.melvovio.R
import unnamed.LocalizedItem

/**
 * One consent topic (a service of the consent manifest): its title and description, with a divider
 * below that the last topic of a list hides.
 */
class PolicyView : FrameLayout {

    private val divider: View

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    init {
        LayoutInflater.from(context).inflate(R.layout.policy_item, this, true)
        divider = findViewById(R.id.policy_divider)
    }

    fun setup(item: Any?) {
        val topic = item as LocalizedItem
        findViewById<TextView>(R.id.policy_title).text = topic.title?.GetString()
        findViewById<TextView>(R.id.policy_description).text = topic.description?.GetString()
    }

    fun hideDivider() {
        divider.visibility = View.GONE
    }
}
