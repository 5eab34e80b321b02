package com.belmenia.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.annotation.VisibleForTesting;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 Carnival class for Carnival non-UI API.

 This class encompasses the calls that require Carnival to start up in order for them to be called.
 These calls are generally done in your application's onCreate() method.
 {@link Carnival#startEngine(Context, String)} must be called in {@link Application#onCreate()}
 If you need access to Carnival in Activity#onCreate() or later, Carnival should be started in
 your Application's onCreate() method.
 */
@SuppressWarnings("unused")
public final class Carnival {

    /**
     this notification action will be broadcast in local broadcast receiver when inbox message is
     displayed in a {@link ViewMessageActivity} activity
     */
    public static final String ACTION_MESSAGE_READ = "com.belmenia.sdk.MESSAGE_READ";
    /**
     this notification action will be broadcast in local broadcast receiver when new message
     is tapped in a notification area.
     */
    public static final String ACTION_NOTIFICATION_TAPPED = "com.belmenia.sdk.NOTIFICATION_TAPPED";
    /**
     this notification action will be broadcast in local broadcast receiver when stream
     is updated with new messages
     */
    public static final String ACTION_MESSAGE_COUNT_UPDATE = "com.belmenia.sdk.MESSAGE_COUNT_UPDATE";
    /**
     this notification action will be broadcast in local broadcast receiver when
     action for notification with embedded link is tapped
     */
    public static final String ACTION_NOTIFICATION_ACTION_TAPPED = "com.belmenia.sdk.NOTIFICATION_ACTION_TAPPED";
    /**
     extra message ID used in notification actions receiver intent
     */
    public static final String EXTRA_MESSAGE_ID = "com.belmenia.sdk.MESSAGE_ID";
    public static final String EXTRA_MESSAGE_TYPE = "com.belmenia.sdk.MESSAGE_TYPE";
    /**
     parcelable message in extra in notification actions receiver intent
     */
    protected static final String EXTRA_PARCELABLE_MESSAGE = "com.belmenia.sdk.PARCELABLE_MESSAGE";
    /**
     unread message count sent in {@link Carnival#ACTION_MESSAGE_COUNT_UPDATE} notification action intent
     */
    public static final String EXTRA_UNREAD_MESSAGE_COUNT = "UNREAD_MESSAGE_COUNT";

    // Clear types for clearDevice(int, CarnivalHandler)
    public static final int ATTRIBUTES = 1;
    /**
     * Clear types are bit flags. Combine them with |: for example, ATTRIBUTES | EVENTS is 5.
     */
    public static final int MESSAGE_STREAM = 2;
    public static final int EVENTS = 4;
    /**
     * 1 | 2 | 4 = 7, so CLEAR_ALL is every clear type at once. A new type needs the next power of
     * two, and this value has to be updated to match.
     */
    public static final int CLEAR_ALL = 7;

    /**
     Start search depth offset in {@link Carnival#isCallingFromOnCreate()}
     */
    private static final int START_SEARCH_DEPTH = 2;
    /**
     Number of stack frames searched past the start depth in {@link Carnival#isCallingFromOnCreate()}
     */
    private static final int MAX_SEARCH_DEPTH = START_SEARCH_DEPTH + 8;
    private static Carnival instance;

    /**
     notification icon id extra for setting icon via intent
     */
    protected static final String NOTIFICATION_ICON = "com.belmenia.sdk.NotificationIcon";

    //Private fields
    private String appKey;
    private Context applicationContext;
    private NotificationConfig notificationConfig;
    private LockingExecutorService executor;
    private Class<? extends CarnivalMessageListener> onMessageReceivedListener;
    private ActivityMessageReceiver carnivalMessageReceiver;
    private InAppInteractionReceiver carnivalInterfaceReceiver;
    private HashMap<String, Message> messageCache = new HashMap<>();
    private NotificationReceivedManager notificationReceivedManager;
    private NotificationTappedManager notificationTappedManager;
    private SPMRequestBuilder spmRequestBuilder;
    private SessionTracker sessionTracker;
    private boolean inAppNotificationsEnabled = true;
    private OnInAppNotificationDisplayListener notificationDisplayListener;
    private Logger logger = new LoggerImpl();

    private Carnival() {}

    /**
     Return a singleton instance of Carnival
     @return instance of Carnival
     */
    protected static Carnival getInstance() {
        // Created lazily on first use; stopEngine() resets this to null.
        if (instance == null) {
            instance = new Carnival();
        }
        return instance;
    }

    protected static Carnival init(@NonNull Context appContext, @NonNull String appKey) {
        Carnival carnival = Carnival.getInstance();
        carnival.appKey = appKey;
        carnival.applicationContext = appContext.getApplicationContext();
        // The executor and session tracker already on the instance are kept across repeated init
        // calls. Only stopEngine() discards them, by dropping the instance.
        carnival.executor = (carnival.executor != null) ? carnival.executor : new LockingExecutorService();

        //Create SessionTracker
        carnival.sessionTracker = (carnival.sessionTracker != null) ? carnival.sessionTracker : new SessionTracker(appContext, carnival.executor);

        //ActivityReceiver Configuration
        carnival.carnivalMessageReceiver = new ActivityMessageReceiver();
        carnival.carnivalInterfaceReceiver = new InAppInteractionReceiver();

        //SPM
        final boolean firstInit = carnival.spmRequestBuilder == null;
        if (firstInit) {
            carnival.spmRequestBuilder = new SPMRequestBuilder();
        }

        if (carnival.notificationReceivedManager == null) {
            carnival.notificationReceivedManager = new NotificationReceivedManager(new IntentProvider(), carnival.executor);
        }

        if (carnival.notificationTappedManager == null) {
            carnival.notificationTappedManager = new NotificationTappedManager(new IntentProvider(), carnival.executor);
        }

        // Runs only on the first init, so the tracker and the SPM builder are added to the tapped
        // manager once even if startEngine() is called again.
        if (firstInit) {
            carnival.notificationTappedManager.addListener(carnival.sessionTracker);
            carnival.notificationTappedManager.addListener(carnival.spmRequestBuilder);
        }

        // Receivers are registered when an activity resumes and unregistered when it pauses, so
        // they are active only while an activity is in the foreground.
        carnival.sessionTracker.setLifecycleCallback(new SessionTracker.LifecycleCallback() {
            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // The instance is looked up when the callback fires rather than captured here.
                getInstance().registerActivityReceivers(activity);
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                getInstance().unregisterActivityReceivers(activity);
            }
        });

        return carnival;
    }

    protected static void stopEngine() {
        if (instance != null) {
            Carnival carnival = Carnival.getInstance();
            // Pending and running tasks are interrupted only if the queue is still live. A queue
            // that is already shut down is simply dropped.
            if (carnival.isQueueRunning()) {
                carnival.getExecutorQueue().shutdownNow();
            }

            // Null when getInstance() created the instance but init() never ran. In that case no
            // lifecycle callbacks were registered, so there is nothing to remove.
            final Application application = (Application)Carnival.getInstance().getApplicationContext();
            if (application != null) {
                application.unregisterActivityLifecycleCallbacks(carnival.sessionTracker);
            }

            //noinspection ConstantConditions
            carnival.sessionTracker = null;
            // After this, the next getInstance() builds a fresh instance. That instance has the
            // default logger, in-app notifications enabled, an empty message cache and no
            // executor.
            Carnival.instance = null;
            Device.clearCache();
        }
    }

    /**
     Getter for the carnival instance logger

     @return instance of the logger
     */
    protected static Logger getLogger() {
        return Carnival.getInstance().logger;
    }

    //Public Methods

    /**
     Set notification icon built using builder api

     @param resourceId resource identifier of the Android Drawable

     @deprecated
     */
    @Deprecated
    public static void setNotificationIcon(@DrawableRes int resourceId) {
        Carnival.getInstance().getNotificationConfig().setSmallIcon(resourceId);
    }

    /**
     Set the specific activity in the app that should process an intent from a notification.
     Adds the flag Intent.FLAG_FROM_BACKGROUND to the intent.

     @param newIntent generic intent for launching activity

     @deprecated
     */
    @Deprecated
    public static void setNotificationResponder(Intent newIntent) {
        // Added to the caller's intent object itself before it is stored in the config.
        newIntent.addFlags(Intent.FLAG_FROM_BACKGROUND);
        // Keeps the low 28 bits of the current time in milliseconds. 0xfffffff is 268435455, so
        // the code is always a non-negative int, and it repeats roughly every 74.5 hours. Each
        // call therefore gets a different request code, and the PendingIntent doesn't match one
        // made by an earlier call.
        final int requestCode = (int)(System.currentTimeMillis() & 0xfffffff);
        Carnival.getInstance().getNotificationConfig().setDefaultContentIntent(newIntent, requestCode, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     Set a notification configuration for posting notifications.

     @param config Carnival notification configuration as a NotificationConfig object
     */
    public static void setNotificationConfig(@NonNull NotificationConfig config) {
        // Replaces the whole config object. Settings applied earlier through the deprecated
        // setters are not carried over.
        Carnival.getInstance().notificationConfig = config;
    }

    /**
     Register a custom activity provided by Extend Application Framework

     @param customMessageListenerActivity class object that implements {@link CarnivalMessageListener}
     @deprecated
     */
    @Deprecated
    public static void setMessageReceivedListener(Class<? extends CarnivalMessageListener> customMessageListenerActivity) {
        Carnival.getInstance().onMessageReceivedListener = customMessageListenerActivity;
    }

    /**
     Add a listener for when a notification is received

     @param listener A NotificationReceivedListener. The listener fires when we see a Carnival
     notification that is delivered to us by FCM.
     */
    public static void addNotificationReceivedListener(@NonNull NotificationReceivedListener listener) {
        // Listeners can be added only once init() has created the manager.
        if (Carnival.getInstance().notificationReceivedManager == null) {
            throw new IllegalStateException("Carnival.addNotificationReceivedListener() was called before Carnival.startEngine(). " +
                    "Make sure you're calling Carnival.startEngine() from your Application's onCreate method.");
        }
        Carnival.getInstance().notificationReceivedManager.addListener(listener);
    }

    /**
     Add a listener for when a notification is tapped

     @param listener A NotificationTappedListener. The listener fires when we see a Carnival
     notification has been tapped.
     */
    public static void addNotificationTappedListener(@NonNull NotificationTappedListener listener) {
        if (Carnival.getInstance().notificationTappedManager == null) {
            throw new IllegalStateException("Carnival.addNotificationTappedListener() was called before Carnival.startEngine(). " +
                    "Make sure you're calling Carnival.startEngine() from your Application's onCreate method.");
        }
        Carnival.getInstance().notificationTappedManager.addListener(listener);
    }

    /**
     Set in-app notifications enabled or disabled. By default, they're enabled.

     @param inAppNotificationsEnabled - true to enable in-app notifications, or false to disable them.
     */
    public static void setInAppNotificationsEnabled(boolean inAppNotificationsEnabled) {

        boolean oldValue = Carnival.getInstance().inAppNotificationsEnabled;

        Carnival.getInstance().inAppNotificationsEnabled = inAppNotificationsEnabled;

        // Only a change from disabled to enabled triggers a check for new messages. Disabling, or
        // setting the value it already has, does nothing more.
        if (!oldValue && inAppNotificationsEnabled) {
            Carnival carnival = getInstance();
            carnival.getSessionTracker().checkForNewMessages(carnival.getApplicationContext());
        }
    }

    /**
     Start up the Carnival engine. This needs to be done before calling any methods in this class.
     Must be called from Application#onCreate(). If you need access to Carnival during Activity's
     onCreate, do engine startup in the Application's onCreate() method.

     @param context   application context
     @param carnivalAppKey carnival app key
     */
    public static void startEngine(@NonNull Context context, @NonNull @Size(40) String carnivalAppKey) {
        // The @NonNull annotations are not enforced at runtime, so nulls are rejected here.
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null");
        }

        if (carnivalAppKey == null) {
            throw new IllegalArgumentException("app key cannot be null");
        }

        // Matches the @Size(40) contract; a key of any other length fails before any state is
        // changed.
        if (carnivalAppKey.length() != 40) {
            throw new IllegalArgumentException("app key has to be 40 characters long");
        }

        Carnival carnival = Carnival.init(context.getApplicationContext(), carnivalAppKey);

        //AppLifecycle Configuration
        ((Application)context.getApplicationContext()).unregisterActivityLifecycleCallbacks(carnival.sessionTracker);
        ((Application)context.getApplicationContext()).registerActivityLifecycleCallbacks(carnival.sessionTracker);
    }

    /**
     * Set a listener that will receive callbacks before Carnival In-App
     * Notifications are displayed from the Carnival SDK.
     *
     * @param listener Carnival.OnInAppNotificationDisplayListener
     */
    public static void setOnInAppNotificationDisplayListener(OnInAppNotificationDisplayListener listener) {
        getInstance().notificationDisplayListener = listener;
    }

    //#region Carnival call backs

    /**
     Generic callback for asynchronous Carnival operations
     */
    public interface CarnivalHandler<T> {
        void onSuccess(T arg);

        void onFailure(Error error);

    }

    //#endregion

    //#region Device Properties

    /**
     Post location information to Carnival

     @param location - android device location object
     */
    public static void updateLocation(Location location) {
        submit(new RequestRunnable.PostLocationRunnable(location));
    }

    /**
     Update whether or not the device should be tracked with the Carnival IP Geotracking API.

     @param geoIpTrackingEnabled boolean value
     */
    public static void setGeoIpTrackingEnabled(boolean geoIpTrackingEnabled) {
        // No handler is given, so the outcome of this request is never reported.
        submit(new RequestRunnable.PutGeoIpEnabledRunnable(geoIpTrackingEnabled, null));
    }

    /**
     Set the User ID for the device and associate that with a user in the Carnival Messaging SDK.
     Pass in a {@link CarnivalHandler} to be informed of success or
     failure from the asynchronous operation.

     @param userId  String user id value
     @param handler Response handler that is informed of user ID update success or failure.
     */
    public static void setUserId(@Nullable final String userId,
                                 @Nullable final CarnivalHandler<Void> handler) {
        RequestRunnable runnable = new RequestRunnable.PutUserIdRunnable(userId, new RequestRunnable.ResponseHandler<Void>() {
            @Override
            public void onSuccess(int code, Void response) {
                if (handler != null) {
                    handler.onSuccess(null);
                }
            }

            @Override
            public void onFailure(int code, Error error) {
                if (handler != null) {
                    handler.onFailure(error);
                }
            }
        });

        Carnival.submit(runnable);
    }

    /**
     Set the user email for the device and associate that with a user in the Carnival SDK.
     Pass in a {@link CarnivalHandler} to be informed of success or
     failure from the asynchronous operation.

     @param email   String email address value
     @param handler Response handler that is informed of email submission success or failure
     */
    public static void setUserEmail(@Nullable final String email,
                                    @Nullable final CarnivalHandler<Void> handler) {
        RequestRunnable runnable = new RequestRunnable.PutUserEmailRunnable(email, new RequestRunnable.ResponseHandler<Void>() {
            @Override
            public void onSuccess(int code, Void response) {
                if (handler != null) {
                    handler.onSuccess(null);
                }
            }

            @Override
            public void onFailure(int code, Error error) {
                if (handler != null) {
                    handler.onFailure(error);
                }
            }
        });

        Carnival.submit(runnable);
    }

    /**
     * Returns the device's unread message count.
     *
     * @return unread message count
     * @deprecated use {@link #getUnreadMessageCount(CarnivalHandler)}
     */
    @Deprecated
    public static int getUnreadMessageCount() {
        return Message.getUnreadMessageCount();
    }

    /**
     * Passes the device's unread message count to the given handler.
     *
     * @param handler receives the unread message count
     */
    public static void getUnreadMessageCount(@Nullable final CarnivalHandler<Integer> handler) {
        Message.getUnreadMessageCount(handler);
    }

    /**
     Returns the device's ID in the argument handler method.

     @param handler Response handler that receives the Carnival device ID as the last argument.
     */
    public static void getDeviceId(@Nullable final CarnivalHandler<String> handler) {
        // The engine counts as started once init() has set the application context.
        if (getInstance().applicationContext == null) {
            throw new IllegalStateException("Carnival.getDeviceId() was called before Carnival.startEngine(). " +
                    "Make sure you're calling Carnival.startEngine() from your Application's onCreate method.");
        }
        Carnival.submit(new RequestRunnable.GetDeviceRunnable(new RequestRunnable.ResponseHandler<Device>() {
            @Override
            public void onSuccess(int code, Device response) {
                if (handler != null) {
                    // Only the device ID from the fetched Device is passed on.
                    handler.onSuccess(response.getDeviceId());
                }
            }

            @Override
            public void onFailure(int code, Error error) {
                if (handler != null) {
                    handler.onFailure(error);
                }
            }
        }));
    }

    //#endregion Device Properties

    //#region Message Operations

    public interface MessagesHandler {
        void onSuccess(ArrayList<Message> messages);

        void onFailure(Error error);

    }

    /**
     get all the messages from the Messages feed

     @param handler - handler that returns an array of Carnival messages
     */
    public static void getMessages(final @Nullable MessagesHandler handler) {
        Carnival.submit(new RequestRunnable.GetMessagesRunnable(new RequestRunnable.ResponseHandler<List<Message>>() {
            @Override
            public void onSuccess(final int code, final List<Message> response) {
                // Every fetched message is cached by ID before the handler runs, so later
                // getMessage() calls for those IDs are answered from the cache.
                for (final Message message : response) {
                    getInstance().putCachedMessage(message);
                }

                if (handler != null) {
                    // The handler receives a new ArrayList, not the list produced by the runnable.
                    handler.onSuccess(new ArrayList<>(response));
                }
            }

            @Override
            public void onFailure(int code, final Error error) {
                if (handler != null) {
                    handler.onFailure(error);
                }
            }
        }));
    }

    /**
     * Fetches a Carnival message with the given messageId. Uses a {@link CarnivalHandler} to
     * allow handling of the result message.
     *
     * @param messageId unique message id
     * @param handler   A Carnival callback
     */
    public static void getMessage(@Nullable final String messageId,
                                  @Nullable final CarnivalHandler<Message> handler) {
        // A cache hit calls the handler at once on the calling thread, with no request and no
        // onCreate check. A miss fetches the message and caches it.
        final Message cachedMessage = Carnival.getInstance().getCachedMessage(messageId);

        if (cachedMessage != null) {
            if (handler != null) {
                handler.onSuccess(cachedMessage);
            }
        } else {
            Carnival.submit(new RequestRunnable.GetMessageRunnable(messageId, new RequestRunnable.ResponseHandler<Message>() {
                @Override
                public void onSuccess(int code, Message message) {
                    Carnival.getInstance().putCachedMessage(message);
                    if (handler != null) {
                        handler.onSuccess(message);
                    }
                }

                @Override
                public void onFailure(int code, Error error) {
                    if (handler != null) {
                        handler.onFailure(error);
                    }
                }
            }));
        }
    }

    //#endregion Message Operations

    //#region Advanced Analytics

    /**
     logs a new event without custom parameters

     @param eventName - unique event name
     */
    public static void logEvent(@Nullable final String eventName) {
        logEvent(eventName, null);
    }

    /**
     logs a new event with additional data object

     @param eventName - unique event name
     @param object - associated JSON object
     */
    public static void logEvent(@Nullable final String eventName, @Nullable JSONObject object) {
        // Null or empty event names are dropped without notice. The event is saved only once the
        // session tracker exists.
        if (!TextUtils.isEmpty(eventName)) {
            CustomEvent customEvent = new CustomEvent(EventSource.SOURCE_CARNIVAL.getName(), eventName, object);
            getInstance().logEvent(customEvent);
        }
    }

    /**
     logs a new event with given source name

     @param source custom event source
     @param eventName unique event name
     */
    public static void logEvent(@NonNull final EventSource source, @Nullable final String eventName) {
        if (!TextUtils.isEmpty(eventName)) {
            CustomEvent customEvent = new CustomEvent(source.getName(), eventName);
            getInstance().logEvent(customEvent);
        }
    }

    //#endregion Advanced Analytics

    //#region Impressions & Clicks

    /**
     register an impression of the given type for a message

     @param message message object the impression is logged for
     */
    public static void registerMessageImpression(CarnivalImpressionType type, @Nullable Message message) {
        // Without a message there is no ID to attach, so nothing is logged.
        if (message == null) {
            return;
        }

        // The event name is the impression type's numeric code written as a string.
        SessionEvent event = new SessionEvent(String.valueOf(type.getCode()));
        event.setMessageId(message.getMessageID());

        getInstance().logEvent(event);
    }

    public interface MessagesReadHandler {
        void onSuccess();

        void onFailure(Error error);
    }

    /**
     Set a message as read. Calls Carnival to post the message read information.

     @param message Carnival Message
     @param handler Carnival Handler. Can handle success or an Error.
     */
    public static void setMessageRead(@Nullable Message message, @Nullable MessagesReadHandler handler) {
        // singletonList accepts a null element. The null is skipped when marking messages read,
        // but the list is still passed on to the request.
        setMessagesRead(Collections.singletonList(message), handler);
    }

    /**
     * Set a list of messages as read. Calls Carnival to post the message read information.
     *
     * @param messages LIST of Carnival Messages
     * @param handler  Carnival Handler. Can handle success or an Error.
     */
    public static void setMessagesRead(@Nullable List<Message> messages, @Nullable final MessagesReadHandler handler) {
        // A null or empty list is a no-op, and the handler is never called.
        if (messages == null || messages.isEmpty()) {
            return;
        }
        // mark locally before the request is sent
        for (Message message : messages) {
            // Null entries are skipped. The local read flag is not reverted if the request later
            // fails.
            if (message != null) {
                message.setRead(true);
            }
        }

        Carnival.submit(new RequestRunnable.PostMessagesMarkAsReadRunnable(messages, new RequestRunnable.ResponseHandler<Void>() {
            @Override
            public void onSuccess(int code, Void response) {
                if (handler != null) {
                    handler.onSuccess();
                }
            }

            @Override
            public void onFailure(int code, Error error) {
                if (handler != null) {
                    handler.onFailure(error);
                }
            }
        }));
    }

    //#endregion Impressions & Clicks

    //#region Content

    public interface RecommendationsHandler {
        void onSuccess(ArrayList<ContentItem> items);

        void onFailure(Error error);
    }

    /**
     get the content items for a recommendation zone

     @param recommendationId str var that specifies which contentId to match against
     @param handler - Recommendations handler that returns items for the content zone
     */
    public static void getRecommendations(final String recommendationId, final @Nullable RecommendationsHandler handler) {
        Carnival.submit(new RequestRunnable.GetRecommendationsRunnable(recommendationId, new RequestRunnable.ResponseHandler<ArrayList<ContentItem>>() {
            @Override
            public void onSuccess(int code, final ArrayList<ContentItem> response) {
                if (handler != null) {
                    handler.onSuccess(response);
                }
            }

            @Override
            public void onFailure(int code, final Error error) {
                if (handler != null) {
                    handler.onFailure(error);
                }
            }
        }));
    }

    public static void trackPageview(@NonNull URI spmLinkURI, @Nullable List<String> errorURIs, @Nullable TrackHandler handler) {
        Carnival.submit(instance.spmRequestBuilder.buildPageview(spmLinkURI, errorURIs, handler));
    }

    //#endregion

    //#region Trackers of User Messages

    public interface TrackHandler {
        void onSuccess();

        void onFailure(Error error);
    }

    /**
     track a content impression tied to a user session

     @param spmLinkURI - identifier of the content link
     @param errorURIs - list of URIs passed on with the impression
     @param handler - pass TrackHandler to be informed of success or failure
     */
    public static void trackImpression(@NonNull String spmLinkURI, @Nullable List<URI> errorURIs, @Nullable TrackHandler handler) {
        Carnival.submit(instance.spmRequestBuilder.buildImpression(spmLinkURI, errorURIs, handler));
    }

    /**
     track a content click tied to a user session.

     @param spmLink piece of spm data denoting identifying information
     @param redirectedLink - URI object generated from the content link
     @param handler - pass TrackHandler to be informed of success or failure
     */
    public static void trackClick(@NonNull String spmLink, @NonNull URI redirectedLink, @Nullable TrackHandler handler) {
        Carnival.submit(instance.spmRequestBuilder.buildClick(spmLink, redirectedLink, handler));
    }

    //#endregion Trackers of User Messages

    //#region Message Management

    public interface MessageDeletedHandler {
        void onSuccess();

        void onFailure(Error error);
    }

    /**
     delete a message

     @param message - the message to be deleted
     @param handler - handler to receive status of message deletion after server call is complete
     */
    public static void deleteMessage(@Nullable final Message message,
                                     @Nullable final MessageDeletedHandler handler) {
        if (message == null) {
            return;
        }

        final String messageId = message.getMessageID();
        Carnival.submit(new RequestRunnable.DeleteMessageRunnable(messageId, new RequestRunnable.ResponseHandler<Void>() {
            @Override
            public void onSuccess(int code, Void response) {
                if (handler != null) {
                    handler.onSuccess();
                }
            }

            @Override
            public void onFailure(int code, Error error) {
                if (handler != null) {
                    handler.onFailure(error);
                }
            }
        }));
    }

    //#endregion Message Management

    //#region Profile Vars

    public interface AttributesHandler {
        void onSuccess();

        void onFailure(Error error);
    }

    /**
     put an attribute map onto the device

     @param attributeKeyMap - attribute key map object that contains the target variables
     @param handler - AttributesHandler receives a success or an error for this operation
     */
    public static void setAttributes(AttributeMap attributeKeyMap, final @Nullable AttributesHandler handler) {
        RequestRunnable runnable = new RequestRunnable.PutAttributeMapOnDeviceRunnable(attributeKeyMap, new RequestRunnable.ResponseHandler<Device>() {
            @Override
            public void onSuccess(int code, Device response) {
                if (handler != null) {
                    handler.onSuccess();
                }
            }

            @Override
            public void onFailure(int code, Error error) {
                if (handler != null) {
                    handler.onFailure(error);
                }
            }
        });

        Carnival.submit(runnable);
    }

    /**
     Remove an attribute from a profile
     @param key the name (key) of the attribute to remove
     */
    public static void removeAttribute(String key) {
        Carnival.removeAttribute(key, null);
    }

    /**
     Remove an attribute from a profile
     @param key the name (key) of the attribute to remove
     @param handler returns success or failure
     */
    public static void removeAttribute(String key, final @Nullable AttributesHandler handler) {

        Carnival.submit(new RequestRunnable.RemoveAttributeRunnable(key, new RequestRunnable.ResponseHandler<Void>() {
            @Override
            public void onSuccess(int code, Void response) {
                if (handler != null) {
                    handler.onSuccess();
                }
            }

            @Override
            public void onFailure(int code, Error error) {
                if (handler != null) {
                    handler.onFailure(error);
                }
            }
        }));
    }

    /**
     * clearType is passed through unchanged as a bitmask built from ATTRIBUTES, MESSAGE_STREAM and
     * EVENTS.
     */
    public static void clearDevice(int clearType,
                                   @Nullable final CarnivalHandler<Void> handler) {
        Carnival.submit(new RequestRunnable.ClearDeviceRunnable(clearType, new RequestRunnable.ResponseHandler<Device>() {
            @Override
            public void onSuccess(int code, Device response) {
                if (handler != null) {
                    handler.onSuccess(null);
                }
            }

            @Override
            public void onFailure(int code, Error error) {
                if (handler != null) {
                    handler.onFailure(error);
                }
            }
        }));
    }

    //#endregion Profile Vars

    //#region Carnival Helpers

    /**
     Sets the logger used by Carnival. Takes in a Carnival logger object with the levels:
     logger.d(String, String) for DEBUG level logs
     logger.i(String, String) for INFO level logs
     logger.w(String, String) for WARN level logs
     logger.e(String, String) for ERROR level logs
     logger.wtf(String, String) for WTF level logs */
    public static void setLogger(Logger logger) {
        Carnival.getInstance().logger = logger;
    }

    /**
     Sets the device's deviceToken in order to receive Carnival messages. Calls Carnival's server
     under the hood and asynchronously links the FCM info to this device.

     @param token - device token
     */
    public static void setDeviceToken(String token) {

        final RequestRunnable.RefreshFcmTokenRunnable fcmRunnable =
                new RequestRunnable.RefreshFcmTokenRunnable(token);

        RequestRunnable.ResponseHandler<Device> responseHandler = new RequestRunnable.ResponseHandler<Device>() {
            @Override
            public void onSuccess(int code, Device response) {
                Carnival.getLogger().d("Carnival", "FCM Token Refreshed");
            }

            @Override
            public void onFailure(int code, Error error) {
                Carnival.getLogger().e("Carnival", "FCM Token Refresh Error " + error.getMessage());
                // The same runnable object is rescheduled, so each failure moves it to its next
                // back-off step until it returns -1.
                long backOffMillis = fcmRunnable.nextBackOffMillis();
                // -1 means no further retries
                if (backOffMillis != -1L) {
                    // The retry goes straight to the executor's scheduler and doesn't pass through
                    // submit(), so the onCreate check doesn't apply to it.
                    Carnival.getInstance().getExecutorQueue().schedule(fcmRunnable, backOffMillis, TimeUnit.MILLISECONDS);
                }
            }
        };

        // The handler refers to fcmRunnable to reschedule it, so the runnable has to exist before
        // its handler. It is therefore built first and given the handler afterwards.
        fcmRunnable.setResponseHandler(responseHandler);

        Carnival.submit(fcmRunnable);
    }

    /**
     Handles a received remoteMessage object

     @param remoteMessage google Firebase remote message
     */
    public static void handleNotification(RemoteMessage remoteMessage) {
        // Incoming messages can only be routed after init() has created the manager.
        if (getInstance().notificationReceivedManager == null) {
            throw new IllegalStateException("Carnival.handleNotification() was called before Carnival.startEngine(). " +
                    "Make sure you're calling Carnival.startEngine() from your Application's onCreate method.");
        }
        getInstance().getNotificationReceivedManager().onMessageReceived(getInstance().getApplicationContext(), remoteMessage);
    }

    //#endregion Carnival Helpers

    //#region Product

    /**
     setter for custom vars for this user

     @param variables - bundle of variables for user setting. These variables can then be
     used in custom message copy
     @param handler - is informed of success or failure of the submission
     */
    public static void setProfileVars(JSONObject variables, @Nullable final CarnivalHandler<Void> handler) {
        RequestRunnable.ResponseHandler<Void> callback = new RequestRunnable.ResponseHandler<Void>() {
            @Override
            public void onSuccess(int code, Void response) {
                if (handler != null) {
                    handler.onSuccess(null);
                }
            }

            @Override
            public void onFailure(int code, Error error) {
                if (handler != null) {
                    handler.onFailure(error);
                }
            }
        };

        Carnival.submit(new RequestRunnable.SetVarsRunnable(variables, callback));
    }

    public static void getProfileVars(@Nullable final CarnivalHandler<JSONObject> handler) {

        RequestRunnable.ResponseHandler<JSONObject> callback = new RequestRunnable.ResponseHandler<JSONObject>() {
            @Override
            public void onSuccess(int code, JSONObject response) {
                if (handler != null) {
                    handler.onSuccess(response);
                }
            }

            @Override
            public void onFailure(int code, Error error) {
                if (handler != null) {
                    handler.onFailure(error);
                }
            }
        };

        Carnival.submit(new RequestRunnable.GetVarsRunnable(callback));
    }

    //#endregion Product

    //#region Sailthru

    /**
     Let Carnival handle the click tracking for a Sailthru link.
     @param sailthruLink The Uri link meant for a click tracking to Sailthru.
     This URL is typically https://link.YOUR_DOMAIN/click/…
     @param handler A Carnival handler. This lets you know if Carnival has encountered an issue.
     It receives a null in the onSuccess case.

     @return The Android Uri contained in the Sailthru link. Carnival will base64 decode the
     embedded Android Uri that was provided.
     */
    public static Uri handleSailthruLink(@NonNull Uri sailthruLink, @Nullable final CarnivalHandler<Void> handler) {
        // The path starts with '/', so split yields a leading empty segment. For "/click/x/y/z"
        // the segments are "", "click", "x", "y", "z", which is size 5. Trailing empty strings are
        // dropped by split, so a trailing slash still gives 5.
        ArrayList<String> pathSegments = new ArrayList<>(Arrays.asList(sailthruLink.getPath().split("/")));

        // Any path that doesn't have exactly three segments after "click" is rejected before
        // anything is queued.
        if (pathSegments.size() != 5 || !pathSegments.get(1).equals("click")) {
            throw new IllegalArgumentException("Carnival.handleSailthruLink must be called with a link from a sailthru email. " +
                    "These generally come in the form: https://link.your_domain/click/...");
        }

        final RequestRunnable.ResponseHandler<Void> sailthruHandler = new RequestRunnable.ResponseHandler<Void>() {
            @Override
            public void onSuccess(int code, Void response) {
                if (handler != null) {
                    handler.onSuccess(response);
                }
            }

            @Override
            public void onFailure(int code, Error error) {
                if (handler != null) {
                    handler.onFailure(error);
                }
            }
        };

        // The click request is queued before the Uri is decoded. A segment that fails to decode
        // throws only after the request has already been submitted. During Application#onCreate
        // the request is rejected through the handler, but the decoded Uri is still returned.
        Carnival.submit(new RequestRunnable.FollowSailthruLinkRunnable(sailthruLink, sailthruHandler));
        // Index 3 is the second segment after "click". For "/click/x/y/z" that is "y", which is
        // read as Base64 text.
        String base64Link = pathSegments.get(3);
        byte[] decodedBytes = Base64.decode(base64Link, Base64.NO_PADDING);
        // new String(byte[]) uses the platform default charset, which is UTF-8 on Android.
        return Uri.parse(new String(decodedBytes));
    }
    //#end region

    //#region Protected Accessors

    protected final SessionTracker getSessionTracker() {
        return sessionTracker;
    }

    protected final NotificationReceivedManager getNotificationReceivedManager() {
        return notificationReceivedManager;
    }

    protected final NotificationTappedManager getNotificationTappedManager() {
        return notificationTappedManager;
    }

    protected final SPMRequestBuilder getSpmRequestBuilder() {
        return spmRequestBuilder;
    }

    @VisibleForTesting
    protected final void setSpmRequestBuilder(SPMRequestBuilder spmRequestBuilder) {
        this.spmRequestBuilder = spmRequestBuilder;
    }

    @NonNull
    protected final NotificationConfig getNotificationConfig() {
        // Created lazily so the deprecated icon and responder setters work before any config is
        // set. Note that setNotificationConfig() replaces this object, which discards changes
        // those setters made earlier.
        if (notificationConfig == null) {
            notificationConfig = new NotificationConfig();
        }

        return notificationConfig;
    }

    @NonNull
    final LockingExecutorService getExecutorQueue() {
        // Every queued API call goes through here, so each one throws before startEngine() has
        // run.
        if (executor == null) {
            throw new IllegalStateException("Carnival.startEngine() must be called first. " +
                    "Make sure you're calling Carnival.startEngine() from your Application's onCreate method.");
        }

        return executor;
    }

    @VisibleForTesting
    final void setExecutorQueue(LockingExecutorService executorService) {
        this.executor = executorService;
    }

    @VisibleForTesting
    final void setNotificationTappedManager(NotificationTappedManager manager) {
        notificationTappedManager = manager;
    }

    @VisibleForTesting
    final void setNotificationReceivedManager(NotificationReceivedManager manager) {
        notificationReceivedManager = manager;
    }

    @VisibleForTesting
    final void setSessionTracker(SessionTracker tracker) {
        sessionTracker = tracker;
    }

    protected final Class<? extends CarnivalMessageListener> getMessageReceivedListener() {
        return onMessageReceivedListener;
    }

    protected final String getAppKey() {
        return appKey;
    }

    protected final Context getApplicationContext() {
        return applicationContext;
    }
    //#end region

    //#region Cache

    protected final void updateMessagesCache() {
        // Refreshes the cache with no handler. Like other requests, it is rejected during
        // Application#onCreate.
        getMessages(null);
    }

    protected final Message getCachedMessage(@Nullable String messageId) {
        // HashMap accepts a null key, so a null ID is an ordinary lookup.
        return messageCache.get(messageId);
    }

    protected final void putCachedMessage(Message message) {
        // A message with an ID already cached replaces the earlier entry. Entries are removed only
        // by clearMessageCache().
        messageCache.put(message.getMessageID(), message);
    }

    protected final void clearMessageCache() {
        messageCache.clear();
    }

    /**
     * Started means init() has set the application context. stopEngine() resets this by replacing
     * the instance.
     */
    protected final Boolean isStarted() {
        if (getApplicationContext() != null) {
            return true;
        } else {
            return false;
        }
    }

    //#endregion Cache

    //#region Analytics

    protected final void logEvent(Event event) {
        // Events are dropped when the engine hasn't started or when the event is null.
        if (sessionTracker != null && event != null) {
            sessionTracker.saveEvent(event);
        }
    }

    //#endregion Analytics

    //#region InApp Notifications

    /**
     * Returns True if InApp Notifications are enabled. Defaults to True
     *
     * @see Carnival#setInAppNotificationsEnabled(boolean)
     */
    protected final boolean isInAppNotificationsEnabled() {
        return inAppNotificationsEnabled;
    }

    protected final OnInAppNotificationDisplayListener getOnInAppNotificationDisplayListener() {
        return notificationDisplayListener;
    }

    /**
     helper method for checking the state of the task queue object

     @return flag indicating if the executor is still functioning or not. Returns {@code false}
     if the queue is null or shutdown
     */
    private boolean isQueueRunning() {
        return (executor != null) && !executor.isShutdown();
    }
    //#endregion InApp Notifications

    //#region Activity Receivers

    private void registerActivityReceivers(Activity activity) {
        if (activity != null) {
            // Uses the application context, so applicationContext must already be set by init().
            LocalBroadcastManager notificationManager = LocalBroadcastManager.getInstance(getApplicationContext());
            IntentFilter messageFilter = new IntentFilter("com.belmenia.MessageIntent");
            // The same receiver object is registered each time; setActivity points it at the newly
            // started activity. The action string must stay equal to the one sent by the
            // broadcasting side.
            notificationManager.registerReceiver(carnivalMessageReceiver.setActivity(activity), messageFilter);

            // This action must match the one used in testInAppMessage's click broadcast, or that
            // broadcast won't reach this receiver.
            IntentFilter interfaceFilter = new IntentFilter("com.evnetix.DISPLAY_STREAM");
            notificationManager.registerReceiver(carnivalInterfaceReceiver.setActivity(activity), interfaceFilter);
        }
    }

    private void unregisterActivityReceivers(Activity activity) {
        if (activity != null) {
            // An IllegalArgumentException from unregistering is swallowed, so the pause callback
            // never throws from here.
            try {
                LocalBroadcastManager notificationManager = LocalBroadcastManager.getInstance(getApplicationContext());
                notificationManager.unregisterReceiver(carnivalMessageReceiver);
                notificationManager.unregisterReceiver(carnivalInterfaceReceiver);
            } catch (IllegalArgumentException ignore) {}
        }
    }

    //#endregion Activity Receivers

    //#region Private methods

    /**
     Tests to see if we're currently called from application's onCreate.

     @return true if we're in Application onCreate. False otherwise.
     */
    private static boolean isCallingFromOnCreate() {
        // A new Throwable is built only to read the current stack. This runs on every submit(), so
        // every queued API call pays for one stack capture.
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();

        // Scans stack frames 2 through 11. START_SEARCH_DEPTH is 2 and MAX_SEARCH_DEPTH is 10, so
        // the bound is 12, exclusive. Frame 0 is this method and frame 1 is submit(), so the scan
        // starts at the public API method. Nested wrappers such as setMessageRead calling
        // setMessagesRead use up one frame each of the ten.
        for (int i = START_SEARCH_DEPTH; i < START_SEARCH_DEPTH + MAX_SEARCH_DEPTH && i < stackTrace.length; i++) {
            StackTraceElement element = stackTrace[i];

            try {
                Class<?> elementClass = Class.forName(element.getClassName());
                String elementMethodName = element.getMethodName();

                // isAssignableFrom matches any subclass of Application, so an onCreate on the
                // app's own Application class counts. The match is by method name only, so an
                // overload named onCreate also counts.
                if (Application.class.isAssignableFrom(elementClass) && "onCreate".equals(elementMethodName)) {
                    return true;
                }
            } catch (ClassNotFoundException e) {
                // If a frame's class can't be loaded, scanning stops and the method reports false,
                // so the request is submitted as normal.
                break;
            }
        }

        return false;
    }

    /**
     Submits the task to the LockingExecutorService queue
     @param runnable A RequestRunnable
     */
    private static void submit(RequestRunnable runnable) {
        // The handler is read before the onCreate check so the rejection can be reported through
        // it.
        RequestRunnable.ResponseHandler responseHandler = runnable.getResponseHandler();

        // Requests made from Application#onCreate are never queued. The handler is told instead,
        // with code -1. If there is no handler, the request is dropped without notice.
        if (!isCallingFromOnCreate()) {
            Carnival.getInstance().getExecutorQueue().submit(runnable);
        } else {
            if (responseHandler != null) {
                responseHandler.onFailure(-1, new Error("Carnival Device updates cannot be made during Application#onCreate()."));
            }
        }
    }

    /**
     function that aggregates all useful information needed in a queryable form. Useful for copy and
     paste

     @return aggregated info for debugging
     */
    private static String debugInfo() {
        StringBuilder info = new StringBuilder();
        // May be null when no device is cached yet; a placeholder line is written in that case.
        Device localDevice = Device.fromCache();
        Device referenceDevice = new Device();

        try {
            info.append("Endpoint: ").append(Global.getBaseURL());
            info.append("\n").append("App ID: ").append(getInstance().getAppKey());
            info.append("\n").append("Device ID: ").append(referenceDevice.getDeviceId() != null ? referenceDevice.getDeviceId() : "No Device ID");
            // toString(2) indents the JSON by two spaces. If building it throws, the lines already
            // appended are still returned.
            info.append("\n").append("Device: ").append(localDevice != null ? new DeviceJSONBuilder(localDevice).addAll().toJson().toString(2) : "No cached Device");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info.toString();
    }

    private static void testInAppMessage(Activity activity, final Message message) {
        final Context context = activity.getApplicationContext();

        InAppNotification.Builder builder = new InAppNotification.Builder(activity);
        builder.setTitle(message.getTitle())
                .setText(message.getText())
                .setImageUrl(message.getImageURL())
                .setOnShowListener(new InAppNotification.OnShowListener() {
                    @Override
                    public void onShow(InAppNotification inAppNotification) {
                        // An impression is logged each time the notification is shown.
                        Carnival.registerMessageImpression(CarnivalImpressionType.IMPRESSION_TYPE_IN_APP_VIEW, message);
                    }
                })
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sent through the local broadcast manager with the application context,
                        // for the receiver registered while an activity is resumed.
                        Intent carnivalInterfaceIntent = new Intent("com.evnetix.DISPLAY_STREAM");
                        carnivalInterfaceIntent.putExtra(Carnival.EXTRA_PARCELABLE_MESSAGE, message);
                        carnivalInterfaceIntent.putExtra(Carnival.EXTRA_MESSAGE_ID, message.getMessageID());
                        LocalBroadcastManager.getInstance(context).sendBroadcast(carnivalInterfaceIntent);
                    }
                });
        InAppNotification notification = builder.build();
        notification.show();
    }


    //#region debugging

    private static Device getDevice() {
        return Device.fromCache();
    }

    /**
     generic single attribute put method.

     @param attributeName - attribute name
     @param attribute - attribute object to put on the device
     @param handler - handler to receive success or error from this operation
     */
    private static void submitAttribute(String attributeName, Device.Attribute attribute, final AttributesHandler handler) {
        RequestRunnable runnable = new RequestRunnable.PutAttributesOnDeviceRunnable(attributeName, attribute, new RequestRunnable.ResponseHandler<Device>() {
            @Override
            public void onSuccess(int code, Device response) {
                if (handler != null) {
                    handler.onSuccess();
                }
            }

            @Override
            public void onFailure(int code, Error error) {
                if (handler != null) {
                    handler.onFailure(error);
                }
            }
        });

        // Queued directly on the executor, so the onCreate check in submit() does not apply here.
        Carnival.getInstance().getExecutorQueue().submit(runnable);
    }

    /**
     handles the wrapper information set from the wrapper sdk classes

     @param wrapperId - wrapper id name
     @param wrapperVersion - wrapper version
     */
    private static void setWrapper(String wrapperId, String wrapperVersion) {
        RequestRunnable.SetWrapperInfoRunnable runnable = new RequestRunnable.SetWrapperInfoRunnable(wrapperId, wrapperVersion);
        // Queued directly on the executor with no handler, bypassing the onCreate check.
        Carnival.getInstance().getExecutorQueue().submit(runnable);
    }


    //#endregion

    //#endregion Methods

    //#region Inner Classes

    /**
     * Interface definition for a callback to be invoked before Carnival will display a Carnival In-App Notification
     *
     */
    public interface OnInAppNotificationDisplayListener {
        /**
         * Called when a Carnival message is about to be displayed.
         *
         * @param message The Carnival message about to be displayed
         * @return {@code true} if Carnival should show, {@code false} if no InApp Notification should be displayed.
         */
        boolean shouldPresentInAppNotification(Message message);
    }

    //#endregion Inner Classes
}
