/*
 * Runs the SDK end to end inside a Robolectric test against a local SdkServer. It answers the
 * consent dialog, then drives the guest login, the taptap login, the alipay purchase, the topon
 * reward ad and the user center's bind buttons. Each listener is a dynamic proxy that records
 * every call into one shared list. waitFor idles the main looper until that list reaches a running
 * total, so the steps run strictly in order. The user center's clicks reach no listener, so settle
 * idles for a fixed second after each of them.
 */
package com.da.china.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.caltanix.sdk.CGCallback;
import com.caltanix.sdk.CGError;
import com.caltanix.sdk.account.cn.CGAccountCN;
import com.caltanix.sdk.advertising.CGAdDelegate;
import com.caltanix.sdk.advertising.topon.CGToponHelper;
import com.caltanix.sdk.advertising.topon.ToponRewardFunction;
import com.caltanix.sdk.payment.CGPayment;
import com.caltanix.sdk.payment.CGPaymentDelegate;
import com.caltanix.sdk.payment.alipay.CGAlipayHelper;
import com.caltanix.sdk.social.CGSocial;
import com.caltanix.sdk.utils.LocalStorageUtils;
import com.caltanix.server.SdkServer;
import com.da.china.R;
import com.unity3d.player.CGSDKLaunchActivity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Starts the game's launch activity under Robolectric and plays the game's part, printing what
 * comes back. Run: mvn -B test -Dtest=StartExample (add -Ddecline=true to refuse the consent).
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    /**
     * Every call any proxy listener hears, in arrival order. waitFor compares its size with a
     * running total, so the numbers passed to waitFor count all steps together, not one step each.
     */
    private final List<String> heard = new ArrayList<>();

    @Test
    public void run() throws Exception {
        SdkServer server = new SdkServer();
        // Gives the local server a price for gem_60, the product the alipay purchase below buys.
        server.putPrice("gem_60", "6.00");
        server.start();
        try {
            play();
        } finally {
            // Sits in finally, so the server is stopped even when play throws.
            server.stop();
        }
    }

    private void play() throws Exception {
        // setup() takes the launch activity through create, start and resume, so the consent
        // dialog read next must already be showing by then.
        CGSDKLaunchActivity activity = Robolectric.buildActivity(CGSDKLaunchActivity.class).setup().get();
        // Takes the most recently shown AlertDialog as the consent dialog, so no other AlertDialog
        // may appear during setup.
        AlertDialog consent = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Boolean.getBoolean is true only when the system property decline equals true, ignoring
        // case, so the consent is accepted unless the run passes -Ddecline=true.
        boolean agree = !Boolean.getBoolean("decline");
        print("consent", "dialog shown: " + consent.isShowing() + ", answering " + (agree ? "同意" : "不同意"));
        consent.getButton(agree ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        // waitFor(0) skips its loop and does a single idle pass, which runs what the click posted
        // before the stored status is read.
        waitFor(0);
        print("consent", "stored: " + LocalStorageUtils.getPrivacyAgreementStatus(activity));

        // Each later wait names a running total. The guest login brings it to 1, the taptap login
        // to 2, the purchase to 4, the ad load to 6 and the ad show to 10. The steps therefore
        // expect 1, 1, 2, 2 and 4 listener calls of their own.
        CGAccountCN.getInstance().login(listener("account", CGAccountCN.CommonCallBack.class));
        waitFor(1);

        Bundle taptap = new Bundle();
        taptap.putString("social_type", "taptap");
        CGSocial.getInstance().login(taptap, listener("taptap", CGCallback.class));
        waitFor(2);

        CGPayment.getInstance().setDelegate(listener("alipay", CGPaymentDelegate.class));
        CGAlipayHelper.getInstance().buy("gem_60", "", "cargo-1");
        waitFor(4);

        CGToponHelper.getInstance().setDelegate(listener("topon", CGAdDelegate.class));
        CGToponHelper.getInstance().loadAd(ToponRewardFunction.getInstance(), "reward_unit");
        waitFor(6);
        CGToponHelper.getInstance().showAd(ToponRewardFunction.getInstance(), "reward_unit");
        waitFor(10);

        // The player opens the user center, binds TapTap and a phone there.
        CGAccountCN.getInstance().showUserCenter();
        // The user center is taken to be the last view added to the activity's window manager, the
        // one showUserCenter has just added.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        View center = windows.get(windows.size() - 1);
        settle();
        center.findViewById(R.id.bind_tap_tv).performClick();
        settle();
        center.findViewById(R.id.bind_tv).performClick();
        // The latest dialog is taken as the phone form. The first child of its content frame is
        // the layout whose child 0 is the phone field and child 1 the bind button, the order
        // BindMobileDialog adds them in.
        ViewGroup form = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("13812345678");
        // Clicking bind sends bind_mobile; the settle that follows lets the answer, the dialog's
        // closing and the reload finish before the texts are printed.
        form.getChildAt(1).performClick();
        settle();
        printShown(center);
    }

    /** Prints the texts of the user center's shown views, in order. */
    private static void printShown(View view) {
        // A hidden or gone view is skipped with its whole subtree, so only what the player would
        // see is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextView is tested first, so a Button prints its label.
        if (view instanceof TextView) {
            print("user center", ((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printShown(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** A listener of the given type that prints each call it hears. */
    private <T> T listener(String part, Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            StringBuilder line = new StringBuilder(method.getName());
            // Proxy passes null args for a method with no parameters, so the loop walks an empty
            // array in that case.
            for (Object arg : args == null ? new Object[0] : args) {
                // CGError has no toString of its own, so its JSON form is printed; other arguments
                // go through String.valueOf, and null prints as null.
                line.append(' ').append(arg instanceof CGError ? ((CGError) arg).toJsonString() : arg);
            }
            heard.add(line.toString());
            print(part, line.toString());
            // The handler always answers null, which fits void listener methods; a listener method
            // returning a primitive type would make the proxy throw.
            return null;
        }));
    }

    private static void print(String part, String line) {
        System.out.println("[" + part + "] " + line);
    }

    /** Runs the main looper until the listeners heard this many calls in all, for 10 s at most. */
    private void waitFor(int calls) throws InterruptedException {
        // At most 200 rounds of an idle and a 50 ms sleep, about ten seconds. The sleep gives the
        // server's answers time to be posted to the main looper. Running out of rounds ends the
        // wait without failing the test.
        for (int i = 0; i < 200 && heard.size() < calls; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last idle runs whatever was posted after the count was reached or after the final
        // sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for a second, for the account server's answers to come back. */
    private static void settle() throws InterruptedException {
        // Always 20 rounds of 50 ms, one second in all, because there is no listener count to wait
        // on.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
