/*
 * Drives one app start through Robolectric. The licensing intent is bound to
 * LicensingServiceStandIn's binder, and MainActivity is set up. The test takes the Certify intent
 * the launcher started for a result and runs Certify until it is finishing. It then hands
 * Certify's result back to the launcher. The printed lines report each visible step. The
 * assertions check that the view is attached, the gauge is running, the answer is NOT_LICENSED
 * with "common" NOT_VERIFIED, and the launcher finishes.
 */
package com.me.games.trinitycrest1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import com.android.vending.licensing.ILicensingService;
import com.android.vending.licensing.LicensingServiceStandIn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start, as README's start command runs it: the launcher shows the game's view and asks
 * Certify; Certify shows its loading screen and asks the licensing stand-in, which refuses; the
 * launcher closes. It prints what a user sees.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherIsRefusedAndFinishes() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// This is registered before any activity is built, so a bind to this action and package
		// gets the binder that LicensingServiceStandIn's onBind returns.
		Intent bind = new Intent(ILicensingService.class.getName()).setPackage("com.android.vending");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app, LicensingServiceStandIn.class),
				Robolectric.buildService(LicensingServiceStandIn.class).create().get().onBind(bind));

		ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(launcher.get().view.getParent() != null);
		System.out.println("Launcher shows: " + launcher.get().view.getClass().getSimpleName());
		ShadowActivity.IntentForResult asked = shadowOf(launcher.get()).getNextStartedActivityForResult();
		assertEquals(Certify.class.getName(), asked.intent.getComponent().getClassName());

		Certify certify = Robolectric.buildActivity(Certify.class, asked.intent).setup().get();
		AnimationDrawable gauge = (AnimationDrawable) certify.findViewById(R.id.dialog_load_gauge).getBackground();
		System.out.println("Certify shows: dialog_loading, " + gauge.getNumberOfFrames() + "-frame load_bar gauge");
		// Polls at most 100 times, 20 ms apart (about 2 s in all), idling the main looper each
		// pass so posted callbacks run. It stops as soon as Certify is finishing.
		for (int i = 0; i < 100 && !certify.isFinishing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(gauge.isRunning());
		assertTrue(certify.isFinishing());
		int answer = shadowOf(certify).getResultCode();
		Intent result = shadowOf(certify).getResultIntent();
		System.out.println("Licence answer: response " + answer + ", verify " + result.getIntExtra("common", -1));
		assertEquals(LicensingServiceStandIn.NOT_LICENSED, answer);
		assertEquals(LicensingUtil.NOT_VERIFIED, result.getIntExtra("common", -1));

		// Replays Certify's result code and intent to the launcher as the answer to the intent it
		// started, which is what the finishing check after it depends on.
		shadowOf(launcher.get()).receiveResult(asked.intent, answer, result);
		System.out.println("Launcher finishing: " + launcher.get().isFinishing());
		assertTrue(launcher.get().isFinishing());
	}
}
