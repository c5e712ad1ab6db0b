// Stand-in for the Play billing AIDL interface IInAppBillingService (not served). There is no Play
// Store here: every answer says billing is unavailable, so nothing is ever paid. Only a test's own
// call to Stub.setSkuDetailsAnswer may change the answer.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public interface IInAppBillingService extends IInterface {

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
        private static Bundle sSkuDetailsAnswer;

        public static IInAppBillingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            return new Stub() {
                @Override
                public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
                    if (sSkuDetailsAnswer != null) {
                        return new Bundle(sSkuDetailsAnswer);
                    }
                    Bundle unpaid = new Bundle();
                    unpaid.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
                    unpaid.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
                    return unpaid;
                }
            };
        }

        /** For tests only: the bundle getSkuDetails answers with; null restores "unavailable". */
        public static void setSkuDetailsAnswer(Bundle answer) {
            sSkuDetailsAnswer = answer;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
