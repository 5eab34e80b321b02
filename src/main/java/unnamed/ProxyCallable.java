/*
 * Callable that runs one of seven static helpers on a single stored target, chosen by kind: 0
 * takes a Compose test Function0, 1 FirebaseInstallations, 2 to 4 the WebKit reply proxy,
 * navigation and page boundaries, 5 Crashlytics UserMetadata, and any other value the renderer
 * boundary. call casts the target to the type its kind expects and returns whatever the helper
 * returns.
 */
package unnamed;

import androidx.compose.ui.test.AndroidSynchronization_androidKt;
import androidx.webkit.Navigation;
import androidx.webkit.Page;
import androidx.webkit.internal.JavaScriptReplyProxyImpl;
import androidx.webkit.internal.WebViewRenderProcessImpl;

import com.google.firebase.crashlytics.internal.metadata.UserMetadata;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.FirebaseInstallationsException;

import java.util.concurrent.Callable;

import kotlin.jvm.functions.Function0;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewNavigationBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewPageBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewRendererBoundaryInterface;

public final class ProxyCallable implements Callable {
    public final int kind;
    public final Object target;

    /**
     * The target comes first and the kind second. The two must match, because a target of the
     * wrong type makes call throw ClassCastException.
     */
    public ProxyCallable(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object call() throws FirebaseInstallationsException {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                return AndroidSynchronization_androidKt.a((Function0) obj);
            case 1:
                return FirebaseInstallations.b((FirebaseInstallations) obj);
            case 2:
                return JavaScriptReplyProxyImpl.a((JsReplyProxyBoundaryInterface) obj);
            case 3:
                return Navigation.a((WebViewNavigationBoundaryInterface) obj);
            case 4:
                return Page.a((WebViewPageBoundaryInterface) obj);
            case 5:
                return UserMetadata.a((UserMetadata) obj);
            default:
                return WebViewRenderProcessImpl.a((WebViewRendererBoundaryInterface) obj);
        }
    }
}
