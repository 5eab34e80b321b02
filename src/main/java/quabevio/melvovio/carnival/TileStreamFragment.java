/*
 * Shows a single-column list of messages fetched through CarnivalDelegate. Messages are ordered by
 * priority, then newest first, and those past their drip lifetime are dropped. Cards can be swiped
 * away to delete them or tapped to open a detail view. onCreateView resolves the theme colors into
 * fields that TileAdapter.onBindViewHolder later applies to each card. It then either restores the
 * list saved by onSaveInstanceState under BUNDLE_MESSAGES or fetches messages after a 250 ms
 * delay, posting every result to the UI thread. crossfadeViews switches between the loading layout
 * and the list, and a consent overlay hides both when the "carnival" flag is 1 and the delegate
 * has not started.
 */
package quabevio.melvovio.carnival;

import analytics.CarnivalDelegate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import quabevio.melvovio.R;
import quabevio.melvovio.UXControl.BaseTextView;
import quabevio.melvovio.activities.OTFragmentActivity;
import quabevio.melvovio.consent.util.ConsentLinkMovementMethod;
import quabevio.melvovio.fragments.NotificationSettingsContainerFragment;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.fragments.util.FragmentTargetContainers;
import quabevio.melvovio.util.NotificationsBadgeUtil;
import quabevio.melvovio.util.ReadingModeUtils;
import quabevio.melvovio.util.UIUtils;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import com.belmenia.sdk.Carnival;
import com.belmenia.sdk.CarnivalImpressionType;
import com.belmenia.sdk.Message;
import com.evnetix.adapter.CarnivalAdapter;
import com.evnetix.stream.standard.MessagesUtil;
import com.evnetix.stream.standard.TileStreamActivity;
import com.evnetix.stream.standard.databinding.TileHeroBinding;
import com.evnetix.view.CarnivalLoadingView;
import com.squareup.picasso.Picasso;

import core.otFoundation.application.otTelemetry;
import core.otFoundation.logging.otSessionStatus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import unnamed.DateTimeValue;
import unnamed.FeatureFlags;
import unnamed.StackLogger;
import unnamed.MessageRecord;

public class TileStreamFragment extends OTFragment
{
    /**
     * The tag is taken from TileStreamActivity's simple name, so log lines from this fragment
     * appear under that activity's tag.
     */
    private static final String TAG = TileStreamActivity.class.getSimpleName();
    /**
     * Bundle key for the message list. onSaveInstanceState writes it only when the list is
     * non-empty, and onCreateView checks for it to decide between restoring and fetching.
     */
    private static final String BUNDLE_MESSAGES = "com.belmenia.NativeStreamActivity.messages";
    /**
     * This key and the value below are logged once per onCreateView, recording the list as the
     * deepest message center view opened in the session.
     */
    private static final String SESSION_DEEPEST_MESSAGE_CENTER_VIEW_OPENED = "session_deepest_message_center_view_opened";
    private static final String LIST_MESSAGE_CENTER_VIEW = "list";

    private RecyclerView mRecyclerView;
    /**
     * Empty-state layout, day or night by reading mode. It is added into the loading layout only
     * when a fetch yields no messages.
     */
    private RelativeLayout no_items;
    /**
     * Created in onCreateView by the fetch path, or by the restore path when the saved list is
     * non-empty. The swipe, click and save handlers all read their messages from it.
     */
    private TileAdapter mAdapter;
    private int mShortAnimationDuration;
    /**
     * One TypedValue serves all four theme lookups. Each resolveAttribute call overwrites data, so
     * each color is copied out right after its lookup.
     */
    private TypedValue outValue;

    /**
     * These theme colors are set in onCreateView before any card is bound, and
     * TileAdapter.onBindViewHolder applies them to every card.
     */
    private int greenTextColor;
    private int cardViewColor;
    private int primaryTextColor;
    private int secondaryTextColor;
    private int streamBackgroundColor;

    private boolean hasMessages = false;

    @Override
    public void onBackPressed()
    {
        try
        {
            getContainer().pop(this);
        }
        catch (NullPointerException e)
        {
            Activity activity = getActivity();
            if (activity != null)
            {
                activity.onBackPressed();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // Inflated without attaching to the parent. The view actually returned is the
        // otFragmentViewWrapper built from it at the end of this method.
        mRootView = inflater.inflate(R.layout.fragment_single_column_overide, container, false);
        final CarnivalLoadingView loadingLayout = (CarnivalLoadingView) mRootView.findViewById(R.id.loading_layout);

        // Get & Set Consent Overlay View
        RelativeLayout consentView = (RelativeLayout) mRootView.findViewById(R.id.consent);


        // The consent text is set up on every creation, even though the overlay becomes visible
        // only under the feature-flag check near the end of this method.
        final TextView consentTextView = (TextView) consentView.findViewById(R.id.message);

        setConsentText(consentTextView);


        // A reading mode of 1 selects the night empty-state layout; any other value selects the
        // day one.
        if (ReadingModeUtils.getInstance().getReadingMode(getContext()) != 1)
        {
            no_items = (RelativeLayout) inflater.inflate(R.layout.carnival_no_messages_day, container, false);

        }
        else
        {
            no_items = (RelativeLayout) inflater.inflate(R.layout.carnival_no_messages_night, container, false);
        }

        // Logs a telemetry event each time the view is created, including recreation from saved
        // state.
        otTelemetry.Instance().LogCarnivalEvent("My Stuff - Select message center");


        outValue = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.otStreamTextColor, outValue, true);
        // Copied right away because the next resolveAttribute call reuses outValue.
        greenTextColor = outValue.data;

        getActivity().getTheme().resolveAttribute(R.attr.otSecondaryBackground, outValue, true);
        cardViewColor = outValue.data;

        getActivity().getTheme().resolveAttribute(R.attr.otMainForeground, outValue, true);
        primaryTextColor = outValue.data;

        getActivity().getTheme().resolveAttribute(R.attr.otSecondaryForeground, outValue, true);
        secondaryTextColor = outValue.data;

        // The platform's short animation duration; crossfadeViews uses it for both the fade in and
        // the fade out.
        mShortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.stream_recycler_view);
        // getColumnCount returns 1, so this staggered grid lays the cards out as a single vertical
        // column.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(getColumnCount(), StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.setBackgroundColor(cardViewColor);

        // If the bundle is supplied, use the saved messages
        if ((savedInstanceState != null) && (savedInstanceState.containsKey(BUNDLE_MESSAGES)))
        {
            // The restore path makes no network call. It also does no sorting, no lifetime
            // filtering and no impression registration; the saved list is shown as it was.
            ArrayList<Message> messages = savedInstanceState.getParcelableArrayList(BUNDLE_MESSAGES);



            // A null or empty saved list leaves mAdapter null and keeps the loading layout showing
            // the no-messages text.
            if (messages != null && messages.size() > 0)
            {
                mAdapter = new TileAdapter(getActivity(), messages);
                mRecyclerView.setAdapter(mAdapter);

                loadingLayout.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            else
            {
                loadingLayout.setFeedbackText(getString(R.string.no_messages));
                loadingLayout.stop();
            }
        }
        // Else, do a fetch
        else
        {

            // An empty adapter is attached at once so the list exists. The fetch callback fills it
            // and then signals the insert.
            mAdapter = new TileAdapter(getActivity());

            mRecyclerView.setAdapter(mAdapter);

            // Handler() binds to the looper of the thread running onCreateView. The fetch starts
            // 250 ms later on that thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable()
            {
                public void run()
                {

                    // All view changes inside these callbacks are posted with runOnUiThread rather
                    // than made directly.
                    CarnivalDelegate.Companion.getMessages(new Carnival.MessagesHandler()
                    {
                        @Override
                        public void onSuccess(final ArrayList<Message> messages)
                        {
                            final Activity activity = getActivity();
                            // If the fragment is detached by the time the result arrives, the
                            // result is dropped and no views are touched.
                            if (activity == null)
                            {
                                return;
                            }
                            // MessagesUtil filters the list in place before sort runs, so sorting,
                            // lifetime checks and impressions see only the messages that survive
                            // the filter.
                            MessagesUtil.getInstance().filter(messages, activity);

                            final ArrayList<Message> sortedMessages = sort(messages);
                            // The adapter receives the sorted list first, and the insert
                            // notification follows on the UI thread. For example, 5 kept messages
                            // lead to notifyItemRangeInserted(0, 5).
                            mAdapter.setMessages(sortedMessages);

                            // Reached when the filter and the lifetime check leave nothing to
                            // show.
                            if (sortedMessages.size() > 0)
                            {

                                activity.runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        mAdapter.notifyItemRangeInserted(0, sortedMessages.size());
                                        // Fades the loading layout out and the list in.
                                        crossfadeViews(loadingLayout, mRecyclerView);
                                    }
                                });



                            }
                            else
                            {

                                activity.runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        loadingLayout.setFeedbackText(TileStreamFragment.this.getString(R.string.no_messages));
                                        loadingLayout.stop();

                                        // Remove any earlier copy of the empty view before adding it again
                                        try
                                        {
                                            loadingLayout.removeView(no_items);
                                        }
                                        catch (Throwable t)
                                        {
                                        }

                                        // Android rejects adding a view that already has a parent,
                                        // so the removal above has to run before this call on
                                        // every repeat.
                                        loadingLayout.addView(no_items);


                                        // Here the list is faded out and the loading layout, now
                                        // holding the empty view, is faded in.
                                        crossfadeViews(mRecyclerView, loadingLayout);
                                    }
                                });


                            }
                        }

                        @Override
                        public void onFailure(final Error error)
                        {
                            // Failures are logged with the error's localized message before the UI
                            // is updated.
                            Log.e(TAG, "getMessages(): " + error.getLocalizedMessage());
                            final Activity activity = getActivity();
                            if (activity == null)
                            {
                                return;
                            }
                            activity.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // This local TypedValue shadows the field and is resolved
                                    // against the activity's theme, so the shared field is left
                                    // untouched.
                                    TypedValue outValue = new TypedValue();
                                    activity.getTheme().resolveAttribute(R.attr.otSecondaryBackground, outValue, true);
                                    int loadingBackgroundColor = outValue.data;

                                    loadingLayout.setBackgroundColor(loadingBackgroundColor);

                                    // Shows the failure text, stops the loading animation and
                                    // fades the list out.
                                    loadingLayout.setFeedbackText(TileStreamFragment.this.getString(R.string.get_message_failed));
                                    loadingLayout.stop();

                                    crossfadeViews(mRecyclerView, loadingLayout);
                                }
                            });

                        }

                        /* Private */
                        private ArrayList<Message> sort(ArrayList<Message> messages) // sorts the messages for display by priority, then newest first within each priority
                        {
                            // Builds the result in three stages. Messages are grouped by priority,
                            // highest first, and ordered newest first within each group. Messages
                            // past their drip lifetime are then dropped, and finally a stream
                            // impression is registered for each message kept.
                            ArrayList<Message> sorted = new ArrayList();

                            // get the distinct priorities, highest first
                            ArrayList<String> priorities = returnPriorites(messages);

                            for (String temp : priorities)
                            {
                                ArrayList<Message> priorityMessages = getPriority(temp, messages);

                                for (Message priorityMessage : priorityMessages)
                                {
                                    sorted.add(priorityMessage);
                                }
                            }

                            // now, keep only the messages whose drip lifetime hasn't expired
                            ArrayList<Message> revised = new ArrayList();
                            for (Message message : sorted) // sorted is the list of messages sorted by their priority, then recieved
                            {
                                CarnivalUtil.getInstance().getTimeString(message);
                                // if the data is first seem and a life time exists, then lets see of the message has expired
                                if (CarnivalUtil.getInstance().dateFirstSeen(message) == true &&
                                        CarnivalUtil.getInstance().dripLifetimeDays(message) == true)
                                {
                                    // The drip lifetime converted to seconds, so it can be
                                    // compared directly with the message's age below.
                                    long lifetimeInSeconds = CarnivalUtil.getInstance().getDripLifetimeDaysInSeconds(message);

                                    long timeInSeconds = 0;
                                    // Current time in epoch seconds. Subtracting the stored record
                                    // timestamp gives the message's age.
                                    long nowInSeconds = (long) DateTimeValue.now().epochSeconds();
                                    StackLogger.getInstance().logCallerMessage(" hash I am using = " + message.getMessageID().hashCode());
                                    // Records are looked up by the hashCode of the message ID.
                                    // When no record exists, the age stays 0 and the message is
                                    // kept.
                                    MessageRecord eachMessageRecord = MessageRecord.findByHash(message.getMessageID().hashCode());
                                    if (eachMessageRecord != null)
                                    {
                                        timeInSeconds = nowInSeconds - eachMessageRecord.getInt64AtColumnNamed(MessageRecord.COLUMN_TIMESTAMP);
                                    }

                                    // finally is the time in the message greater than the lifetime?
                                    if (timeInSeconds <= lifetimeInSeconds)
                                    {
                                        revised.add(message);
                                    }
                                }
                                else
                                {
                                    // just add if nothing to check
                                    revised.add(message);
                                }
                            }

                            // register a stream impression for each message
                            for (Message message : revised)
                            {
                                // This runs after the lifetime check, so only kept messages get a
                                // stream impression.
                                CarnivalDelegate.Companion.registerMessageImpression(CarnivalImpressionType.IMPRESSION_TYPE_STREAM_VIEW, message);
                            }

                            // This list is what the success callback passes to
                            // mAdapter.setMessages.
                            return revised;
                        }

                        // Collects each distinct "message_priority" string in first-seen order,
                        // then sorts the strings numerically in descending order. For example,
                        // "1", "3", missing, "3" gives ["1", "3", "0"], which becomes ["3", "1",
                        // "0"].
                        private ArrayList<String> returnPriorites(ArrayList<Message> messages)
                        {
                            ArrayList<String> priorities = new ArrayList<String>();

                            for (Message message : messages)
                            {
                                // a missing priority counts as "0"
                                String priority = message.getAttributes().get("message_priority");
                                priority = (priority != null) ? (priority) : "0";

                                // contains compares with equals, so each distinct string is listed
                                // only once.
                                if (!priorities.contains(priority))
                                {
                                    priorities.add(priority);
                                }
                            }

                            // here we need to sort the priorities in descending order
                            Collections.sort(priorities, new Comparator<String>()
                            {
                                @Override
                                public int compare(String s1, String s2)
                                {
                                    // Comparing s2 to s1, rather than s1 to s2, gives descending
                                    // order. Every priority must parse as a decimal integer for
                                    // Integer.valueOf to accept it.
                                    return Integer.valueOf(s2).compareTo(Integer.valueOf(s1));
                                }
                            });

                            return priorities;
                        }

                        // Returns the messages whose priority, with a missing one counting as "0",
                        // matches the given string ignoring case. They are ordered newest first by
                        // stored record timestamp, falling back to creation time in seconds.
                        private ArrayList<Message> getPriority(String priority, ArrayList<Message> messages)
                        {
                            // first get the messages for a priority
                            ArrayList<Message> filtered = new ArrayList();
                            for (Message message : messages)
                            {
                                // a missing priority counts as "0"
                                String messagePriority = message.getAttributes().get("message_priority");
                                messagePriority = (messagePriority != null) ? messagePriority : "0";

                                if (messagePriority.equalsIgnoreCase(priority))
                                {
                                    filtered.add(message);
                                }
                            }

                            // order these prioritized messages newest first, by the stored timestamp or the creation date
                            Collections.sort(filtered, new Comparator<Message>()
                            {
                                @Override
                                public int compare(Message m2, Message m1)
                                {
                                    // NB - Note this is in the reverse order to the syntax above, i.e. m1 then m2 as m2 is reverse sort desired
                                    long m1Time = 0;
                                    long m2Time = 0;

                                    // A stored record's timestamp takes precedence over the
                                    // message's own creation date.
                                    MessageRecord eachMessageRecord = MessageRecord.findByHash(m1.getMessageID().hashCode());
                                    if (eachMessageRecord == null)
                                    {
                                        m1Time = m1.getCreatedAt().getTime() / 1000; // NB - this is in terms of milliseconds, so we need to convert to be comparable to other timestamps
                                    }
                                    else
                                    {
                                        m1Time = eachMessageRecord.getInt64AtColumnNamed(MessageRecord.COLUMN_TIMESTAMP);
                                    }

                                    eachMessageRecord = MessageRecord.findByHash(m2.getMessageID().hashCode());
                                    if (eachMessageRecord == null)
                                    {
                                        m2Time = m2.getCreatedAt().getTime() / 1000; // NB - this is in terms of milliseconds, so we need to convert to be comparable to other timestamps
                                    }
                                    else
                                    {
                                        m2Time = eachMessageRecord.getInt64AtColumnNamed(MessageRecord.COLUMN_TIMESTAMP);
                                    }

                                    // The sort passes its arguments as (m2, m1), so returning
                                    // m1Time - m2Time puts newer messages first. For example, if
                                    // the first argument has time 200 and the second 100, the
                                    // result is 100 - 200 = -100, so the newer message sorts
                                    // first.
                                    return (int) (m1Time - m2Time);
                                }
                            });

                            return filtered;
                        }
                        /* Private */
                    });
                }
            }, 250);
        }


        // Drag flags of 0 turn off dragging; a swipe in either horizontal direction is handled.
        ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT)
        {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
            {
                // Returning false refuses every reorder, although no drag can start with drag
                // flags of 0.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i)
            {
                // A swipe either way deletes the message.
                swipeToDelete(viewHolder);
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);



        //The base class already has the toolbar ID. We can use that from here.
        mToolbarID = mToolbarID == 0 ? R.layout.nux_toolbar_right_message : mToolbarID;

        // Inflated with no parent. A toolbar ID of 0 from the base class falls back to the
        // right-message toolbar just above.
        mToolbarView = inflater.inflate(mToolbarID, null);
        // Despite its name, this view opens notification settings. The settings fragment is pushed
        // into the same target container this fragment uses.
        BaseTextView messageSettingsSubViewBackButton = (BaseTextView) mToolbarView.findViewById(R.id.right_message);
        messageSettingsSubViewBackButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                Bundle extras = new Bundle();

                extras.putInt(FragmentTargetContainers.TargetKey, getTargetContainer());

                getContainer().push(NotificationSettingsContainerFragment.class, extras, TileStreamFragment.this);
            }
        });

        //Display the close button
        mToolbarBack = mToolbarView.findViewById(R.id.back);
        mToolbarBack.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The close button takes the same pop path as back, including the fallback to the
                // activity.
                onBackPressed();
            }
        });


        BaseTextView titleText = (BaseTextView) mToolbarView.findViewById(R.id.note_title);
        titleText.setText(getString(R.string.messages));

        // Inside an activity, the title uses a fixed 16sp regular Source Sans Pro font.
        if (inActivity())
        {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            titleText.setFamilyAndStyle("SourceSansPro", "regular");
        }

        otSessionStatus.Instance().LogStateForKeyAsString(SESSION_DEEPEST_MESSAGE_CENTER_VIEW_OPENED, LIST_MESSAGE_CENTER_VIEW);


        // when the carnival flag is 1 and CarnivalDelegate hasn't started, show the consent overlay instead of the list
        if (FeatureFlags.getInstance().getInt("carnival") == 1 && !CarnivalDelegate.Companion.started())
        {
            // The overlay hides both the loading layout and the list. On the fetch path the
            // delayed fetch is still scheduled.
            loadingLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            consentView.setVisibility(View.VISIBLE);
        }

        wrapper = new otFragmentViewWrapper(getActivity(), this);
        wrapper.addView(mRootView);

        // The notification badge is refreshed on each view creation.
        NotificationsBadgeUtil.getInstance().updateBadge(getActivity());

        return wrapper;
    }

    /**
     * Finds the privacy-settings label inside the consent message, ignoring case, and makes that
     * range a SettingsSpan. For example, with the message "Open Privacy Settings now" and the
     * label "privacy settings", startPos is 5 and endPos is 21. If the label is not found,
     * startPos is -1 and the plain message is shown instead.
     */
    private void setConsentText(TextView consentTextView)
    {
        String privacySettingsLabel = getResources().getString(R.string.app_consent_manage_privacy_settings);
        String consentMessage = getResources().getString(R.string.privacy_currently_unable_to_receive_messages);

        int startPos = consentMessage.toLowerCase().indexOf(privacySettingsLabel.toLowerCase());
        int endPos = startPos + privacySettingsLabel.length();

        if (startPos >= 0 && endPos >= 0)
        {
            // The span reaches the activity only through a WeakReference, which does not keep the
            // activity from being collected.
            WeakReference<Context> weakActivity = new WeakReference<Context>(getActivity());
            SpannableString message = SpannableString.valueOf(consentMessage);
            message.setSpan(new SettingsSpan(weakActivity), startPos, endPos, 0);

            consentTextView.setText(message);
            // The span receives taps only because this movement method is set on the TextView.
            consentTextView.setMovementMethod(new ConsentLinkMovementMethod(getActivity()));
        }
        else
        {
            consentTextView.setText(R.string.privacy_currently_unable_to_receive_messages);
        }
    }

    /**
     * Deletes the swiped message through CarnivalDelegate. On success the card is removed from the
     * list; on failure a toast is shown and the list is refreshed so the swiped card is drawn
     * again.
     */
    public void swipeToDelete(RecyclerView.ViewHolder viewHolder)
    {
        otTelemetry.Instance().LogCarnivalEvent("Messages - Swiped to Mark Read");

        // Reads the position at swipe time, which selects the message to delete.
        final int position = viewHolder.getAdapterPosition();

        // The success callback removes the message from this list and then calls
        // notifyItemRemoved.
        final ArrayList<Message> messages = mAdapter.getMessages();
        final Message message = messages.get(position);

        CarnivalDelegate.Companion.deleteMessage(message, new Carnival.MessageDeletedHandler()
        {
            @Override
            public void onSuccess()
            {

                final Activity activity = getActivity();
                if (activity == null)
                {
                    return;
                }
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The message is found again with indexOf rather than the saved position,
                        // because the list may have changed before the callback ran. An index of
                        // -1 means it is already gone, and nothing happens.
                        int index = messages.indexOf(message);
                        if (index >= 0)
                        {
                            messages.remove(index);
                            mAdapter.notifyItemRemoved(index);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Error error)
            {
                Toast.makeText(getActivity(), "Failed to remove item", Toast.LENGTH_SHORT).show();

                // Rebinding every item redraws the card that was swiped away.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {

        // Only a non-null, non-empty list is saved. Otherwise the key is absent, and the next
        // onCreateView fetches again.
        if (mAdapter != null)
        {
            ArrayList<Message> messages = mAdapter.getMessages();
            if (messages != null && messages.size() > 0)
            {
                outState.putParcelableArrayList(BUNDLE_MESSAGES, messages);
            }
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // The home button finishes the whole activity instead of popping this fragment.
        if (id == android.R.id.home)
        {
            // finish activity
            getActivity().finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Fades toShow in from alpha 0, but only if it is not already visible. Fades toHide out and
     * sets it to GONE when the animation ends, but only if it is not already GONE. Clearing the
     * listener on toShow stops an earlier hide listener on that view's animator from hiding it
     * again.
     */
    private void crossfadeViews(final View toHide, View toShow)
    {

        if (toShow.getVisibility() != View.VISIBLE)
        {
            toShow.setAlpha(0f);
            toShow.setVisibility(View.VISIBLE);
            toShow.animate()
                    .alpha(1f)
                    .setDuration(mShortAnimationDuration)
                    .setListener(null);
        }

        if (toHide.getVisibility() != View.GONE)
        {
            toHide.animate()
                    .alpha(0f)
                    .setDuration(mShortAnimationDuration)
                    .setListener(new AnimatorListenerAdapter()
                    {
                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            toHide.setVisibility(View.GONE);
                        }
                    });
        }
    }

    /**
     * Binds every message to the hero tile layout, coloring and filling each card from the
     * fragment's theme colors and the message's text, image, media URL and time.
     */
    class TileAdapter extends CarnivalAdapter<CardViewHolder>
    {

        public TileAdapter(Context context)
        {

            super(context);

        }

        public TileAdapter(Context context, ArrayList<Message> messages)
        {

            super(context, messages);
        }


        @Override
        public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {

            CardViewHolder holder = null;

            LayoutInflater inflater = LayoutInflater.from(TileStreamFragment.this.getContext());

            // Ok, inflate standard layout
            if (viewType == R.layout.tile_hero)
            {

                TileHeroBinding heroBinding = TileHeroBinding.inflate(inflater);
                holder = new CardViewHolder(heroBinding);

                return holder;
            }


            // getItemViewType always returns R.layout.tile_hero, so this adapter never reaches
            // this return.
            return null;
        }

        @Override
        public void onBindViewHolder(CardViewHolder holder, int position, Message message)
        {

            // Applied on every bind, because a recycled holder keeps whatever colors it was last
            // given.
            holder.mHeroBinding.container.setBackgroundColor(cardViewColor);

            holder.mHeroBinding.titleTextView.setTextColor(greenTextColor);

            holder.mHeroBinding.contentTextView.setTextColor(secondaryTextColor);


            // Set the "time" string anywhere we can!!!!
            CharSequence time = CarnivalUtil.getInstance().getTimeString(message);
            message.getMessageID();

            TextView timeView = null;
            ImageView playView = null;
            ImageView mediaImageView = null;
            View unreadIndicatorView = null;
            TextView contentTextView = null;


            if (holder.mHeroBinding != null)
            {
                TileHeroBinding heroBinding = holder.mHeroBinding;

                heroBinding.setMessage(message);
                heroBinding.setRelativeTime(time.toString());
                // The message ID stored as the button's tag is how the click handler in
                // CardViewHolder finds the message.
                heroBinding.button.setTag(message.getMessageID());

                mediaImageView = heroBinding.mediaImageView;
                unreadIndicatorView = heroBinding.unreadIndicatorView;
                timeView = heroBinding.timeTextView;
                contentTextView = heroBinding.contentTextView;
                playView = heroBinding.playIcon;
            }



            if (contentTextView != null)
            {

                // Whether the content shows depends on getText, but the text shown is getHtmlText
                // rendered by Html.fromHtml, set to 3 lines.
                if (TextUtils.isEmpty(message.getText()))
                {
                    contentTextView.setVisibility(View.GONE);
                }
                else
                {
                    contentTextView.setVisibility(View.VISIBLE);
                    contentTextView.setLines(3);
                    CharSequence sequence = Html.fromHtml(message.getHtmlText());
                    contentTextView.setText(sequence);
                }
            }

            if (unreadIndicatorView != null)
            {
                // The unread indicator is hidden on every card.
                unreadIndicatorView.setVisibility(View.GONE);
            }


            // The time is hidden when dateHidden is true for the message and shown otherwise.
            if (timeView != null && CarnivalUtil.getInstance().dateHidden(message))
            {
                timeView.setVisibility(View.GONE);
            }
            else if (timeView != null)
            {
                timeView.setVisibility(View.VISIBLE);
            }


            if (mediaImageView != null)
            {

                // Reset the picture, as we could be loading something else here
                mediaImageView.setImageDrawable(null);

                // Because the image is cleared first, a recycled card with no image URL, or with
                // one still loading through Picasso, never shows the previous message's picture.
                if (!TextUtils.isEmpty(message.getImageURL()))
                {
                    mediaImageView.setVisibility(View.VISIBLE);
                    Picasso.get().load(message.getImageURL()).into(mediaImageView);
                }
                else
                {
                    mediaImageView.setVisibility(View.GONE);
                }

                // The play icon appears only when the media URL is non-null and does not contain
                // the substring "null". For example, a media URL of "null" hides it.
                if (message.getMediaURL() != null && !message.getMediaURL().contains("null"))
                {
                    playView.setVisibility(View.VISIBLE);
                }
                else
                {
                    playView.setVisibility(View.GONE);
                }
            }
        }

        /* Private */
        private void formatTypeTextView(Message message, TextView typeTextView)
        {
            // Maps a message type to a label and an icon. The fake-call type uses the text icon,
            // and any unmatched type falls back to the text label and icon.
            if ("video_message".equals(message.getType()))
            {
                typeTextView.setText(R.string.video);
                typeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_meta_video, 0, 0, 0);
            }
            else if ("link_message".equals(message.getType()))
            {
                typeTextView.setText(R.string.link);
                typeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_meta_link, 0, 0, 0);
            }
            else if ("image_message".equals(message.getType()))
            {
                typeTextView.setText(R.string.image);
                typeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_meta_camera, 0, 0, 0);
            }
            else if ("fake_call_message".equals(message.getType()))
            {
                typeTextView.setText(R.string.call);
                typeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_meta_text, 0, 0, 0);
            }
            else
            {
                typeTextView.setText(R.string.text);
                typeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_meta_text, 0, 0, 0);
            }
        }
        /* Private */

        @Override
        public int getItemViewType(int position)
        {
            // The layout ID doubles as the only view type; onCreateViewHolder matches on it.
            return R.layout.tile_hero;
        }
    }

    /**
     * Wraps one hero tile binding and attaches its button's click handler once, when the holder is
     * created.
     */
    class CardViewHolder extends RecyclerView.ViewHolder
    {
        TileHeroBinding mHeroBinding;

        public CardViewHolder(TileHeroBinding binding)
        {
            super(binding.getRoot());
            this.mHeroBinding = binding;

            // The listener is attached once, but it reads the view tag at click time, and each
            // bind updates that tag, so a recycled holder opens the message it currently shows.
            setOnClick(mHeroBinding.button);
        }

        /* Private */
        private void setOnClick(Button button)
        {
            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Searches the adapter's messages for the first one whose ID matches the tag,
                    // ignoring case. If none matches, the click does nothing.
                    ArrayList<Message> messages = mAdapter.getMessages();
                    String viewTag = (String) view.getTag();

                    for (final Message message : messages)
                    {
                        if (message == null || !message.getMessageID().equalsIgnoreCase(viewTag))
                        {
                            continue;
                        }

                        // The message is handed over through a static setter, while the extras
                        // carry its ID and the ordinal of the detail-view impression type.
                        CarnivalDetailMessageFragment.setMessage(message);
                        Bundle extras = new Bundle();
                        extras.putString("com.belmenia.sdk.MESSAGE_ID", viewTag);
                        extras.putInt("CarnivalImpressionType", CarnivalImpressionType.IMPRESSION_TYPE_DETAIL_VIEW.ordinal());

                        double diagInInches = UIUtils.getDiagInInches();
                        // On screens with a diagonal over 6 inches, the detail is pushed into
                        // fragment_container; on smaller screens it opens in a separate activity.
                        if (diagInInches > 6.0)
                        {
                            extras.putInt(FragmentTargetContainers.TargetKey, R.id.fragment_container);
                            getContainer().push(CarnivalDetailMessageFragment.class, extras, TileStreamFragment.this);
                            return;
                        }
                        else
                        {
                            OTFragmentActivity.launch(getActivity(), CarnivalDetailMessageFragment.class, extras);
                            return;
                        }
                    }
                }
            });
        }
        /* Private */
    }

    private int getColumnCount()
    {
        // One column, used for the StaggeredGridLayoutManager span count in onCreateView.
        return 1;
    }

    @Override
    public void reset()
    {
    }

    @Override
    public RelativeLayout getOverrideToolBar()
    {
        return null;
    }
}
