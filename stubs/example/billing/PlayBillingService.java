/*
 * Stand-in for Google Play's in-app billing service (the Play Store app's service that Play's billing client,
 * com.android.billingclient, binds to with the action com.android.vending.billing.InAppBillingService.BIND in the
 * package com.android.vending). Under Robolectric there is no Play Store, so the client never connects; this binder
 * answers the calls of the service's published interface (com.android.vending.billing.IInAppBillingService) the way
 * Play answers a device whose account has bought nothing and for which the app has no product on sale:
 * billing is supported for both product types, the product details asked for are none, the purchases and the
 * purchase history are empty, a purchase is refused (the item is unavailable), an acknowledgement or a consumption
 * finds the item not owned, and the billing configuration gives the device's country. It never answers a purchase,
 * so nothing paid is unlocked. A calling test registers it (Robolectric hands a bound connection the binder given).
 */
package example.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Locale;

public final class PlayBillingService extends Binder {
    /** The package and the action that Play's billing client binds to. */
    public static final String PACKAGE = "com.android.vending";
    public static final String ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String SERVICE = "com.android.vending.billing.InAppBillingService";

    private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    private static final String CONFIG_CALLBACK = "com.android.vending.billing.IInAppBillingGetBillingConfigCallback";

    // the interface's transaction codes (FIRST_CALL_TRANSACTION + the method's number)
    private static final int IS_BILLING_SUPPORTED = FIRST_CALL_TRANSACTION;
    private static final int GET_SKU_DETAILS = FIRST_CALL_TRANSACTION + 1;
    private static final int GET_BUY_INTENT = FIRST_CALL_TRANSACTION + 2;
    private static final int GET_PURCHASES = FIRST_CALL_TRANSACTION + 3;
    private static final int CONSUME_PURCHASE = FIRST_CALL_TRANSACTION + 4;
    private static final int GET_BUY_INTENT_TO_REPLACE_SKUS = FIRST_CALL_TRANSACTION + 6;
    private static final int GET_BUY_INTENT_EXTRA_PARAMS = FIRST_CALL_TRANSACTION + 7;
    private static final int GET_PURCHASE_HISTORY = FIRST_CALL_TRANSACTION + 8;
    private static final int IS_BILLING_SUPPORTED_EXTRA_PARAMS = FIRST_CALL_TRANSACTION + 9;
    private static final int GET_PURCHASES_EXTRA_PARAMS = FIRST_CALL_TRANSACTION + 10;
    private static final int CONSUME_PURCHASE_EXTRA_PARAMS = FIRST_CALL_TRANSACTION + 11;
    private static final int GET_SKU_DETAILS_EXTRA_PARAMS = FIRST_CALL_TRANSACTION + 900;
    private static final int ACKNOWLEDGE_PURCHASE = FIRST_CALL_TRANSACTION + 901;
    private static final int GET_BILLING_CONFIG = FIRST_CALL_TRANSACTION + 1300;

    // Play's response codes
    private static final int OK = 0;
    private static final int ITEM_UNAVAILABLE = 4;
    private static final int ITEM_NOT_OWNED = 8;

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        switch (code) {
            case IS_BILLING_SUPPORTED:
            case IS_BILLING_SUPPORTED_EXTRA_PARAMS:
                data.enforceInterface(DESCRIPTOR);
                reply.writeNoException();
                reply.writeInt(OK);
                return true;
            case CONSUME_PURCHASE:
                data.enforceInterface(DESCRIPTOR);
                reply.writeNoException();
                reply.writeInt(ITEM_NOT_OWNED);
                return true;
            case GET_SKU_DETAILS:
            case GET_SKU_DETAILS_EXTRA_PARAMS: {
                data.enforceInterface(DESCRIPTOR);
                Bundle answer = answer(OK);
                answer.putStringArrayList("DETAILS_LIST", new ArrayList<>());
                return reply(reply, answer);
            }
            case GET_PURCHASES:
            case GET_PURCHASES_EXTRA_PARAMS:
            case GET_PURCHASE_HISTORY: {
                data.enforceInterface(DESCRIPTOR);
                Bundle answer = answer(OK);
                answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>());
                answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
                answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
                return reply(reply, answer);
            }
            case GET_BUY_INTENT:
            case GET_BUY_INTENT_TO_REPLACE_SKUS:
            case GET_BUY_INTENT_EXTRA_PARAMS:
                data.enforceInterface(DESCRIPTOR);
                return reply(reply, answer(ITEM_UNAVAILABLE));
            case CONSUME_PURCHASE_EXTRA_PARAMS:
            case ACKNOWLEDGE_PURCHASE:
                data.enforceInterface(DESCRIPTOR);
                return reply(reply, answer(ITEM_NOT_OWNED));
            case GET_BILLING_CONFIG: {
                data.enforceInterface(DESCRIPTOR);
                data.readInt();
                data.readString();
                if (data.readInt() != 0) Bundle.CREATOR.createFromParcel(data);
                IBinder callback = data.readStrongBinder();
                Bundle answer = answer(OK);
                answer.putString("BILLING_CONFIG", "{\"countryCode\":\"" + Locale.getDefault().getCountry() + "\"}");
                Parcel call = Parcel.obtain();
                try {
                    call.writeInterfaceToken(CONFIG_CALLBACK);
                    call.writeInt(1);
                    answer.writeToParcel(call, 0);
                    if (callback != null) callback.transact(FIRST_CALL_TRANSACTION, call, null, FLAG_ONEWAY);
                } finally {
                    call.recycle();
                }
                if (reply != null) reply.writeNoException();
                return true;
            }
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }

    private static Bundle answer(int responseCode) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", responseCode);
        answer.putString("DEBUG_MESSAGE", "");
        return answer;
    }

    private static boolean reply(Parcel reply, Bundle answer) {
        reply.writeNoException();
        reply.writeInt(1);
        answer.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        return true;
    }
}
