/*
 * Declares the four billing calls and the binder plumbing behind them. Stub.asInterface turns an
 * IBinder into either an in-process implementation or a Proxy. Each Proxy method builds a request
 * Parcel, sends it through call and reads the reply, directly or through bundle. Every request
 * starts with the interface token, API version, package name and one more string, and call and
 * bundle between them recycle both parcels.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Google Play's in-app billing binder interface (version 3), with the calls IabHelper makes.
 */
public interface IInAppBillingService extends IInterface {
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        public static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service itself when it runs in this process, else a proxy that calls it.
         */
        public static IInAppBillingService asInterface(IBinder binder) {
            // A null binder gives null, so callers must check the result before use.
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IInAppBillingService) return (IInAppBillingService) local;
            // Any other binder is reached through transact, so every call may throw
            // RemoteException.
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    class Proxy implements IInAppBillingService {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        /**
         * The third string is the item type for most calls, but getBuyIntent passes the SKU here
         * and writes the type after it, which keeps its argument order.
         */
        private static Parcel request(int apiVersion, String packageName, String type) {
            Parcel data = Parcel.obtain();
            data.writeInterfaceToken(Stub.DESCRIPTOR);
            data.writeInt(apiVersion);
            data.writeString(packageName);
            data.writeString(type);
            return data;
        }

        /**
         * Method N uses FIRST_CALL_TRANSACTION plus N: 0 isBillingSupported, 1 getSkuDetails, 2
         * getBuyIntent, 3 getPurchases, and the service side must number them the same way.
         * readException rethrows an exception the service wrote into the reply.
         */
        private Parcel call(int code, Parcel data) throws RemoteException {
            Parcel reply = Parcel.obtain();
            try {
                remote.transact(IBinder.FIRST_CALL_TRANSACTION + code, data, reply, 0);
                reply.readException();
                return reply;
            } catch (RemoteException | RuntimeException e) {
                reply.recycle();
                throw e;
            } finally {
                data.recycle();
            }
        }

        private static Bundle bundle(Parcel reply) {
            try {
                // A leading 0 marks a null Bundle and any other value means one follows; the reply
                // is recycled either way, so nothing may read it afterwards.
                return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
            } finally {
                reply.recycle();
            }
        }

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
            Parcel reply = call(0, request(apiVersion, packageName, type));
            try {
                return reply.readInt();
            } finally {
                reply.recycle();
            }
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException {
            Parcel data = request(apiVersion, packageName, type);
            // The 1 marks the Bundle as present, the same convention bundle reads on the reply
            // side.
            data.writeInt(1);
            skusBundle.writeToParcel(data, 0);
            return bundle(call(1, data));
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
            Parcel data = request(apiVersion, packageName, sku);
            data.writeString(type);
            data.writeString(developerPayload);
            return bundle(call(2, data));
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
            Parcel data = request(apiVersion, packageName, type);
            data.writeString(continuationToken);
            return bundle(call(3, data));
        }
    }
}
