/*
 * Stand-in for the account service (sign-in, accounts and their tokens), which is not part of this project. The
 * store stand-in (StoreServer) hands it the account requests (paths under /store/br5/app/json/account/, as the app's
 * AccountUrls names them; form fields as MelvoVioAccountManager sends them) and it answers them from what they ask:
 * an account is made for each new email (create, or a first sign-in); any email signs in with a non-empty password,
 * answered with an auth object (authenticated, user_id, token, username); creating an account for an email it knows
 * answers error 1026 (the app then signs in); a password reset is answered as sent (nothing is mailed); the account's
 * status (its token checked) lists no subscription; a token is refreshed into a new one; deletion drops the account
 * and its tokens; a first-run email registration is accepted. The licence (DRM) registration is refused: this
 * stand-in gives no licence, so the licence checks stay in force. It keeps the tokens it hands out, each for one
 * account, and tells the other stand-ins (the store's account requests, the sync service) which account a request is
 * made for: the app sends a signed-in account's requests with its token in the header "Authorization: Bearer TOKEN"
 * (MeteredRequestSender, for a request made for the account).
 */
package example.account;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AccountService {
    /** The account requests' paths start so. */
    public static final String PREFIX = "/store/br5/app/json/account/";
    /** The account (user id) of each token handed out here. */
    private static final Map<String, Long> tokens = new ConcurrentHashMap<>();
    /** The accounts made here: user id by email (in lower case). */
    private static final Map<String, Long> accounts = new ConcurrentHashMap<>();
    private static final AtomicLong nextId = new AtomicLong(1001);

    private AccountService() {
    }

    /** A new token for the account. */
    public static String issueToken(long userId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, userId);
        return token;
    }

    /** The account the request is made for: the user id of the token its Authorization header carries, or null. */
    public static Long userOf(HttpExchange exchange) {
        return userOfToken(exchange.getRequestHeaders().getFirst("Authorization"));
    }

    private static Long userOfToken(String header) {
        return header != null && header.startsWith("Bearer ") ? tokens.get(header.substring("Bearer ".length())) : null;
    }

    /** Answers the request when it is one of the account service's (the form as sent); false for any other. */
    public static boolean answer(HttpExchange exchange, String path, String form) throws IOException {
        if (!path.startsWith(PREFIX)) return false;
        String request = path.substring(PREFIX.length());
        String email = formValue(form, "username").trim().toLowerCase();
        Long user = userOf(exchange);
        try {
            switch (request) {
                case "create":
                    if (accounts.containsKey(email)) {
                        send(exchange, 409, error(1026, "An account already exists for " + email));
                        return true;
                    }
                    // fall through: the new account is signed in
                case "login":
                    if (email.isEmpty() || formValue(form, "password").isEmpty()) {
                        send(exchange, 401, error(1001, "An email and a password are needed"));
                        return true;
                    }
                    long id = accounts.computeIfAbsent(email, e -> nextId.getAndIncrement());
                    send(exchange, 200, auth(id, email));
                    return true;
                case "reset_password":
                    send(exchange, 200, "Password reset for " + email + ": Email Sent");
                    return true;
                case "register_email":
                    send(exchange, 200, new JSONObject().put("accepted", true));
                    return true;
                case "drm_registration":
                    send(exchange, 403, error(2001, "No licence is registered for this customer"));
                    return true;
                default:
                    break;
            }
            if (!request.equals("status") && !request.equals("refresh_token") && !request.equals("delete")) return false;
            if (user == null) {
                send(exchange, 401, error(1018, "The token is not valid"));
            } else if (request.equals("status")) {
                send(exchange, 200, new JSONObject().put("authenticated", true).put("user_id", user).put("username", emailOf(user))
                        .put("subscriptions", new JSONArray()).put("refresh_token_invalid", false));
            } else if (request.equals("refresh_token")) {
                tokens.remove(exchange.getRequestHeaders().getFirst("Authorization").substring("Bearer ".length()));
                send(exchange, 200, auth(user, emailOf(user)));
            } else {
                accounts.values().remove(user);
                tokens.values().removeIf(user::equals);
                send(exchange, 200, new JSONObject().put("deleted", true));
            }
            return true;
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** A signed-in account's auth object, with a new token. */
    private static JSONObject auth(long id, String email) throws JSONException {
        return new JSONObject().put("authenticated", true).put("user_id", id).put("token", issueToken(id)).put("username", email);
    }

    private static JSONObject error(long code, String message) throws JSONException {
        return new JSONObject().put("authenticated", false).put("errorCode", code).put("error", message);
    }

    /** The account's email ("" for an account that was not made here). */
    private static String emailOf(long user) {
        for (Map.Entry<String, Long> account : accounts.entrySet()) {
            if (account.getValue() == user) return account.getKey();
        }
        return "";
    }

    private static void send(HttpExchange exchange, int status, Object answer) throws IOException {
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer instanceof String ? "text/plain" : "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String formValue(String form, String name) {
        for (String pair : form.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2 && URLDecoder.decode(parts[0], StandardCharsets.UTF_8).equals(name)) {
                return URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
            }
        }
        return "";
    }
}
