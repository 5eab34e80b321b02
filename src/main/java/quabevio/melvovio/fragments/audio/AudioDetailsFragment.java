/*
 * Shows the details card of one audio product whose ID arrives in the arguments bundle under
 * ProductID. onCreateView picks a tablet, dialog or phone layout from the container type and binds
 * the views. It then loads the audio book through AudioUtil and fills the title, authors,
 * narrators, publisher, build date, size, duration and edition from the book's metadata. The
 * favorites button is rebound after each click, so its label and action follow the library's
 * state. On phones outside a dialog a playback footer fragment is added below the card, and inside
 * a dialog the card is capped at 600 dp wide after its first layout.
 */
package quabevio.melvovio.fragments.audio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import quabevio.melvovio.R;
import quabevio.melvovio.activities.DialogActivity;
import quabevio.melvovio.activities.OTAudioTabletActivity;
import quabevio.melvovio.audio.dash.util.AudioProductUtil;
import quabevio.melvovio.audio.util.AudioUtil;
import quabevio.melvovio.audio.util.DownloadProductUtils;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.fragments.OTFragmentContainerInterface;
import quabevio.melvovio.fragments.help.HelpLauncher;
import quabevio.melvovio.fragments.help.views.navigation.HelpScreenNavKey;
import quabevio.melvovio.fragments.library.util.LibraryUtil;
import quabevio.melvovio.util.UIUtils;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import core.otBook.library.otLibrary;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

import unnamed.SchemaProvider;
import unnamed.ProductModel;
import unnamed.MetadataEntity;
import unnamed.NarratorRecord;
import unnamed.SqliteDataContext;
import unnamed.DataObject;
import unnamed.DatabaseInitializer;
import unnamed.DocumentProduct;
import unnamed.AuthorsRecord;
import unnamed.LazyValue;
import unnamed.TextListener;
import unnamed.TextString;
import unnamed.Nameable;

public class AudioDetailsFragment extends OTFragment {
   private View mCardView;
   private ImageView mCoverImage;
   private TextView mTitle;
   private TextView mAuthor;
   private TextView mNarrator;
   private TextView mProductIdLabel;
   private TextView mCopyright;
   private TextView mFileSize;
   /**
    * Read from the arguments in onCreateView; -1 means the argument was missing, and the view
    * fields are then left as the layout defines them.
    */
   private long mProductId;
   private TextView mBuildDate;
   private TextView mEditionType;
   private TextView mAddToFavorites;
   /**
    * Held under its TextListener type and cast to ProductModel at every use; it is set only when a
    * product ID other than -1 was found.
    */
   private TextListener mAudioBook;
   /**
    * Stays null unless setupFooter added a footer, which happens only on phones outside a dialog.
    */
   private PlaybackFooterFragment mFooterFragment;
   private TextView mDuration;
   private TextView mPublisher;

   @Override
   public RelativeLayout getOverrideToolBar() {
      return null;
   }

   /**
    * Truncates to whole seconds and does not wrap hours. For example, 3,725,000 ms gives 3725 s,
    * which is 1 hour, 2 minutes and 5 seconds and prints "1:02:05", while 90,061,000 ms prints
    * "25:01:01".
    */
   private static String formatDuration(long millis) {
      long totalSeconds = millis / 1000L;
      long hours = totalSeconds / 3600L;
      long minutes = totalSeconds % 3600L / 60L;
      long seconds = totalSeconds % 60L;
      return String.format("%d:%02d:%02d", hours, minutes, seconds);
   }

   /**
    * Reads the boolean Value of the product's Abridged metadata entry; when that entry is missing,
    * the product is reported as unabridged.
    */
   private String formatEditionType(ProductModel product) {
      boolean abridged = false;
      DataObject abridgedEntry = MetadataEntity.findByKey(product, "Abridged");
      if (abridgedEntry != null) {
         abridged = abridgedEntry.GetBool("Value");
      }

      int stringId;
      if (abridged) {
         stringId = R.string.abridged;
      } else {
         stringId = R.string.unabridged;
      }

      return this.getString(stringId);
   }

   /**
    * Checks for the tablet audio activity first, then the dialog activity, and falls back to the
    * phone layout for any other container.
    */
   private View inflateXml(LayoutInflater inflater, ViewGroup container) {
      OTFragmentContainerInterface fragmentContainer = this.getContainer();
      View view;
      if (fragmentContainer instanceof OTAudioTabletActivity) {
         view = inflater.inflate(R.layout.nux_audio_details_fragment_tablet, container, false);
      } else if (fragmentContainer instanceof DialogActivity) {
         view = inflater.inflate(R.layout.nux_audio_details_fragment_dialog, container, false);
      } else {
         view = inflater.inflate(R.layout.nux_audio_details_fragment_phone, container, false);
      }

      return view;
   }

   public static AudioDetailsFragment newInstance(Bundle arguments) {
      AudioDetailsFragment audioDetailsFragment = new AudioDetailsFragment();
      audioDetailsFragment.setArguments(arguments);
      return audioDetailsFragment;
   }

   /**
    * Both favorite handlers change the library entry and then call updateFavoriteButton, which
    * reads the new state and swaps the label and listener to match.
    */
   private void onAddFavoriteClick(DocumentProduct product, View view) {
      otLibrary.getInstance().refreshDocumentEntry(product);
      updateFavoriteButton();
   }

   private void onCloseClick(View view) {
      onBackPressed();
   }

   private void onDeleteProductClick(View view) {
      DownloadProductUtils.deleteProduct(getContext(), mProductId);
   }

   private void onFooterCloseClick(View view) {
      this.mFooterFragment.hidePopupCard();
   }

   private void onHelpClick(View view) {
      HelpLauncher.INSTANCE.launchHelpActivity(new HelpScreenNavKey.EmailSupportScreen(true, true, System.currentTimeMillis()), getContext());
   }

   public static void onNoOpClick(View view) {}

   private void onRemoveFavoriteClick(DocumentProduct product, View view) {
      otLibrary.getInstance().removeStoreInfo(product);
      updateFavoriteButton();
   }

   private void setupFooter() {
      // The footer is created only on phones outside a dialog, so mFooterFragment and the root
      // click listener exist only in that case. This must run after mRootView has been inflated.
      if (UIUtils.isPhone() && !(getContainer() instanceof DialogActivity)) {
         Bundle bundle = new Bundle();
         bundle.putLong("ProductID", mProductId);
         mFooterFragment = PlaybackFooterFragment.newInstance(bundle);
         requireFragmentManager().beginTransaction()
            .add(R.id.bottom_buttons_container, mFooterFragment)
            .commit();
         // A tap on the root that no child consumes closes the footer's popup card.
         mRootView.setOnClickListener(
            (View view) -> {
               onFooterCloseClick(view);
         });
      }
   }

   private void showErrorToast() {
      Toast.makeText(getContext(), "Error showing product details", Toast.LENGTH_LONG).show();
   }

   private void updateAuthors() {
      SqliteDataContext audioBook = (ProductModel) mAudioBook;
      LazyValue lazyValue = AuthorsRecord.tableLazy;
      // Loads the Name column of the product's Authors entities, joins the names into one label,
      // and then places that label into the localized by-authors string.
      String label = LibraryUtil.createAuthorLabel(audioBook.GetEntities(Nameable.class, audioBook.Query("Authors", "Name"),
         new SchemaProvider(2)));
      String formattedString = TextString.formatToText(getString(R.string.by_authors), new Object[] {label}).value;
      mAuthor.setText(formattedString);
   }

   private void updateCoverImage() {
      byte[] coverData = ((ProductModel) mAudioBook).getCoverImage(false).getImage().GetSourceData();
      // decodeByteArray returns null for data it cannot decode, which leaves the image view empty
      // instead of throwing.
      Bitmap coverBitmap = BitmapFactory.decodeByteArray(coverData, 0, coverData.length);
      mCoverImage.setImageBitmap(coverBitmap);
   }

   private void updateFavoriteButton() {
      DocumentProduct documentProduct = otLibrary.getInstance().getDocument(this.mProductId);
      // The button's text and listener are replaced together on every call, so calling this after
      // any change keeps the label and the handler in step.
      if (otLibrary.getInstance().hasStoreInfo(documentProduct)) {
         mAddToFavorites.setText(R.string.library_remove_from_favorites);
         mAddToFavorites.setOnClickListener(
            (View view) -> {
               onRemoveFavoriteClick(documentProduct, view);
         });
      }
      else {
         mAddToFavorites.setText(R.string.add_to_favorites);
         mAddToFavorites.setOnClickListener(
            (View view) -> {
                onAddFavoriteClick(documentProduct, view);
         });
      }
   }

   private void updateNarrators() {
      SqliteDataContext audioBook = (ProductModel) mAudioBook;
      LazyValue lazyValue = NarratorRecord.factory;
      String label = LibraryUtil.createAuthorLabel(audioBook.GetEntities(Nameable.class, audioBook.Query("Narrators", "Name"),
         new DatabaseInitializer(29)));
      String formattedString = TextString.formatToText(getString(R.string.narrated_by_formatted), new Object[] {
         label}).value;
      mNarrator.setText(formattedString);
   }

   /**
    * Needs mAudioBook set and a valid mProductId; onCreateView calls it only after checking that
    * the ID is not -1.
    */
   private void updateViews() {
      updateCoverImage();
      mTitle.setText(((ProductModel) mAudioBook).GetTitle());
      updateAuthors();
      updateNarrators();
      ProductModel audioBook = (ProductModel) mAudioBook;
      DocumentProduct documentProduct = otLibrary.getInstance().getDocument(mProductId);
      DataObject publisherEntry = MetadataEntity.findByKey(audioBook, "Publisher");
      // A missing Publisher entry sets null, which shows an empty field.
      mPublisher.setText(publisherEntry == null ? null : publisherEntry.GetString("Value"));
      mCopyright.setText(documentProduct.getDescription());
      // BuildDate is stored in seconds and multiplied by 1000 to get the milliseconds that Date
      // expects; Date.toString prints it in the device's default time zone.
      mBuildDate.setText(new Date(MetadataEntity.getLongValue(audioBook, "BuildDate") * 1000L).toString());
      mFileSize.setText(AudioProductUtil.getInstance().getDownloadedSize(
         ((Long) audioBook.productSize.getValue()).longValue()));
      // The duration value is treated as milliseconds, and formatDuration turns it into
      // hours:minutes:seconds.
      mDuration.setText(formatDuration(((Long) ((ProductModel) mAudioBook).duration.getValue()).longValue()));
      mProductIdLabel.setText(String.valueOf(this.mProductId));
      mEditionType.setText(formatEditionType(audioBook));
   }

   @Override
   public void onBackPressed() {
      getContainer().pop(this);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   @Override
   public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      mRootView = inflateXml(inflater, container);
      mCardView = mRootView.findViewById(R.id.card_view);

      View closeButton = mRootView.findViewById(R.id.close);
      mCoverImage = mRootView.findViewById(R.id.cover_image);
      mTitle = mRootView.findViewById(R.id.title);
      mAuthor = mRootView.findViewById(R.id.author);
      mNarrator = mRootView.findViewById(R.id.narrator);
      mAddToFavorites = mRootView.findViewById(R.id.add_to_favorites);
      mPublisher = mRootView.findViewById(R.id.publisher);
      mCopyright = mRootView.findViewById(R.id.copyright);
      mBuildDate = mRootView.findViewById(R.id.build_date);
      mFileSize = mRootView.findViewById(R.id.file_size);
      mDuration = mRootView.findViewById(R.id.duration);
      mProductIdLabel = mRootView.findViewById(R.id.product_id);
      mEditionType = mRootView.findViewById(R.id.edition_type);
      View reportIssuesButton = mRootView.findViewById(R.id.report_issue);
      View deleteDownloadButton = mRootView.findViewById(R.id.offload);
      closeButton.setOnClickListener(
         (View view) -> {
            onCloseClick(view);
         });
      reportIssuesButton.setOnClickListener(
         (View view) -> {
            onHelpClick(view);
         });
      deleteDownloadButton.setOnClickListener(
         (View view) -> {
            onDeleteProductClick(view);
         });
      Bundle args = requireArguments();
      // A missing ProductID falls back to -1. That shows an error toast and skips loading, which
      // leaves the fields as the layout defines them and the favorite button without a listener.
      mProductId = args.getLong("ProductID", -1);
      if (mProductId == -1) {
         showErrorToast();
      }
      else {
         mAudioBook = AudioUtil.INSTANCE.GetAudioBook(mProductId);
         updateViews();
         updateFavoriteButton();
      }
      // Runs on both paths, so on phones a footer is added even when the product ID was missing.
      setupFooter();
      // card_view exists only in some layouts, so the card handling is skipped when it is absent.
      if (mCardView != null) {
         // An empty listener makes the card consume its own taps, so taps on the card do not reach
         // the root listener that hides the footer popup.
         mCardView.setOnClickListener(
            (View view) -> {
               onNoOpClick(view);
         });
         mCardView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
               int oldBottom)
            {
               // Runs only once: the listener removes itself after the first layout.
               mCardView.removeOnLayoutChangeListener(this);
               // For example, if 600 dp converts to 1200 px and the card first lays out 1500 px
               // wide inside a dialog, its width is set to 1200 px and it is centered
               // horizontally. In other containers the width is left alone.
               int maxDialogWidth = (int) UIUtils.convertDpToPixels(600.0f);

               if ((getContainer() instanceof DialogActivity) && (right - left) > maxDialogWidth) {
                  RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCardView.getLayoutParams();
                  layoutParams.width = maxDialogWidth;
                  layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                  mCardView.setLayoutParams(layoutParams);
               }
            }
         });
      }
      // The root view is returned inside a full-size otFragmentViewWrapper rather than directly.
      wrapper = new otFragmentViewWrapper(getActivity(), this);
      wrapper.addView(mRootView);
      wrapper.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
      return wrapper;
   }

   @Override
   public void reset() {

   }
}
