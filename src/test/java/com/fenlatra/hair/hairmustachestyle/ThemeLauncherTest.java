/*
 * Checks the theme screens LiveActivity and LiveScreen against whether a particular main app
 * package is installed in Robolectric's package manager. When the app is absent, the download
 * button opens a store page with ACTION_VIEW. When it is present, an explicit intent goes to that
 * app's apply-theme activity, carrying this app's package name and a pupil flag. The static
 * helpers set up that state and check the next started intent. Each read takes that intent off the
 * shadow's queue.
 */
package com.fenlatra.hair.hairmustachestyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ThemeLauncherTest {
    static final String MAIN_APP = "com.appsode.face.swap";
    /**
     * Compared as a whole string, so any change in the query parameters or their percent-encoding
     * fails the test.
     */
    static final String STORE_LINK = "market://details?id=com.appsode.face.swap&referrer=utm_source%3Dmegatheme"
            + "%26utm_medium%3Dappredirect%26utm_term%3Dcom.fenlatra.hair.hairmustachestyle"
            + "%26utm_content%3Dmega%26utm_campaign%3Dlaunchernotfound";

    /**
     * Robolectric builds a fresh application for each test, so only the tests that call this
     * method see the main app installed.
     */
    static void installMainApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = MAIN_APP;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static void assertStoreLinkOpened(Activity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(STORE_LINK, started.getData().toString());
    }

    static void assertThemeHandedOver(Activity activity, boolean pupil) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MAIN_APP, started.getComponent().getPackageName());
        assertEquals("com.appsode.face.swap.store.ApplyThemeActivity", started.getComponent().getClassName());
        assertEquals("com.appsode.face.swap.ACTION_SET_THEME", started.getAction());
        // The flags must equal exactly CLEAR_TOP | NEW_TASK; any extra flag makes the assertion
        // fail.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
        assertEquals("com.fenlatra.hair.hairmustachestyle", started.getStringExtra("com.appsode.faceswap.PACKAGE_NAME"));
        // The default value is the opposite of the expected one, so a missing extra fails the test
        // instead of passing by default.
        assertEquals(pupil, started.getBooleanExtra("IS_PUPIL", !pupil));
    }

    @Test
    public void withoutMainAppTheDownloadButtonOpensTheStoreLink() {
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class).setup().get();
        // Without the main app the screen stays open and waits for the download button.
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.download).performClick();
        assertStoreLinkOpened(activity);
    }

    @Test
    public void withMainAppTheThemeIsHandedOverAndTheScreenCloses() {
        installMainApp();
        // With the app already present, LiveScreen hands the theme over during setup with the
        // pupil flag false and finishes at once.
        LiveScreen activity = Robolectric.buildActivity(LiveScreen.class).setup().get();
        assertThemeHandedOver(activity, false);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mainAppInstalledWhileOpenGetsTheThemeWithThePupilFlag() {
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class).setup().get();
        // The app is installed only after the activity exists, so the button has to check at click
        // time rather than rely on what it saw at start.
        installMainApp();
        activity.setPupilAnim(true);
        activity.findViewById(R.id.download).performClick();
        assertThemeHandedOver(activity, true);
    }

    @Test
    public void applyDialogDownloadButtonDoesWhatTheScreenDoes() {
        LiveScreen activity = Robolectric.buildActivity(LiveScreen.class).setup().get();
        // The dialog's own download button must behave like the screen's button, here opening the
        // store link because no main app is installed.
        activity.showApplyThemeDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.download).performClick();
        assertStoreLinkOpened(activity);
    }
}
