/*
 * Stand-in for the account service (sign-in, accounts and their tokens), which is not part of this project. It keeps
 * the tokens it hands out, each for one account, and tells the other stand-ins (the store's account requests, the
 * sync service) which account a request is made for: the app sends a signed-in account's requests with its token in
 * the header "Authorization: Bearer TOKEN" (MeteredRequestSender, for a request made for the account).
 */
package example.account;

import com.sun.net.httpserver.HttpExchange;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class AccountService {
    /** The account (user id) of each token handed out here. */
    private static final Map<String, Long> tokens = new ConcurrentHashMap<>();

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
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Bearer ") ? tokens.get(header.substring("Bearer ".length())) : null;
    }
}
