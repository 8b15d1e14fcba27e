package com.prisario.camera.ui.sticker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.function.BooleanSupplier;

/** Steps on the sticker panel's pages as a user takes them: a tap on a cell once it is laid out. */
public final class StickerPages {

    private StickerPages() {
    }

    public static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The shown page of the sticker pager (the one resumed), once it is a page of that class. */
    public static View currentPage(FragmentActivity activity, Class<? extends Fragment> type) throws Exception {
        waitFor(() -> find(activity, type) != null);
        return find(activity, type);
    }

    private static View find(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isResumed() && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    /** Taps the cell at the position of the page's list with that id, once it is laid out. */
    public static void tap(View page, int listId, int position) throws Exception {
        RecyclerView list = page.findViewById(listId);
        waitFor(() -> list.isShown() && list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
