package quabevio.melvovio.util;

import android.text.TextUtils;

import java.util.List;

import unnamed.AccountUrls;
import unnamed.FormPostBody;
import unnamed.HttpMethod;
import unnamed.MeteredRequestSender;
import unnamed.RequestAuthenticator;

/**
 * Registers the email address a user gave during first run, with the products chosen then, at the
 * account server, and waits for its answer: true when it accepted the address (the caller keeps an
 * address it did not accept for a later retry).
 */
public final class RegisterEmail {
    private RegisterEmail() {
    }

    public static boolean RegisterEmail(String email, List<Long> products) {
        FormPostBody form = new FormPostBody(true);
        form.addParam(email, "email");
        if (products != null && !products.isEmpty()) {
            form.addParam(TextUtils.join(",", products), "productIds");
        }
        RequestAuthenticator request = new RequestAuthenticator(HttpMethod.POST, AccountUrls.requestUrl("register_email"), 0);
        request.setBody(form);
        return new MeteredRequestSender().execute(request).isSuccessful();
    }
}
