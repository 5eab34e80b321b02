/*
 * Checks two paths of the messaging SDK against a fake ApiClient. Fetching messages registers the
 * device first and then reads each message's title, type, link, attributes, date and read flag,
 * plus the unread count, from the server's JSON. A message also survives a Parcel round trip. A
 * second test checks that a tapped in-app message still opens its screen after the activity was
 * paused and resumed without being stopped. setUp installs a new FakeServer as RequestRunnable's
 * client, and the fake records GET and POST paths in order so the call sequence can be asserted.
 */
package com.belmenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * The message stream of the embedded messaging SDK: the device is registered on first use, the
 * messages list is read from the server's answer and the unread count is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageStreamTest {

    /** Answers like the SDK's server: a device on POST /devices.json, two messages on GET. */
    private static class FakeServer implements ApiClient {
        /**
         * Each GET and each POST with a body, as verb plus path, in the order the SDK issued them;
         * put, patch, delete and the bodiless post are not recorded.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public Request.Builder getBuilder() {
            return new Request.Builder();
        }

        @Override
        public JSONObject get(String path) throws IOException {
            // Recorded before answering, so a path that ends in a 404 still appears in calls.
            calls.add("GET " + path);
            try {
                // Any path ending in /messages.json gets this answer, whatever device id precedes
                // it; m1 carries a creation date and attributes, m2 has neither and is already
                // read.
                if (path.endsWith("/messages.json")) {
                    return new JSONObject("{\"unread_count\":3,\"messages\":["
                            + "{\"id\":\"m1\",\"title\":\"Welcome\",\"type\":\"text_message\",\"text\":\"Hello\","
                            + "\"created_at\":\"2024-05-01T10:00:00.000Z\",\"is_read\":false,"
                            + "\"attributes\":{\"message_priority\":\"high\"}},"
                            + "{\"id\":\"m2\",\"title\":\"Sale\",\"type\":\"link_message\",\"url\":\"https://shop.example/sale\","
                            + "\"is_read\":true}]}");
                }
            } catch (Exception e) {
                // A JSON parse failure is wrapped as IOException, the one checked exception get
                // declares.
                throw new IOException(e);
            }
            // Every other GET path is answered with a 404 HttpResponseException.
            throw new HttpResponseException(404, "not found");
        }

        @Override
        public void followSailthruLink(String link) {
        }

        @Override
        public String getHTML(String path) {
            return "";
        }

        @Override
        public JSONObject put(String path, JSONObject body) {
            return new JSONObject();
        }

        @Override
        public JSONObject patch(String path, JSONObject body) {
            return new JSONObject();
        }

        @Override
        public JSONObject post(String path, JSONObject body) throws IOException {
            calls.add("POST " + path);
            try {
                // Every POST with a body gets device id dev-1, whatever its path, which is why the
                // messages path below contains dev-1.
                return new JSONObject("{\"device\":{\"id\":\"dev-1\"}}");
            } catch (Exception e) {
                throw new IOException(e);
            }
        }

        @Override
        public JSONObject post(String path) {
            return new JSONObject();
        }

        @Override
        public JSONObject delete(String path) {
            return new JSONObject();
        }
    }

    private FakeServer server;

    /**
     * Runs before each test, so each test gets a fresh fake with an empty call list.
     */
    @Before
    public void setUp() {
        Carnival.init(RuntimeEnvironment.getApplication(), "0123456789abcdef0123456789abcdef01234567");
        server = new FakeServer();
        RequestRunnable.setApiClient(server);
    }

    @After
    public void tearDown() {
        // The client is set through a static method, so it is cleared here to keep it out of later
        // tests in the same run.
        RequestRunnable.setApiClient(null);
    }

    @Test
    public void messagesAreReadFromTheServerAnswer() {
        final List<Message> received = new ArrayList<>();
        // A one-element array, because the anonymous handler can only capture effectively final
        // locals; it stays null unless onFailure runs.
        final Error[] failure = new Error[1];

        // run() is called directly on the test thread, so the requests have finished and the
        // handler has been called before the assertions start.
        new RequestRunnable.GetMessagesRunnable(new RequestRunnable.ResponseHandler<List<Message>>() {
            @Override
            public void onSuccess(int httpStatusCode, List<Message> response) {
                received.addAll(response);
            }

            @Override
            public void onFailure(int httpStatusCode, Error error) {
                failure[0] = error;
            }
        }).run();

        assertNull(failure[0]);
        // the device is registered first, then the messages are asked for under its id
        assertEquals("POST /v7/devices.json", server.calls.get(0));
        assertTrue(server.calls.contains("GET /v7/devices/dev-1/messages.json"));

        assertEquals(2, received.size());
        // The count comes from unread_count in the answer (3), not from counting unread entries,
        // of which there is only one (m1).
        assertEquals(3, Message.getUnreadMessageCount());

        Message first = received.get(0);
        assertEquals("m1", first.getMessageID());
        assertEquals("Welcome", first.getTitle());
        // Attributes come from the message's nested attributes object.
        assertEquals("high", first.getAttributes().get("message_priority"));
        assertNotNull(first.getCreatedAt());
        assertFalse(first.isRead());

        Message second = received.get(1);
        assertEquals("link_message", second.getType());
        assertEquals("https://shop.example/sale", second.getContentURL());
        assertTrue(second.isRead());
        // m2 has no created_at, so its date is null rather than a default.
        assertNull(second.getCreatedAt());

        // a message travels between screens as a Parcelable
        Parcel parcel = Parcel.obtain();
        first.writeToParcel(parcel, 0);
        // The parcel must be rewound before reading, or createFromParcel would start after the
        // written data.
        parcel.setDataPosition(0);
        Message copy = Message.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("m1", copy.getMessageID());
        // The creation date and the attributes must survive the round trip as well as the id.
        assertEquals(first.getCreatedAt(), copy.getCreatedAt());
        assertEquals("high", copy.getAttributes().get("message_priority"));
    }

    @Test
    public void aTapOnAnInAppMessageOpensItAfterAPauseWithoutStop() {
        // get() without setup gives an activity whose lifecycle the tracker sees only through the
        // calls made here.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        SessionTracker tracker = Carnival.getInstance().getSessionTracker();
        tracker.onActivityStarted(activity);
        tracker.onActivityResumed(activity);
        // a translucent screen over it pauses it, and closing that resumes it: no stop
        tracker.onActivityPaused(activity);
        tracker.onActivityResumed(activity);

        Intent tap = new Intent("com.evnetix.DISPLAY_STREAM").putExtra(Carnival.EXTRA_MESSAGE_ID, "m1");
        // sendBroadcastSync delivers the tap to registered receivers before returning, while the
        // activity is still resumed.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcastSync(tap);
        tracker.onActivityPaused(activity);
        // The started screen is checked only after the activity has paused and stopped, so the
        // earlier pause and resume must not have lost the tap.
        tracker.onActivityStopped(activity);

        // getNextStartedActivity returns null when nothing was started, which the next assertion
        // guards against.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals("m1", opened.getStringExtra(Carnival.EXTRA_MESSAGE_ID));
    }
}
