/*
 * Rebuilds a hidden string at run time: 53 text fragments kept in a sparse array are joined in a
 * fixed permutation, decoded as web-safe Base64 and decrypted with a BlowfishECB keyed by a
 * constant. Static initialization builds the cipher and the fragment table, and kerpow then runs
 * join, decode and decrypt in that order.
 */
package quabevio.melvovio.billing;

import android.support.v4.util.SparseArrayCompat;
import android.util.Log;

import quabevio.melvovio.billing.util.Base64;
import quabevio.melvovio.billing.util.Base64DecoderException;

public class Hrmph {

    private static final String LOG_TAG = "PumpkinPies";

    /**
     * Gives the order in which fragments are joined; it has 53 entries, 0 to 52, each a key in
     * FRAGMENTS.
     */
    private static final int[] FRAGMENT_ORDER = new int[]{7, 9, 31, 10, 33, 12, 6, 19, 8, 32, 26, 5, 22, 24, 21, 34, 11, 25, 27, 14, 20, 15, 36, 3, 39, 16, 17, 28, 37, 13, 18, 0, 1, 23, 2, 38, 4, 29, 30, 35, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52};
    /**
     * Created during class initialization, so the key schedule runs once, when the class is first
     * used.
     */
    private final static BlowfishECB CIPHER = new BlowfishECB("notification_id");
    /**
     * Filled only by the static block below; 52 fragments are 10 chars long and one is 3, so the
     * joined text is 523 chars.
     */
    private static final SparseArrayCompat<String> FRAGMENTS = new SparseArrayCompat<>();

    static {
        FRAGMENTS.put(7, "q1Qk0QMq7Z");
        FRAGMENTS.put(9, "2DWaMDYDJE");
        FRAGMENTS.put(31, "wCR9_xbs_2");
        FRAGMENTS.put(10, "DQVON6lrEm");
        FRAGMENTS.put(33, "n6M-FoCAuK");
        FRAGMENTS.put(12, "Td5mGBprtq");
        FRAGMENTS.put(49, "UCIyLvN_qZ");
        FRAGMENTS.put(6, "USXCOqTrsG");
        FRAGMENTS.put(19, "D5Y3skndNy");
        FRAGMENTS.put(8, "qMGf5vu884");
        FRAGMENTS.put(32, "1iaezPzBo2");
        FRAGMENTS.put(26, "0ZKyaa6GzL");
        FRAGMENTS.put(5, "JvKieRUxIS");
        FRAGMENTS.put(52, "gF8");
        FRAGMENTS.put(22, "aI1Up-u3bm");
        FRAGMENTS.put(24, "sekEGtyj53");
        FRAGMENTS.put(21, "am6z_DhNX-");
        FRAGMENTS.put(44, "q6cNA-fS6r");
        FRAGMENTS.put(11, "whHCxm5z_K");
        FRAGMENTS.put(43, "G55TSBYMbb");
        FRAGMENTS.put(27, "pgZ1ElGPpF");
        FRAGMENTS.put(14, "hltFP_JAQj");
        FRAGMENTS.put(20, "RCKFVTXT3w");
        FRAGMENTS.put(15, "WrZpzxiERK");
        FRAGMENTS.put(36, "8t6M6M6vAs");
        FRAGMENTS.put(3, "zcbM_CDHo7");
        FRAGMENTS.put(39, "2q_BZszCYA");
        FRAGMENTS.put(16, "Iin1qv2H3y");
        FRAGMENTS.put(42, "EhcUOF6zFA");
        FRAGMENTS.put(51, "ucc5HdZwnt");
        FRAGMENTS.put(45, "ji0ialpfVU");
        FRAGMENTS.put(50, "TakXir201G");
        FRAGMENTS.put(17, "Dn_G6zHmCS");
        FRAGMENTS.put(28, "IZ4iGcg0E6");
        FRAGMENTS.put(48, "ixu51tFaBs");
        FRAGMENTS.put(37, "eCo8oKWC0B");
        FRAGMENTS.put(13, "aXIBDhRtE7");
        FRAGMENTS.put(18, "_Fb6zaQaVY");
        FRAGMENTS.put(0, "Zk4Oegee1f");
        FRAGMENTS.put(1, "MBnISWZFox");
        FRAGMENTS.put(23, "Snb-9j84ug");
        FRAGMENTS.put(2, "H3lVgW8WNZ");
        FRAGMENTS.put(38, "JC8Jl0zQCb");
        FRAGMENTS.put(4, "TBX0csoSV4");
        FRAGMENTS.put(29, "L3KlkLMExl");
        FRAGMENTS.put(30, "PfFGIQqitC");
        FRAGMENTS.put(35, "uf_X_icFaR");
        FRAGMENTS.put(40, "6kX98n3mZu");
        FRAGMENTS.put(25, "UKbaGgsEZK");
        FRAGMENTS.put(41, "Jw7D-zJttY");
        FRAGMENTS.put(46, "vAtGcPHPpW");
        FRAGMENTS.put(34, "Lb5VrIB91E");
        FRAGMENTS.put(47, "6cGP3KaJmP");
    }

    // Joins the fragments in order, web-safe Base64 decodes them and decrypts the result
    public static String kerpow() {
        // Fixed output size shared with the decrypt call; 392 is a multiple of 8, so all 49 blocks
        // are decrypted.
        byte[] decoded = new byte[Turkey.ThrowingStar.Alf.GreaseFire.RECYCLE_CANS_FOR_EXTRA_MONEY];
        try {
            byte[] encoded = Base64.decodeWebSafe(joinFragments());
            // Decrypts the decoded bytes into a separate buffer rather than in place.
            CIPHER.decrypt(encoded, 0, decoded, 0, Turkey.ThrowingStar.Alf.GreaseFire.RECYCLE_CANS_FOR_EXTRA_MONEY);
        }catch (Base64DecoderException e) {
            // If decoding fails, the error is logged and the still zero-filled buffer is turned
            // into a String anyway.
            Log.e(LOG_TAG, "whut");
        }
        // Uses the platform default charset, and unlike performDecrypt it applies no trim.
        return new String(decoded);
    }

    private static String joinFragments() {
        StringBuilder sb = new StringBuilder();
        // The bound 53 must match the length of FRAGMENT_ORDER.
        for (int i = 0; i < 53 ; i++) {
            // Every order index needs a fragment; a missing key would make the lookup return null,
            // and the text "null" would be appended.
            sb.append(FRAGMENTS.get(FRAGMENT_ORDER[i]));
        }
        return sb.toString();
    }

    public interface Turkey {
        interface ThrowingStar {
            interface Alf {
                interface GreaseFire {
                    /**
                     * A field in an interface is implicitly public static final, so this acts as a
                     * named compile-time constant.
                     */
                    int RECYCLE_CANS_FOR_EXTRA_MONEY = 392;
                }
            }
        }
    }
}
