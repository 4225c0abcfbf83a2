/*
 * Sets up a fresh simulated device before each test and supplies the helpers the tests share.
 * setUpDevice starts both BackendStandIn and SpeedTestHostStandIn, puts BackendStandIn back to
 * unpaid with no silent endpoints, and clears the static server and country state that
 * BaseActivity and VpnSession keep, because static fields outlive a single test. The helpers run
 * the main looper until a condition holds, follow the activity an earlier one started, and lay out
 * lists so that their row views exist.
 */
package com.galdeno.speedvpns;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdeno.speedvpns.ui.activities.BaseActivity;
import com.galdeno.speedvpns.utils.VpnSession;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.BackendStandIn;
import standin.SpeedTestHostStandIn;

/**
 * A phone for the app: the stand-in servers answer its fixed hosts, the device has an IMEI that the
 * back end's records do not hold, and the user allows READ_PHONE_STATE.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DeviceTestBase {
    /**
     * The device id every test starts with, an IMEI that matches no account at the back end.
     */
    protected static final String UNKNOWN_IMEI = "358240051111110";
    /** The IMEI of an account in stubs/server/standin/accounts.csv. */
    protected static final String RECORDED_IMEI = "356938035643809";

    protected Application app;
    protected SharedPreferences preferences;

    @Before
    public void setUpDevice() throws Exception {
        BackendStandIn.start();
        SpeedTestHostStandIn.start();
        // Undoes anything an earlier test set: payment off, and setSilent called with no
        // endpoints.
        BackendStandIn.setPaid(false);
        BackendStandIn.setSilent();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(UNKNOWN_IMEI);
        preferences = PreferenceManager.getDefaultSharedPreferences(app);
        // Without these resets a connection or country from an earlier test would change what the
        // main screen shows.
        BaseActivity.connectedServer = null;
        BaseActivity.selectedServer = null;
        VpnSession.setSelectedCountry(null);
    }

    /** Runs the main looper, where network answers are delivered, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // 90 seconds leaves room for requests that only end after their 60-second timeout, as in
        // the never-answering back-end test.
        long end = System.currentTimeMillis() + 90000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // idle delivers work posted to the main looper; the short sleep gives background
            // network threads time before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        // Loads the class the intent names, so the activity is built as the real target and
        // receives the intent's extras.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The simple class name of the activity that the given one started last. */
    protected static String startedScreen(Activity from) {
        // getNextStartedActivity removes the intent it returns, so a second call sees only a later
        // start, and a null result makes the next line throw NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Strips everything up to the last dot: ".ui.activities.LoadingActivity" becomes
        // "LoadingActivity".
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /** The list once the back end's three items have arrived, laid out so that its rows exist. */
    protected static RecyclerView loadedList(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // A list that settles on any other count keeps waitFor running until its 90-second limit.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // RecyclerView creates view holders only during layout, so without measure and layout
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    protected static View row(RecyclerView list, int position, int viewId) {
        // Works only for positions laid out in the 1080x1920 area; others give a null holder and a
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }

    /** The launcher's start: the activity that the manifest names for MAIN/LAUNCHER. */
    protected Activity launch() throws ClassNotFoundException {
        // Uses the manifest's launcher intent rather than a fixed class, so the test follows
        // whichever activity the manifest declares.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity", intent);
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }
}
