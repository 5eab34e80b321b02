package quabevio.melvovio.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import quabevio.melvovio.R;
import quabevio.melvovio.activities.OTFragmentActivity;
import quabevio.melvovio.fragments.drawer.views.navigation.PhoneDrawerNavTo;

/**
 * Sign in, from the drawer's "log in or register" button: the sign-in stand-in refuses the attempt and the
 * screen says so (no connection to the account service); asking for a password reset with no email address
 * gives the check's own message instead.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    @Test
    public void signInIsRefusedAndAResetWithoutAnEmailIsStoppedByItsCheck() {
        Application app = RuntimeEnvironment.getApplication();
        new PhoneDrawerNavTo(Robolectric.buildActivity(Activity.class).setup().get()).navToCreateAccountOrLogin();
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(OTFragmentActivity.class.getName(), login.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(OTFragmentActivity.class, login).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        ((EditText) screen.findViewById(R.id.username_edittext)).setText("reader@example.com");
        ((EditText) screen.findViewById(R.id.password_edittext)).setText("secret");
        screen.findViewById(R.id.longin_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.account_login_missing_internet), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.username_edittext)).setText("");
        screen.findViewById(R.id.forgot_password).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.account_valid_email_addy_reqd),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
