/*
 * Checkbox that makes itself square by setting its height to the width it receives on its first
 * layout.
 */
package quabevio.melvovio.fragments.nrp.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import quabevio.melvovio.UXControl.BaseCheckBox;

public class SquareCheckBox extends BaseCheckBox {


    public SquareCheckBox(Context context) {
        super(context, null);
        init();
    }

    public SquareCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.checkboxStyle);
        init();
    }

    public SquareCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Runs once; later width changes do not resize the box.
                removeOnLayoutChangeListener(this);

                // Captured now and applied 10 ms later, e.g. a 120 px wide box ends up 120 px
                // tall.
                final int width = right - left;

                // Set the height to the width after a short delay.
                new Handler().postDelayed(() -> {
                    ViewGroup.LayoutParams params = getLayoutParams();
                    params.height = width;
                    setLayoutParams(params);
                }, 10);
            }
        });
    }
}
