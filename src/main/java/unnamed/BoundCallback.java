package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The answer of a content fetch asked for by a debug command: tells the user on the main thread
 * whether content contentId was fetched. kind says which command asked (1: fetch content).
 */
public final class BoundCallback implements ValueCallback2, Function1<Object, Unit> {
    public final Context context;
    public final int contentId;
    public final int kind;

    public BoundCallback(Context context, int contentId, int kind) {
        this.context = context;
        this.contentId = contentId;
        this.kind = kind;
    }

    @Override
    public void invoke_3(Object fetched) {
        invoke(fetched);
    }

    @Override
    public Unit invoke(Object fetched) {
        final String text = Boolean.TRUE.equals(fetched)
                ? "Fetched " + this.contentId
                : "Failed to fetch " + this.contentId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            }
        });
        return Unit.INSTANCE;
    }
}
