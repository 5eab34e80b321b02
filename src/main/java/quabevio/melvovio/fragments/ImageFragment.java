package quabevio.melvovio.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import quabevio.melvovio.R;
import quabevio.melvovio.relatedcontent.RelatedContent;

/**
 * Shows one image of the related content. The bitmap does not travel in the Bundle: the opener hands it to
 * setBitmap and passes the uid it gets under IMAGEUID. setContent names the related content list that opened the
 * image for a container; "Go to" closes the image and opens the image's place in its document from that list.
 */
public class ImageFragment extends OTFragment {

    public static final String WINDOWID = "WindowID";
    public static final String SOURCEID = "SourceWindowID";
    public static final String IMAGEUID = "ImageUID";

    private static final HashMap<Long, Bitmap> sBitmaps = new HashMap<Long, Bitmap>();
    private static final SparseArray<WeakReference<RelatedContent>> sContents =
            new SparseArray<WeakReference<RelatedContent>>();
    private static long sNextUid = 1;
    private static int sLastContainer = 0;

    private long mImageUid = 0;

    /** Keeps the bitmap until the fragment showing it is gone; the uid goes in the arguments under IMAGEUID. */
    public static synchronized long setBitmap(Bitmap bitmap) {
        long uid = sNextUid++;
        sBitmaps.put(uid, bitmap);
        return uid;
    }

    /** The related content list that opens images in the given container. */
    public static synchronized void setContent(int container, RelatedContent content) {
        sContents.put(container, new WeakReference<RelatedContent>(content));
        sLastContainer = container;
    }

    private static synchronized RelatedContent contentFor(int container, boolean inActivity) {
        WeakReference<RelatedContent> ref = sContents.get(container);
        // Launched in its own activity the fragment's container is the activity's, not the opener's.
        if (ref == null && inActivity) {
            ref = sContents.get(sLastContainer);
        }
        return ref != null ? ref.get() : null;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            mImageUid = getArguments().getLong(IMAGEUID, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);

        ImageView image = new ImageView(getActivity());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setAdjustViewBounds(true);
        Bitmap bitmap;
        synchronized (ImageFragment.class) {
            bitmap = sBitmaps.get(mImageUid);
        }
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
        }
        root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        final RelatedContent content = contentFor(getTargetContainer(), inActivity());
        if (content != null) {
            Button goTo = new Button(getActivity());
            goTo.setText(R.string.go_to);
            goTo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                    content.gotoLastSelected();
                }
            });
            root.addView(goTo, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        mRootView = root;
        return root;
    }

    @Override
    public void onBackPressed() {
        if (getContainer() != null) {
            getContainer().pop(this);
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        // A fragment rebuilt after a rotation still needs its bitmap.
        if (getActivity() == null || !getActivity().isChangingConfigurations()) {
            synchronized (ImageFragment.class) {
                sBitmaps.remove(mImageUid);
            }
        }
        super.onDestroy();
    }
}
