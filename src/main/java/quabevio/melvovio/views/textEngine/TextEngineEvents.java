/*
 * Forwards text-engine notifications from the notification center to an Android Handler. The
 * constructor registers this object for each repaint and engine event name. HandleNotification
 * wraps each notification in an EventData and posts it as a Message, but only while both flags
 * allow it and a handler is set. breakDown unregisters and drops the handler and engine.
 */
package quabevio.melvovio.views.textEngine;

import android.os.Handler;
import android.os.Message;

import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;
import core.otReader.textRendering.TextEngine;
import core.otReader.textRendering.TextEngineManager;
import quabevio.melvovio.events.Events;

public class TextEngineEvents extends otObject {
    // null-terminated list of notifications this object registers for
    String[] AllEvents = {
            otNotificationCenter.RepaintEvent,
            otNotificationCenter.RepaintEvent_Win1,
            otNotificationCenter.RepaintEvent_Win2,
            otNotificationCenter.RepaintEvent_Popup,
            otNotificationCenter.TextEngineFinishedOpening,
            otNotificationCenter.TextEngineLocationChangeEvent,
            otNotificationCenter.TextEngineChangedLocationAbsolute,
            null };

    /**
     * Both active and otEvents must be true for notifications to be forwarded. Clearing either one
     * drops them silently.
     */
    boolean active = true;
    boolean otEvents = true;
    boolean logging = false;
    TextEngine mEngine = null;
    Handler handler = null;
    /**
     * Engine id from TextEngineManager, used only in log output.
     */
    long id = 0;

    public TextEngineEvents(Handler _handler, TextEngine engine){
        super();
        int count = 0;
        mEngine = engine;
        handler = _handler;
        id = TextEngineManager.Instance().GetIdForTextEngine(mEngine);

        // Registers once for each name up to the null sentinel.
        while(AllEvents[count] != null){
            otNotificationCenter.Instance().RegisterObjectForNotification(this,AllEvents[count++]);
        }
    }

    public void setActive(boolean state){active = state;}
    public boolean getActive(){return active;}
    public void setEventState(boolean state){otEvents = state;}
    public boolean getEventState(){return otEvents;}

    /**
     * The message is always built, but it is sent only when both flags are true and a handler
     * exists. After breakDown the handler is null, so nothing is posted.
     */
    public void HandleNotification(otObject sender, char[] notificationName, otObject notificationData){
        if( logging ){
            otString x  = new otString(notificationName);
            String y = x.toString();
            System.out.println(toString() + "******************************************************************");
            System.out.println(y + " ::::: " + id);
            System.out.println(toString() + "******************************************************************");
        }
        EventData ev =  new EventData(sender,notificationName,notificationData);

        // Message.obtain takes a message from Android's pool. what, arg1 and arg2 all carry the
        // same filter code, and the receiver reads the EventData from obj.
        Message msg = Message.obtain();
        msg.arg1 = Events.MESSAGE_FILTER;
        msg.arg2 = Events.MESSAGE_FILTER;
        msg.what = Events.MESSAGE_FILTER;
        msg.replyTo = null;
        msg.obj = ev;
        if(otEvents && active && handler != null){ handler.sendMessage(msg); }

    }

    public class EventData{
        public otObject sender;
        public char[] notificationName;
        public otObject notificationData;

        public EventData(otObject _sender, char[] _notificationName, otObject _notificationData){
            sender = _sender;
            notificationName = _notificationName;
            notificationData = _notificationData;
        }

        /**
         * sender and notificationData must be non-null here, because toString is called on both.
         */
        public String toString(){
            return "EventData{ "+ sender.toString() +
                    " , " + new String(notificationName) +
                    " , " + notificationData.toString() + " }";
        }
    }
    /**
     * Always returns true. Afterwards this object no longer receives any notifications.
     */
    public boolean breakDown(){
        otNotificationCenter.Instance().UnregisterObjectForAllNotifications(this);
        this.handler = null;
        this.mEngine = null;
        return true;
    }

}
