package com.calmeto.fronussolar.ui;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.testutil.StandIn;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Opens the owner's home screen the way login does, and reads its tab lists. */
public final class HomeTestSupport {

    /**
     * Static, so it spans every test in the JVM, and closeAll is the only thing that empties it.
     */
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    private HomeTestSupport() {
    }

    public static MainActivity openHome(String usr) {
        // Logs the user in before the controller is built, so setup runs with that login already
        // in place.
        StandIn.loginAs(usr);
        return open(Robolectric.buildActivity(MainActivity.class));
    }

    /** Sets the activity up and keeps it for closeAll, so no subscriber outlives its test. */
    public static <T extends android.app.Activity> T open(ActivityController<T> controller) {
        OPEN.add(controller);
        return controller.setup().get();
    }

    public static void closeAll() {
        for (ActivityController<?> c : OPEN) {
            try {
                // A controller that throws while closing is skipped so the rest still close, and
                // the list is cleared either way.
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
        OPEN.clear();
    }

    public static Fragment tab(MainActivity main, Class<? extends Fragment> cls) {
        // Tabs are found by a tag equal to the fragment's fully qualified class name, so this
        // returns null until MainActivity has added that tab.
        return main.getSupportFragmentManager().findFragmentByTag(cls.getName());
    }

    public static RecyclerView list(MainActivity main, Class<? extends Fragment> cls) {
        // The tab is looked up again on each poll, so this waits until the fragment both exists
        // and has created its view.
        StandIn.waitFor(() -> tab(main, cls) != null && tab(main, cls).getView() != null);
        return tab(main, cls).getView().findViewById(R.id.home_list_rv);
    }

    public static RecyclerView waitForItems(RecyclerView rv, int count) {
        // Waits for exactly count items, not at least count, so a list that passes the target
        // keeps this waiting.
        StandIn.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        return rv;
    }

    public static View item(RecyclerView rv, int position) {
        // A fixed 1080x1920 measure and layout makes the RecyclerView bind its rows. A position
        // that falls outside the laid-out rows has no holder and fails with a
        // NullPointerException.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View parent, int id) {
        // The view under id must be a TextView or a subclass of it, or the cast throws.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
