/*
 * Runs the app start as a printing harness rather than a set of assertions: launch and follow
 * yield the first two screens, a five-second loop idles the main looper and prints each new toast,
 * and the main screen's visible texts are then printed by a depth-first walk of its view tree.
 */
package com.galdeno.speedvpns;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Robolectric is the app's host here. Run it with `mvn test -Dtest=Launch`. It starts the
 * app as the launcher does, follows it to the main screen, lets the network answers arrive, and
 * prints the main screen's texts and the toasts shown.
 */
public class Launch extends DeviceTestBase {

    @Test
    public void start() throws Exception {
        Activity loading = launch();
        Activity main = follow(loading);
        long end = System.currentTimeMillis() + 5000;
        int toasts = 0;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Compares against the count already printed, so each toast prints once, and two
            // toasts shown within one iteration print only the latest.
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            }
            Thread.sleep(50);
        }
        System.out.println("Screen: " + main.getClass().getSimpleName());
        print(main.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Only shown, non-empty TextViews print, so hidden views and blank labels stay out;
        // buttons are TextViews and print too.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // Recurses child by child, so texts appear in layout order, parents before their children.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
