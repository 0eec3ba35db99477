/*
 * Activity that shows a loading animation while asking the licensing service in the
 * com.android.vending package to check this app's license, then finishes with a result for its
 * caller. onCreate starts WaitTask, whose onPostExecute, after a 100 ms background sleep, starts
 * the gauge animation and binds LicenseChecker to the service. Once connected, it sends a random
 * nonce and the package name with a ResultListener, which passes the reply to
 * LicensingUtil.verify, returns that value in the "common" extra with the service response code as
 * result code, and finishes. A key press, a failed bind or a remote exception finishes with result
 * code 3.
 */
package com.me.games.trinitycrest1;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.vending.licensing.ILicenseResultListener;
import com.android.vending.licensing.ILicensingService;

import java.security.SecureRandom;

public class Certify extends Activity {
	/**
	 * Gives the inner classes an explicit handle on the activity.
	 */
	private final Certify self = this;
	LicenseChecker licenseChecker = null;
	/**
	 * Set just before the check is sent so the listener can hand the same nonce and package name
	 * to LicensingUtil.verify.
	 */
	private int mNonce;
	private String mPackageName;
	private Context mContext;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;
		// The layout must be in place before WaitTask runs, since onPostExecute looks up the gauge
		// view in it.
		setContentView(R.layout.dialog_loading);
		Wait();
	}

	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	/**
	 * Any key, not only Back, cancels: the caller gets result code 3 with common set to -1, and
	 * returning false does not stop the finish.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Intent intent = new Intent();
		intent.putExtra("common", -1);
		setResult(3, intent);
		finish();
		return false;
	}

	public void onDestroy() {
		super.onDestroy();
	}

	public void Wait(){
		WaitTask wt = new WaitTask();
		wt.execute();
	}
	public class WaitTask extends AsyncTask<Void, Void, String> {
		protected void onPreExecute() {
			super.onPreExecute();
		}
		/**
		 * Only delays the UI-thread work in onPostExecute; the result is always an empty string.
		 */
		protected String doInBackground(Void... unused) {
			try { Thread.sleep(100);} catch (Exception e) {}
			return("");
		}
		/**
		 * Runs on the UI thread, so it may touch views; the gauge background must be an
		 * AnimationDrawable or the cast throws.
		 */
		protected void onPostExecute(String result) {
	   		ImageView imageView = (ImageView)self.findViewById(R.id.dialog_load_gauge);
			AnimationDrawable animation = (AnimationDrawable)imageView.getBackground();
			animation.start();
			licenseChecker = new LicenseChecker();
			licenseChecker.doCheck();
		}
		protected void onCancelled() {

			Intent intent = new Intent();
			intent.putExtra("common", -1);
			self.setResult(3, intent);
			self.finish();
		}

	}

    private class ResultListener extends ILicenseResultListener.Stub {

        public ResultListener() {
            Log.d("LVLVerify", "ResultListener constructor");
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * The raw service response code becomes the activity result code, while the "common" extra
         * carries the value from LicensingUtil.verify.
         */
        public void verifyLicense(int responseCode, String signedData,
                String signature) throws RemoteException {
            Log.d("LVLVerify", "responseCode=" + String.valueOf(responseCode));
            Log.d("LVLVerify", "signedData=" + signedData);
            Log.d("LVLVerify", "signature=" + signature);

            int res = LicensingUtil.verify(responseCode, signedData, signature, self, mPackageName, mNonce);
			Intent intent = new Intent();
			intent.putExtra("common", res);
			self.setResult(responseCode, intent);
			self.finish();
       }
     }

    private class LicenseChecker implements ServiceConnection {

         private ILicensingService mService;

         public LicenseChecker() {
         }

         /**
          * BIND_AUTO_CREATE starts the service if needed, and setPackage limits the bind to
          * com.android.vending. If binding is refused the activity finishes with code 3 and no
          * extra.
          */
         public void doCheck() {
             boolean bindResult = self.bindService(
                 new Intent(ILicensingService.class.getName()).setPackage("com.android.vending"),
                 this, Context.BIND_AUTO_CREATE);

             if (bindResult) {
                 Log.d("LVLVerify", "success!");
             } else {
                 Log.e("LVLVerify", "could not bind to service.");
    			 Intent intent = new Intent();
    			 self.setResult(3, intent);
    			 self.finish();
             }
         }

         public void onServiceConnected(ComponentName name, IBinder service) {
             Log.d("LVLVerify", "licensing service connected!");
             mService = ILicensingService.Stub.asInterface(service);
             try {
                 // A new SecureRandom value for each check; it is kept in mNonce for the
                 // verification step.
                 mNonce = new SecureRandom().nextInt();
                 mPackageName = self.getPackageName();
                 mService.checkLicense(mNonce,
                         mPackageName,
                         new ResultListener() );
             } catch (RemoteException e) {
                 Log.e("LVLVerify", "check license failed! remote exception!", e);
    			 Intent intent = new Intent();
    			 self.setResult(3, intent);
    			 self.finish();
             }
         }

         /**
          * Only drops the reference; the activity is not finished here.
          */
         public void onServiceDisconnected(ComponentName name) {
             mService = null;
         }
    }

}
