/*
 * Checks the consent dialog that the camera shows on start, where the default locale decides
 * whether PrivacyPolicyHelper asks. In the US the camera starts the guide at once. In Germany or
 * France a PrivacyPolicyDialog shows and nothing starts until the user answers. Agreeing closes
 * that dialog, starts the guide and ends later asks, while refusing finishes the camera and keeps
 * the ask. Native graphics and the camera shadow let CameraActivity set up here.
 */
package com.prisario.privacy;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;

import com.android.camera.activity.CameraActivity;
import com.android.camera.activity.FragmentGuide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import host.DeviceCamera;
import photo.filter.selfie.beauty.camera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DeviceCamera.class)
public class PrivacyPolicyDialogTest {
    /**
     * Keeps the JVM default locale from construction; the tests change it and it is global, so it
     * is put back after each one.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private static CameraActivity startCamera() {
        // The camera permission is granted before setup, so the camera starts with it already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return Robolectric.buildActivity(CameraActivity.class).setup().get();
    }

    private static Dialog consentDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing PrivacyPolicyDialog counts; a dialog of another kind, or one already
        // dismissed, gives null.
        return dialog instanceof PrivacyPolicyDialog && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void cameraAsksForConsentInTheEuUntilTheUserAgrees() {
        Application app = RuntimeEnvironment.getApplication();
        Locale.setDefault(Locale.US);
        // In the US no consent is needed, so the camera starts FragmentGuide at once and no dialog
        // shows.
        assertEquals(FragmentGuide.class.getName(), shadowOf(startCamera()).getNextStartedActivity().getComponent().getClassName());
        assertNull(consentDialog());

        Locale.setDefault(Locale.GERMANY);
        // In Germany consent is needed until it is given, and the camera holds back the guide
        // while the dialog shows.
        assertTrue(PrivacyPolicyHelper.shouldShowPolicy(app));
        CameraActivity camera = startCamera();
        assertNull(shadowOf(camera).getNextStartedActivity());
        consentDialog().findViewById(R.id.privacy_agree).performClick();

        assertNull(consentDialog());
        assertEquals(FragmentGuide.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
        assertFalse(camera.isFinishing());
        // Agreeing is stored, so the helper stops asking even though the locale is still Germany.
        assertFalse(PrivacyPolicyHelper.shouldShowPolicy(app));
    }

    @Test
    public void refusalClosesTheCameraAndAsksAgainNextTime() {
        Locale.setDefault(Locale.FRANCE);
        CameraActivity camera = startCamera();

        consentDialog().findViewById(R.id.privacy_refuse).performClick();

        assertTrue(camera.isFinishing());
        assertNull(shadowOf(camera).getNextStartedActivity());
        // Refusing is not stored, so the next start asks again.
        assertTrue(PrivacyPolicyHelper.shouldShowPolicy(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void agreeingClosesTheDialogThatWasTapped() {
        Locale.setDefault(Locale.GERMANY);
        CameraActivity first = startCamera();
        Dialog firstDialog = consentDialog();
        // Two cameras each show their own dialog. Agreeing in the first must dismiss only that
        // one, leave the second showing, and start the guide from the first camera.
        CameraActivity second = startCamera();
        Dialog secondDialog = consentDialog();
        assertTrue(firstDialog != secondDialog);

        firstDialog.findViewById(R.id.privacy_agree).performClick();

        assertFalse(firstDialog.isShowing());
        assertTrue(secondDialog.isShowing());
        assertEquals(FragmentGuide.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertFalse(second.isFinishing());
    }
}
