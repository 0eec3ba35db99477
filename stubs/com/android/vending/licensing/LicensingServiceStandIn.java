/*
 * Stand-in for the licensing server: it answers every check "not licensed", with no signed data.
 * It always refuses.
 */
package com.android.vending.licensing;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

public class LicensingServiceStandIn extends Service {
	public static final int NOT_LICENSED = 0x1;

	public IBinder onBind(Intent intent) {
		return new ILicensingService.Stub() {
			public void checkLicense(long nonce, String packageName, ILicenseResultListener listener)
					throws RemoteException {
				listener.verifyLicense(NOT_LICENSED, null, null);
			}
		};
	}
}
