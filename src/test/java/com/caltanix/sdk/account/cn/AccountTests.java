/*
 * Shared setup for the account tests: one local SdkServer for each test class, and helpers that
 * launch the SDK, log in, open the user center and read its views. The waiting helpers drive
 * Robolectric's main looper in rounds so that answers from the server's threads get posted and
 * run.
 */
package com.caltanix.sdk.account.cn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.caltanix.sdk.utils.LocalStorageUtils;
import com.caltanix.server.SdkServer;
import com.unity3d.player.CGSDKLaunchActivity;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The game's part for the account tests: the account server up, start with consent stored, log
 * in, open the user center.
 */
public abstract class AccountTests {
    /**
     * Static because JUnit starts and stops it once per test class, around all of that class's
     * tests.
     */
    private static SdkServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new SdkServer();
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Consent must be stored before setup, since setup runs the SDK start.
     */
    static Activity launch() {
        LocalStorageUtils.setPrivacyAgreementStatus(RuntimeEnvironment.getApplication(), true);
        return Robolectric.buildActivity(CGSDKLaunchActivity.class).setup().get();
    }

    /** Runs the main looper until done, for at most two seconds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // 80 rounds of 25 ms is about two seconds before giving up; the caller still asserts
        // afterwards.
        await(done, 80);
    }

    /** Runs the main looper for the server's answers to come back. */
    static void settle() throws InterruptedException {
        // The condition is never true, so this always spends the full 12 rounds, about 300 ms.
        await(() -> false, 12);
    }

    /**
     * Each round idles the main looper and then sleeps, so that network threads can post their
     * results. The condition is checked before each round.
     */
    private static void await(BooleanSupplier done, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One last idle runs whatever was posted during the final sleep, including right after the
        // condition turned true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static JSONObject login() throws InterruptedException {
        JSONObject[] data = new JSONObject[1];
        // The result is written from the callback on the looper, and await polls it; the array
        // lets the lambda write it.
        CGAccountCN.getInstance().login((pData, pError) -> data[0] = pData);
        await(() -> data[0] != null);
        return data[0];
    }

    /** Shows the user center and lets its account info request come back; gives its root view. */
    static View showUserCenter(Activity activity) throws InterruptedException {
        CGAccountCN.getInstance().showUserCenter();
        // Reads the window manager's list of added views, which is taken as the newest window
        // after settling.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        settle();
        // The last added view is taken as the user center's root.
        return views.get(views.size() - 1);
    }

    static boolean shown(View root, int id) {
        // Throws if the id is not in the view tree, so a missing view fails the test.
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
