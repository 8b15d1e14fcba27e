package host;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * The device's stand-in for another app that takes a share: the host installs it for SEND and
 * SEND_MULTIPLE of images and videos. It prints what it received and closes, back to the app.
 */
public class ShareTarget extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        ArrayList<Uri> uris = Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())
                ? intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri.class) : new ArrayList<>();
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            uris.add(intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        }
        System.out.println("shared: " + intent.getAction() + " " + intent.getType() + " " + uris);
        finish();
    }
}
