/*
 * Exercises the privacy policy screen against LocalNetwork, installed before each test, which
 * serves policy.example from files under stubs/device/net/files. In each test some screen starts
 * PrivacyPolicyActivity; the test builds it from the started intent and polls until the background
 * load fills its text view. The cases cover the settings row showing the served text and saving it
 * as AppPrivacy.txt, the failure text for a missing file and for a URL with no path, and the
 * consent dialog's link opening the screen under the policy title.
 */
package com.prisario.privacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.widget.TextView;

import com.prisario.faceunity.activity.FUSettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import device.net.LocalNetwork;
import photo.filter.selfie.beauty.camera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

    @Before
    public void startNetwork() {
        // LocalNetwork is installed again before every test, so it is in place before any activity
        // asks for the policy.
        LocalNetwork.install();
    }

    /** Starts the activity that {@code from} started and waits for its background load to show a text. */
    private static PrivacyPolicyActivity openStarted(Activity from) throws InterruptedException {
        // The intent is taken from the starter's shadow, and the class check fails at once if
        // something else was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), intent.getComponent().getClassName());
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        TextView text = policy.findViewById(R.id.privacy_policy_text);
        // Polls up to 500 times at 10 ms, about 5 s. Sleeping lets the loading thread run, and
        // idling applies what it posted. A screen whose text stays empty is returned anyway and
        // fails on the caller's assert.
        for (int i = 0; i < 500 && text.getText().length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return policy;
    }

    private static String text(Activity policy) {
        return ((TextView) policy.findViewById(R.id.privacy_policy_text)).getText().toString();
    }

    @Test
    public void settingsRowShowsTheServedPolicyAndKeepsACopy() throws Exception {
        FUSettingsActivity settings = Robolectric.buildActivity(FUSettingsActivity.class).setup().get();

        settings.findViewById(R.id.setting_privacy_policy).performClick();

        PrivacyPolicyActivity policy = openStarted(settings);
        // The path is relative to the working directory, so the run must start where stubs/ lies,
        // the same tree the network serves.
        String served = Files.readString(Path.of("stubs/device/net/files/policy.example/AppPrivacy.txt"));
        assertTrue(served.startsWith("Privacy Policy"));
        assertEquals(served, text(policy));
        // The loaded text is also saved unchanged as AppPrivacy.txt in the app's files directory.
        assertEquals(served, Files.readString(new File(policy.getFilesDir(), "AppPrivacy.txt").toPath()));
    }

    @Test
    public void missingPolicyShowsTheFailureText() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // A URL naming a file that the network does not serve ends in the
        // privacy_policy_load_failed text.
        PrivacyPolicyActivity.open(host, "Policy", "https://policy.example/Missing.txt");

        PrivacyPolicyActivity policy = openStarted(host);
        assertEquals(policy.getString(R.string.privacy_policy_load_failed), text(policy));
    }

    @Test
    public void aPolicyUrlWithoutAPathOpensTheScreen() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // This URL ends at the host's slash, so its path is empty; the screen must still open and
        // show the failure text.
        PrivacyPolicyActivity.open(host, "Policy", "https://policy.example/");

        PrivacyPolicyActivity policy = openStarted(host);
        assertEquals(policy.getString(R.string.privacy_policy_load_failed), text(policy));
    }

    @Test
    public void dialogLinkOpensThePolicyUnderItsTitle() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The dialog is given the policy URL and a null third argument, and its message carries a
        // PrivacyLinkSpan over the privacy_policy_msg_key words.
        PrivacyPolicyDialog.showDialog(host, "https://policy.example/AppPrivacy.txt", null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.privacy_msg);
        Spanned spanned = (Spanned) message.getText();
        PrivacyLinkSpan[] links = spanned.getSpans(0, spanned.length(), PrivacyLinkSpan.class);
        assertEquals(host.getString(R.string.privacy_policy_msg_key),
                spanned.subSequence(spanned.getSpanStart(links[0]), spanned.getSpanEnd(links[0])).toString());

        // Clicking the span directly starts the policy screen from the host, titled
        // privacy_policy_title, and its load also writes AppPrivacy.txt.
        links[0].onClick(message);

        PrivacyPolicyActivity policy = openStarted(host);
        assertEquals(host.getString(R.string.privacy_policy_title), policy.getTitle().toString());
        assertTrue(text(policy).startsWith("Privacy Policy"));
        assertTrue(new File(policy.getFilesDir(), "AppPrivacy.txt").isFile());
    }
}
