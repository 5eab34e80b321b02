/*
 * Lists stored notification messages under one header per channel, striking through read ones in
 * gray. reloadList rebuilds everything: it loads messages, saves each one and refreshes the badge,
 * then sorts them by channel id. It then groups them in that order, dropping channel id -1, and
 * adds one section per channel. Tapping a row marks its message read, saves it and calls
 * reloadList again, so every tap replaces the whole adapter.
 */
package quabevio.melvovio.fragments.notifications;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import androidx.fragment.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import quabevio.melvovio.R;
import quabevio.melvovio.adapters.TypedSeparatedListAdapter;
import quabevio.melvovio.util.NotificationsBadgeUtil;

import com.google.common.collect.Maps;
import com.melvovio.bible.adapters.BetterArrayAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import unnamed.StackLogger;
import unnamed.MessageList;
import unnamed.NotificationChannel;
import unnamed.NotificationMessage;
import unnamed.NotificationStore;

public class SubscriptionNotificationsFragment extends ListFragment {
    private static final String TAG = SubscriptionNotificationsFragment.class.getSimpleName();
    /**
     * Replaced on every reloadList call.
     */
    MessageList<NotificationMessage> mMessages;
    private TypedSeparatedListAdapter<NotificationMessage, NotificationChannel> mAdapter;

    public static SubscriptionNotificationsFragment newInstance() {
        SubscriptionNotificationsFragment fragment = new SubscriptionNotificationsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_subscription_notifications, container, false);
        // The adapter is built before the view is returned; ListFragment attaches it once its list
        // exists.
        reloadList();
        return v;
    }

    final void reloadList() {
        // Header rows show the channel's NAME_COLUMN; items that are not channels leave the row
        // unchanged.
        BetterArrayAdapter<NotificationChannel> headerAdapter = new BetterArrayAdapter<NotificationChannel>(getActivity(), R.layout.list_header) {
            @Override
            public void bindView(View view, Context context, int position) {
                Object item = getItem(position);
                if (item instanceof NotificationChannel) {
                    NotificationChannel groupInfo = (NotificationChannel) item;
                    ((TextView) view.findViewById(R.id.list_header_title)).setText(groupInfo.getStringAtColumnNamed(NotificationChannel.NAME_COLUMN));
                }
            }
        };

        mAdapter = new TypedSeparatedListAdapter<>(getActivity(), headerAdapter);
        // The store is initialised before messages are read from it.
        NotificationStore.init();
        mMessages = NotificationStore.getMessages();

        // The badge is refreshed once per message, so with no messages it is not refreshed at all.
        for (NotificationMessage m : mMessages) {
            m.Save();
            NotificationsBadgeUtil.getInstance().updateBadge();
        }

        // Copied into an ArrayList so Collections.sort can reorder it.
        final List<NotificationMessage> sortedMessageList = new ArrayList<NotificationMessage>();
        for (NotificationMessage a : mMessages) {
            sortedMessageList.add(a);
            StackLogger.getInstance().logCallerMessage("-----title:" + a.getStringAtColumnNamed(NotificationMessage.TITLE_COLUMN) + ", channelId:" + a.getInt64AtColumnNamed(NotificationMessage.CHANNEL_ID_COLUMN));
        }

        // Order messages by channel id
        Collections.sort(sortedMessageList, new Comparator<NotificationMessage>() {

            @Override
            public int compare(NotificationMessage lhs, NotificationMessage rhs) {
                int value = 0;
                if (lhs.getInt64AtColumnNamed(NotificationMessage.CHANNEL_ID_COLUMN) > rhs.getInt64AtColumnNamed(NotificationMessage.CHANNEL_ID_COLUMN)) {
                    value = 1;
                } else if (lhs.getInt64AtColumnNamed(NotificationMessage.CHANNEL_ID_COLUMN) < rhs.getInt64AtColumnNamed(NotificationMessage.CHANNEL_ID_COLUMN)) {
                    value = -1;
                } else if (lhs.getInt64AtColumnNamed(NotificationMessage.CHANNEL_ID_COLUMN) == rhs.getInt64AtColumnNamed(NotificationMessage.CHANNEL_ID_COLUMN)) {
                    value = 0;
                }
                return value;
            }
        });

        // Group messages by channel, skipping those without a channel
        Map<Long, List<NotificationMessage>> messagesMap = Maps.newLinkedHashMap();

        for (NotificationMessage nm : sortedMessageList) {
            if (nm.getInt64AtColumnNamed(NotificationMessage.CHANNEL_ID_COLUMN) != -1) {
                if (!messagesMap.containsKey(nm.getInt64AtColumnNamed(NotificationMessage.CHANNEL_ID_COLUMN))) {
                    messagesMap.put(nm.getInt64AtColumnNamed(NotificationMessage.CHANNEL_ID_COLUMN), new ArrayList<NotificationMessage>());
                }
                // The first message of a channel creates its list; later ones are appended to it.
                messagesMap.get(nm.getInt64AtColumnNamed(NotificationMessage.CHANNEL_ID_COLUMN)).add(nm);
            }
        }

        // Each key is a channel with at least one message, so no section is empty.
        for (final long id : messagesMap.keySet()) {
            List<NotificationMessage> sectionList = messagesMap.get(id);
            BetterArrayAdapter<NotificationMessage> adapter = new BetterArrayAdapter<NotificationMessage>(getActivity(), R.layout.notification_list_item) {
                @Override
                public void bindView(View view, Context context, int position) {
                    Object item = getItem(position);
                    if (item instanceof NotificationMessage) {
                        final NotificationMessage m = (NotificationMessage) item;

                        TextView tv = (TextView) view.findViewById(R.id.text_view);
                        tv.setText(m.getStringAtColumnNamed(NotificationMessage.TITLE_COLUMN));

                        // Both branches set the flags and color, so a reused row view never
                        // carries over the other state.
                        if (m.isRead()) {
                            tv.setPaintFlags(tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            tv.setTextColor(SubscriptionNotificationsFragment.this.getResources().getColor(R.color.medgray));
                        } else {
                            tv.setPaintFlags(tv.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                            tv.setTextColor(Color.BLACK);
                        }
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                m.markAsRead();
                                m.Save();
                                // Rebuilding the whole list is what makes the row show as struck
                                // through; it also re-saves every message and refreshes the badge.
                                reloadList();
                            }
                        });
                    }
                }
            };

            adapter.swapArray(sectionList);
            // The channel object is the section key, shown through headerAdapter.
            NotificationChannel nc = NotificationChannel.forId(id);

            mAdapter.addSection(nc, adapter);

        }

        setListAdapter(mAdapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

    }
}
