/*
 * Binds a lazy-layout cache-window logic object and its scope to one of two static helpers,
 * exposing them as a two-argument function over Integers.
 */
package unnamed;

import androidx.compose.foundation.lazy.layout.CacheWindowLogic;
import androidx.compose.foundation.lazy.layout.CacheWindowScope;

import kotlin.jvm.functions.Function2;

public final class CacheWindowLambda implements Function2 {
    public final int caseIndex;
    public final CacheWindowLogic logic;
    public final CacheWindowScope scope;

    public CacheWindowLambda(CacheWindowLogic cacheWindowLogic, CacheWindowScope cacheWindowScope, int i) {
        this.caseIndex = i;
        this.logic = cacheWindowLogic;
        this.scope = cacheWindowScope;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.caseIndex;
        CacheWindowLogic cacheWindowLogic = this.logic;
        CacheWindowScope cacheWindowScope = this.scope;
        // Both arguments are unboxed before the switch, so a null or non-Integer argument throws
        // before a case is chosen.
        int intValue = ((Integer) obj).intValue();
        int intValue2 = ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                return CacheWindowLogic.a(cacheWindowLogic, cacheWindowScope, intValue, intValue2);
            // Case 0 goes to a; every other value goes to b.
            default:
                return CacheWindowLogic.b(cacheWindowLogic, cacheWindowScope, intValue, intValue2);
        }
    }
}
