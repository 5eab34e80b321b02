/*
 * Forwards a fixed set of notification-center events to an Android Handler. The constructor
 * registers the instance once for each name in AllEvents. Each notification received is wrapped in
 * an EventData and posted as a Message whose obj holds it, but only while both the active and
 * otEvents flags are true and a handler is set. After breakDown the registrations are undone and
 * the handler is dropped, so no further messages are posted.
 */
package quabevio.melvovio.relatedcontent;

import android.os.Handler;
import android.os.Message;

import core.otFoundation.application.otNotificationCenter;

import core.otFoundation.object.otObject;

import unnamed.OTBaseObject;

public class RelatedContentEvents extends otObject
{
    /**
     * Both the constructor and breakDown loop over this same array, so a name added here is
     * registered and released together.
     */
    String[] AllEvents = {
            "UpdateRelatedContentEvent",
            "DocumentsDoneDownloading",
            "RelatedContentConfigurationChangedEvent",
            "LoginSuccess",
            "WEB_TEXT_VIEW_DID_OPEN_DOCUMENT"
    };

    /**
     * Both flags must be true for HandleNotification to post; if either is false, events are
     * dropped rather than queued for later.
     */
    boolean active = true;
    boolean otEvents = true;
    /**
     * It starts false and has no setter, so the println block in HandleNotification does not run
     * as written.
     */
    boolean logging = false;

    /**
     * Null before construction and again after breakDown; while it is null, notifications are
     * received but nothing is posted.
     */
    Handler handler = null;

    /**
     * A null handler is accepted here; it only means that nothing is posted.
     */
    public RelatedContentEvents(Handler posttomehandler)
    {
        handler = posttomehandler;
        for (int i = 0;i<AllEvents.length ;i++)
        {
            otNotificationCenter.Instance().RegisterObjectForNotification(this, AllEvents[i]);
        }
    }

    public void setActive(boolean val)
    {
        active = val;
    }

    public void setEventState(boolean val)
    {
        otEvents = val;
    }

    public boolean getActive()
    {
        return active;
    }

    public boolean getEventState()
    {
        return otEvents;
    }

    @Override
    public void HandleNotification(OTBaseObject sender, String notificationName, OTBaseObject notificationData)
    {
        if (logging)
        {
            String event = notificationName;
            System.out.println(toString() + "******************************************************************");
            System.out.println(event+" ::::: ");
            System.out.println(toString() + "******************************************************************");
        }
        // The EventData and Message are built even when the flags block delivery; the receiving
        // Handler reads sender, name and data back from msg.obj on its own looper thread.
        EventData data = new EventData(sender,notificationName,notificationData);
        Message msg = new Message();
        msg.replyTo = null;
        msg.obj = data;
        if (otEvents && active)
        {
            if (handler != null)
            {
                handler.sendMessage(msg);
            }
        }
    }


    /**
     * Unregisters every name in AllEvents and clears the handler, and always returns true.
     */
    public boolean breakDown()
    {
        for (int i = 0;i<AllEvents.length ;i++)
        {
            otNotificationCenter.Instance().UnregisterObjectForNotification(this, AllEvents[i]);
        }
        handler = null;
        return true;
    }

    /**
     * This is a non-static inner class, so each instance keeps a reference to the
     * RelatedContentEvents that created it.
     */
    public class EventData
    {
        public OTBaseObject sender;
        public String notificationName;
        public OTBaseObject notificationData;

        public EventData(OTBaseObject sender, String notificationName, OTBaseObject notificationData)
        {
            this.sender = sender;
            this.notificationName = notificationName;
            this.notificationData = notificationData;
        }

        @Override
        public String toString()
        {
            // Null fields print as the text null; for example, a null sender, the name
            // LoginSuccess and null data give EventData{ null , LoginSuccess , null }.
            String ds = sender != null ? sender.toString() : "null";
            String dnd = notificationData != null ? notificationData.toString() : "null";
            String dnn = notificationName != null ? notificationName.toString() : "null";

            return "EventData{ " + ds + " , " + dnn + " , " + dnd + " }";
        }
    }
}
