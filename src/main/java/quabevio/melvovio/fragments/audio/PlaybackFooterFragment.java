package quabevio.melvovio.fragments.audio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import quabevio.melvovio.R;
import quabevio.melvovio.audio.util.AudioSpeedHelper;
import quabevio.melvovio.fragments.OTFragment;

/**
 * The audio screens' footer pane (phones): a bar with speed, sleep-timer and bookmarks buttons for
 * the product given as "ProductID", and a popup card of playback rates above it that the host
 * hides when its root view is tapped.
 */
public class PlaybackFooterFragment extends Fragment {
   private static final float[] SPEEDS = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 1.75f, 2.0f, 2.5f, 3.0f};

   private long mProductId = -1;
   private LinearLayout mPopupCard;
   private Button mSpeedButton;

   public static PlaybackFooterFragment newInstance(Bundle args) {
      PlaybackFooterFragment fragment = new PlaybackFooterFragment();
      fragment.setArguments(args);
      return fragment;
   }

   /** Taps on the popup card stop here, so they don't reach the host's root (which hides the card). */
   public static void handleClick(View view) {}

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      if (getArguments() != null) {
         mProductId = getArguments().getLong("ProductID", -1);
      }
      View root = inflater.inflate(R.layout.playback_footer_fragment, container, false);
      mPopupCard = root.findViewById(R.id.footer_popup_card);
      mPopupCard.setOnClickListener(PlaybackFooterFragment::handleClick);
      mSpeedButton = root.findViewById(R.id.footer_speed);
      mSpeedButton.setOnClickListener(v -> togglePopupCard());
      root.findViewById(R.id.footer_sleep_timer).setOnClickListener(v -> pushToHost(SleepTimerFragment.newInstance(productArgs("PRODUCT_ID_ARG_KEY"))));
      root.findViewById(R.id.footer_bookmarks).setOnClickListener(v -> pushToHost(BookmarksAndClipsFragment.newInstance(productArgs("ProductID"))));
      for (float speed : SPEEDS) {
         Button item = new Button(inflater.getContext());
         item.setText(speedLabel(speed));
         item.setOnClickListener(v -> onSpeedChosen(speed));
         mPopupCard.addView(item);
      }
      updateSpeedButton();
      return root;
   }

   public void hidePopupCard() {
      if (mPopupCard != null) {
         mPopupCard.setVisibility(View.GONE);
      }
   }

   private void togglePopupCard() {
      mPopupCard.setVisibility(mPopupCard.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
   }

   private void onSpeedChosen(float speed) {
      AudioSpeedHelper.set(speed);
      updateSpeedButton();
      hidePopupCard();
   }

   private void updateSpeedButton() {
      mSpeedButton.setText(getString(R.string.speed) + " " + speedLabel(AudioSpeedHelper.get()));
   }

   private static String speedLabel(float speed) {
      return (speed == (int) speed ? String.valueOf((int) speed) : String.valueOf(speed)) + "x";
   }

   private Bundle productArgs(String key) {
      Bundle args = new Bundle();
      args.putLong(key, mProductId);
      return args;
   }

   /** Opens a screen over the host: the player pushes it itself, other hosts through their container. */
   private void pushToHost(OTFragment fragment) {
      hidePopupCard();
      Fragment host = getParentFragment();
      if (host instanceof IPlaybackFragment) {
         ((IPlaybackFragment) host).pushFragment(fragment, fragment.getArguments(), R.anim.slide_left_into_focus, R.anim.slide_right_out_of_focus);
      } else if (host instanceof OTFragment && ((OTFragment) host).getContainer() != null) {
         ((OTFragment) host).getContainer().push(fragment.getClass(), fragment.getArguments(), host);
      }
   }
}
