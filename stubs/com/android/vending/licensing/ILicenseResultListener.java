/*
 * Stand-in for the licensing service's callback interface (outside code that can't be had here):
 * only what Certify uses. Calls stay in this process, so Stub is a plain local Binder.
 */
package com.android.vending.licensing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ILicenseResultListener extends IInterface {
	void verifyLicense(int responseCode, String signedData, String signature) throws RemoteException;

	abstract class Stub extends Binder implements ILicenseResultListener {
		public IBinder asBinder() {
			return this;
		}
	}
}
