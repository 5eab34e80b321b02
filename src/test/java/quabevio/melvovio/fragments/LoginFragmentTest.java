/*
 * Before each test, a StoreServer serves the stub files on a free port named by store.server, and
 * one loopback address is set for the consent and analytics settings. Each test opens the login
 * form the way the drawer does, builds OTFragmentActivity from the recorded intent and types into
 * its fields. It then polls the main looper with short sleeps until the answer shows, because
 * replies come over sockets rather than through the looper. After each test, any signed-in account
 * is signed out, the settings are cleared and both servers are stopped.
 */
package quabevio.melvovio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import core.otFoundation.settings.MelvoVioAccountManager;
import example.plain.PlainServer;
import example.store.StoreServer;
import quabevio.melvovio.R;
import quabevio.melvovio.activities.OTFragmentActivity;
import quabevio.melvovio.fragments.drawer.views.navigation.PhoneDrawerNavTo;
import unnamed.TextString;

/**
 * Sign in, from the drawer's "log in or register" button (the settings' button opens the same form): the account
 * service (its stand-in, served by the store's) signs the email in and the form closes; asking for a password reset
 * with no email address gives the check's own message; a reset for an address is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {
    /**
     * The servers are kept in fields so the teardown can stop the ones each test started.
     */
    private StoreServer store;
    private PlainServer plain;

    @Before
    public void serveTheAccountService() throws Exception {
        // Port 0 lets the server take a free port, which port() reads back for the store.server
        // setting.
        store = new StoreServer(0, new File("stubs/example/store/files"));
        System.setProperty("store.server", "http://127.0.0.1:" + store.port());
        // the form's trust-region lookup and the analytics it logs to
        String address;
        // Binding a loopback socket to port 0 yields a free port, and try-with-resources closes
        // the socket so the address can be handed on.
        try (ServerSocket free = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            address = "http://127.0.0.1:" + free.getLocalPort();
        }
        plain = PlainServer.startIfLocal(address);
        System.setProperty("consent.server", address);
        System.setProperty("analytics.server", address);
    }

    /**
     * JUnit runs this after each test, whether it passed or failed, so neither the properties nor
     * the servers outlive it.
     */
    @After
    public void signOutAndStop() {
        // signed out as the app signs out (its customer-change listeners told), for the next test
        if (MelvoVioAccountManager.getInstance().isLoggedIn()) MelvoVioAccountManager.getInstance().signOut();
        System.clearProperty("store.server");
        System.clearProperty("consent.server");
        System.clearProperty("analytics.server");
        store.stop();
        plain.stop();
    }

    @Test
    public void signInSignsTheEmailInAndAResetWithoutAnEmailIsStoppedByItsCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Navigating from a bare resumed activity only records the start, and Robolectric keeps
        // the intent for getNextStartedActivity.
        new PhoneDrawerNavTo(Robolectric.buildActivity(Activity.class).setup().get()).navToCreateAccountOrLogin();
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(OTFragmentActivity.class.getName(), login.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(OTFragmentActivity.class, login).setup().get();
        // Advances the main looper one second so anything the form posted in that time runs before
        // the fields are touched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        ((EditText) screen.findViewById(R.id.username_edittext)).setText("");
        screen.findViewById(R.id.forgot_password).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty username must end in an alert dialog that carries the required-address message.
        assertEquals(app.getString(R.string.account_valid_email_addy_reqd),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The dialog is dismissed so it does not stay over the form during sign-in.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        ((EditText) screen.findViewById(R.id.username_edittext)).setText("reader@example.com");
        ((EditText) screen.findViewById(R.id.password_edittext)).setText("secret");
        screen.findViewById(R.id.longin_button).performClick();
        // The loop makes up to 100 passes of 50 ms, about five seconds, running the main looper
        // each time so the sign-in answer can reach the form. It stops early once the screen is
        // finishing.
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(screen.isFinishing());
        // Besides the form closing, the account manager must be signed in with the typed address
        // as its username.
        assertTrue(MelvoVioAccountManager.getInstance().isLoggedIn());
        assertEquals("reader@example.com", MelvoVioAccountManager.getInstance().getUsername());
    }

    @Test
    public void aPasswordResetIsSentForTheEmail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new PhoneDrawerNavTo(Robolectric.buildActivity(Activity.class).setup().get()).navToCreateAccountOrLogin();
        Activity screen = Robolectric.buildActivity(OTFragmentActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        ((EditText) screen.findViewById(R.id.username_edittext)).setText("reader@example.com");
        screen.findViewById(R.id.forgot_password).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button confirms the reset in the dialog that the forgot-password click
        // opened.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String sent = TextString.formatToText(app.getString(R.string.account_email_reset_pass_sent), "reader@example.com").value;
        // Polls as the sign-in loop does, until the latest toast equals the message built above.
        for (int i = 0; i < 100 && !sent.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(sent, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPasswordResetNotAnsweredAsSentShowsTheInvalidAddressMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new PhoneDrawerNavTo(Robolectric.buildActivity(Activity.class).setup().get()).navToCreateAccountOrLogin();
        Activity screen = Robolectric.buildActivity(OTFragmentActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // no account service is reached
        try (ServerSocket free = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            System.setProperty("store.server", "http://127.0.0.1:" + free.getLocalPort());
        }

        ((EditText) screen.findViewById(R.id.username_edittext)).setText("reader@example.com");
        screen.findViewById(R.id.forgot_password).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The invalid-address resource is formatted with the typed address, the same way the sent
        // message is.
        String invalid = TextString.formatToText(app.getString(R.string.account_invalid_email_address_01), "reader@example.com").value;
        for (int i = 0; i < 100 && !invalid.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(invalid, ShadowToast.getTextOfLatestToast());
    }
}
