package host;

import android.graphics.Rect;
import android.view.ViewGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The device's soft keyboard, as the windows see it: while it shows, it covers the lower part of
 * the screen, and each window's visible display frame loses that height. The host sets
 * {@link #height} when the app shows or hides the keyboard, and lays the windows out again. (A
 * window's root is a ViewGroup: Robolectric's View shadow answers its frame through this one.)
 */
@Implements(ViewGroup.class)
public class DeviceKeyboard extends ShadowViewGroup {
    static int height;

    @Implementation
    @Override
    protected void getWindowVisibleDisplayFrame(Rect outRect) {
        super.getWindowVisibleDisplayFrame(outRect);
        outRect.bottom -= height;
    }
}
