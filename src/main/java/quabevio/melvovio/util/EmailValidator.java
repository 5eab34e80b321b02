package quabevio.melvovio.util;

import android.util.Patterns;

/**
 * Checks that text has the form of an email address (name@domain.tld).
 */
public class EmailValidator {

    /** False for null or empty text. */
    public boolean validate(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }
}
