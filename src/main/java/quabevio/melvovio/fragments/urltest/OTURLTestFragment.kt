/*
 * Screen for trying URL strings: text typed into the edit field, or a row picked from the list, is
 * passed to UrlUtil.handleCustomUrl. The UrlUtil is built in onCreate from the host activity, and
 * its contextRef is cleared in onDestroy. The views are looked up in onViewCreated, so the
 * lateinit view fields must not be read before then.
 */
package quabevio.melvovio.fragments.urltest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import quabevio.melvovio.R
import quabevio.melvovio.UXControl.BaseButton
import quabevio.melvovio.UXControl.BaseEditText
import quabevio.melvovio.util.url.UrlUtil

class OTURLTestFragment : Fragment() {
    private lateinit var urlUtil: UrlUtil
    private lateinit var url_edit_text: BaseEditText
    private lateinit var url_execute_button: BaseButton
    private lateinit var url_recycler_view: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val context = requireActivity()
        urlUtil = UrlUtil(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_ot_url_testing, container, false)
    }

    override fun onDestroy() {
        // Clears the UrlUtil's reference to the activity passed in onCreate, so that object does
        // not hold onto the activity after this fragment ends.
        urlUtil.contextRef.clear()

        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        url_execute_button = view.findViewById(R.id.url_execute_button)
        url_edit_text = view.findViewById(R.id.url_edit_text)
        url_recycler_view = view.findViewById(R.id.url_recycler_view)

        url_execute_button.setOnClickListener { executeCustomUrl(it) }

        url_recycler_view.layoutManager = LinearLayoutManager(activity)
        // Row taps go through selectUrl, so they reach UrlUtil the same way as the button's typed
        // text.
        url_recycler_view.adapter = OTURLTestAdapter(this::selectUrl)
    }

    private fun executeCustomUrl(view: View) {
        val urlString = url_edit_text.text.toString()
        urlUtil.handleCustomUrl(urlString)
    }

    private fun selectUrl(urlString: String) {
        urlUtil.handleCustomUrl(urlString)
    }
}
