/*
 * Builds and fills one row of a related-content list for the item at a section and row of a
 * RelatedContent source. Configure fetches the item, hides the row's groups, shows a spinner and
 * pushes an ElementData onto one of two UpdateTask queues: image locations go to one, everything
 * else to the other. Each task's worker thread pops the newest entry, calls the item's getters off
 * the UI thread and, for book locations, builds an HTML summary, then publishes the entry. On the
 * UI thread, update() checks that the entry still matches this view's section and row, and
 * ReConfigure fills in the text, icon, web view, download buttons or cross-reference grid. clean()
 * cancels both tasks and drops the content reference.
 */
package quabevio.melvovio.relatedcontent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.ConditionVariable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quabevio.melvovio.R;
import core.otFoundation.image.android.AndroidImage;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.ImageUtils;
import quabevio.melvovio.util.ReadingModeUtils;
import quabevio.melvovio.util.UIUtils;

import core.otBook.location.otVerseLocation;
import core.otFoundation.image.otImage;
import core.otRelatedContent.displayable.RCAddNoteLink;
import core.otRelatedContent.displayable.RCAnnotationLink;
import core.otRelatedContent.displayable.RCBookLink;
import core.otRelatedContent.displayable.RCCrossReferencesLink;
import core.otRelatedContent.displayable.RCDisplayable;
import core.otRelatedContent.displayable.RCErrorMessage;
import core.otRelatedContent.displayable.RCHelpLink;
import core.otRelatedContent.displayable.RCLookupLink;
import core.otRelatedContent.displayable.RCMoreLink;
import core.otRelatedContent.displayable.RCProductDownloadLink;
import core.otRelatedContent.displayable.RCSearchHitsInDocumentLink;
import core.otRelatedContent.displayable.RCStoreLink;
import core.otRelatedContent.displayable.RCEntityLink;
import core.otRelatedContent.entity.RCEntity;
import core.otRelatedContent.location.RCBibleLocation;
import core.otRelatedContent.location.RCBookLocation;
import core.otRelatedContent.location.RCContentLocation;
import core.otRelatedContent.location.RCCrossReferencesGroup;
import core.otRelatedContent.location.RCImageLocation;
import core.otRelatedContent.location.RCSearchHit;
import core.otRelatedContent.location.RCVideoLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.LocationSnippets;
import unnamed.BookLocation;
import unnamed.SettingsManager;

/**
 * A single Related Content entry in the RelatedContent table.
 *
 */
public class RelatedContentDisplayableView extends RelativeLayout
{

	/**
	 * Pixel sizes are computed once, when the class loads, from 48 dp and 6 dp, and serve as the
	 * row's minimum height and uniform padding.
	 */
	private static final int MIN_HEIGHT = (int)UIUtils.convertDpToPixels(48);
	private static final int PADDING = (int)UIUtils.convertDpToPixels(6);
	private static final int DOWNLOADED_SAMPLES = 1298;

	private RCDisplayable data = null;
	private RelatedContent content = null;

	/**
	 * These identify the item within content, and update() compares them so that a late result for
	 * a different row is dropped.
	 */
	private int section = 0, row = 0;

	/**
	 * Created lazily in Configure and reused afterwards; it receives only RCImageLocation entries,
	 * while mUpdateTask receives all the others.
	 */
	@SuppressWarnings("unused")
	private UpdateTask mImageUpdateTask = null;

	@SuppressWarnings("unused")
	private ProgressBar progress = null;

	private View root;
	private View base;
	private View middle;

	private LinearLayout textLayout;
	private LinearLayout crgroup;

	private View dlgroup;

	private TextView firstLine;
	private TextView secondLine;
	private TextView numberitems;

	private ImageView icon;

	private RCWebView webview;
	private Button download;
	private Button ignore;

	private UpdateTask mUpdateTask;

	/**
	 * Shared by all rows: the first constructor call sets it from the display density while it is
	 * still 0, and populateImageView uses it to size icons.
	 */
	private static float dp_scale = 0.0f;

	/**
	 * A long-running task that loops until cancel(): the UI thread pushes requests, and
	 * doInBackground takes them off a LIFO stack, so the most recent request is served first. The
	 * synchronized methods guard the stack, and the ConditionVariable wakes the worker.
	 */
	public class UpdateTask extends AsyncTask<Void, ElementData, Void> {

		RelatedContentWebView mView = null;
		/**
		 * Holds the HTML from the most recent book location processed; doInBackground copies it
		 * onto each entry it publishes, and ReConfigure reads it only for book locations shown as
		 * summaries.
		 */
		public String ContentInSummaryView = null;

		private Stack<ElementData> mStack = new Stack<ElementData>();
		private ConditionVariable mCondition = new ConditionVariable(false);
		private AtomicBoolean mIsCanceled = new AtomicBoolean(false);

		public synchronized void clear(){
			mStack.clear();
		}

		/**
		 * Opening the condition wakes a worker blocked in doInBackground.
		 */
		synchronized void push(ElementData e){
			mStack.push(e);
			mCondition.open();
		}

		/**
		 * Returns null when the stack is empty; if entries remain, it reopens the condition so the
		 * worker's next block() returns at once instead of waiting for another push.
		 */
		synchronized ElementData pop(){
			if(mStack.isEmpty())
				return null;
			ElementData e = mStack.pop();
			if(!mStack.isEmpty())
				mCondition.open();
			return e;
		}

		/**
		 * Called from a UI thread.
		 */
		@Override
		protected void onProgressUpdate(ElementData... data) {
			// publishProgress is always called with a single entry, so only the first element is
			// used.
			ElementData e = data[0];
			e.view.update(e);
		}

		/**
		 * This is NOT a UI thread!
		 *
		 * @param params
		 * @return
		 */
		@Override
		protected Void doInBackground(Void... params) {
			Thread.currentThread().getName();
			// Renames the worker thread to the task class name plus the thread id, for example
			// "...$UpdateTask id=42".
			Thread.currentThread().setName(getClass().getName() + " id=" + Thread.currentThread().getId());
			while(mIsCanceled.get() == false)
			{
				// block() waits until push, pop or cancel opens the condition; closing it right
				// away makes the next iteration wait again unless it is reopened.
				mCondition.block();
				mCondition.close();
				ElementData e = null;
				// The flag is checked again after waking, because cancel() also opens the
				// condition and the stack may be empty.
				if(mIsCanceled.get() == false && (e = pop()) != null)
				{
					process(e);
					e.ContentInSummaryView = ContentInSummaryView;
					// process() can be slow, so cancellation is checked once more before handing
					// the entry to the UI thread.
					if(mIsCanceled.get() == false)
						publishProgress(e);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
		}

		/**
		 * Sets the flag and then opens the condition, so a blocked worker wakes, sees the flag and
		 * leaves its loop; any entries still on the stack are never processed.
		 */
		public void cancel(){
			mIsCanceled.set(true);
			mCondition.open();
		}

		/**
		 * Runs on the worker thread and calls the same getters that ReConfigure later reads on the
		 * UI thread; a null item is skipped.
		 */
		private void process(ElementData e){

			RCDisplayable RCData = e.data;

			if(null == RCData) {
				return;
			}

			// pre-cache
			RCData.GetTitle();
			RCData.GetSubtitle();

			// Image locations skip GetIcon, just as ReConfigure does, and use their thumbnail
			// instead; a throw is swallowed because an exception escaping here would end the
			// worker loop.
			if (!(RCData instanceof RCImageLocation)) {
				try
				{
					RCData.GetIcon();
				}
				catch(Throwable t)
				{
					// do nothing...
				}
			}

			if(RCData instanceof RCProductDownloadLink){
				RCProductDownloadLink data = (RCProductDownloadLink)RCData;
				data.GetProductCode();
			} else if(RCData instanceof RCAddNoteLink){
			} else if(RCData instanceof RCAnnotationLink){
				RCAnnotationLink data = (RCAnnotationLink)RCData;
				data.GetAnnotation();
			} else if(RCData instanceof RCBookLink){
				RCBookLink data = (RCBookLink)RCData;
				data.GetContentCount();
			}else if(RCData instanceof RCCrossReferencesLink){
			}else if(RCData instanceof RCErrorMessage){
				//do nothing...
			}else if(RCData instanceof RCHelpLink){
			}else if(RCData instanceof RCLookupLink){
			} else if(RCData instanceof RCMoreLink){
				RCMoreLink data = (RCMoreLink)RCData;
				data.GetIcon();
			} else if(RCData instanceof RCSearchHitsInDocumentLink){
			} else if(RCData instanceof RCStoreLink){
				RCStoreLink data = (RCStoreLink) RCData;
				data.GetIcon();
			}

			if(RCData instanceof RCContentLocation){
				RCContentLocation RCSource = (RCContentLocation)RCData;
				if(RCSource instanceof RCBibleLocation){
				} else if(RCSource instanceof RCBookLocation){
					RCBookLocation data = (RCBookLocation)RCSource;

					// Returning here leaves ContentInSummaryView as it was, since no summary is
					// built.
					if(data.ShouldDisplayContentInSummaryView() == false)
						return;

					String text = "error";

					try
					{
						// The snippet is taken at the start location with an argument of 90; if
						// this throws, the text stays "error".
						text = LocationSnippets.forLocation(data.GetStartLocation(), 90).getText();
					}
					catch(Throwable t)
					{
						// a failed snippet lookup keeps the "error" text
					}

					// The stylesheet is inlined into a style tag of the generated page.
					String css = SettingsManager.getInstance().GetStylesheet(12).toString();

					// engine.css is a relative link, resolved against the base URL ReConfigure
					// passes to loadDataWithBaseURL; the transparent body lets the web view's
					// background show through.
					ContentInSummaryView = String.format("<html><head><meta name='viewport' content='\\\"width=%d, initial-scale=1\\\"'>" +
							"<link type='text/css' href='style/engine.css' rel='stylesheet' />" +
							"<style>%s</style>" +
							"</head><body id='pageRoot' style='background-color: transparent'>" +
							"<article id='contentRoot'><div class='text'>%s</div></article>" +
							"</body></html>", 1000, css, text);

				} else if(RCSource instanceof RCCrossReferencesGroup){
					RCCrossReferencesGroup data = (RCCrossReferencesGroup)RCSource;
					int count = data.GetNumberOfCrossReferences();
					data.GetTitle();
					// Touches the source location and each cross reference from 0 to count-1, the
					// same calls that ReConfigure makes when laying out the grid.
					for(int i = 0; i < count; i ++){
						data.GetSourceLocation();
						data.GetCrossReferenceAtIndex(i);
					}
				} else if(RCSource instanceof RCImageLocation){
					RCImageLocation data = (RCImageLocation)RCSource;
					// Falls back to the full image when there is no thumbnail, matching
					// ReConfigure.
					otImage thumbnail = data.GetThumbnail();
					if(null == thumbnail)
						thumbnail = data.GetImage();
				} else if(RCSource instanceof RCSearchHit){
				} else if(RCSource instanceof RCVideoLocation){
					RCVideoLocation data = (RCVideoLocation)RCSource;
					data.GetPreviewImage();
				}
			}

		}

		@Override
		protected void finalize() throws Throwable
		{
			super.finalize();
		}

	}

	/**
	 * Constructor - inflate the view and cache references to the all the different UI views.
	 *
	 * @param context
	 * @param content
	 */
	public RelatedContentDisplayableView(Context context, RelatedContent content, int section, int row, ViewGroup parent)
	{
		// Inflates rc_result into this view, caches its children, then calls Configure, so content
		// must be non-null and able to supply the item at section and row.
		super(context);

		if(dp_scale == 0)
			dp_scale = getResources().getDisplayMetrics().density;

		setMinimumHeight(MIN_HEIGHT);

		this.setPadding(PADDING, PADDING, PADDING, PADDING);

		this.content = content;

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.rc_result, this, true);

		root = findViewById(R.id.root);
		base = findViewById(R.id.base);
		middle = findViewById(R.id.middle);

		textLayout = (LinearLayout)findViewById(R.id.textlayout);
		crgroup = (LinearLayout)findViewById(R.id.crgroup);

		dlgroup = findViewById(R.id.dlgroup);
		firstLine = (TextView) findViewById(R.id.firstLine);
		secondLine = (TextView) findViewById(R.id.secondLine);
		numberitems = (TextView) findViewById(R.id.numberitems);

		icon = (ImageView) findViewById(R.id.icon);

		webview = (RCWebView) findViewById(R.id.TextEngineView);

		download = (Button) findViewById(R.id.download);
		ignore = (Button) findViewById(R.id.ignore);

		progress = (ProgressBar) findViewById(R.id.progressSpinner);

		Configure(section, row);

	}

	/**
	 * The stacks are cleared before cancelling so the workers skip queued entries. Afterwards,
	 * Configure and getItem must not be called, since both dereference content.
	 */
	public void clean() {
		content = null;
		if(null != mUpdateTask){
			mUpdateTask.clear();
			mUpdateTask.cancel();
			mUpdateTask = null;
		}
		if(null != mImageUpdateTask){
			mImageUpdateTask.clear();
			mImageUpdateTask.cancel();
			mImageUpdateTask = null;
		}
	}

	/**
	 * Configure the view to present the item at the given section and row.
	 */
	public void Configure(int section_, int row_) {

		// The item is fetched synchronously, but the row stays hidden behind the spinner until a
		// worker publishes the entry back through update().
		section = section_;
		row = row_;

		data = content.getItem(section, row);

		base.setVisibility(View.GONE);
		crgroup.setVisibility(View.GONE);
		dlgroup.setVisibility(View.GONE);

		progress.setVisibility(View.VISIBLE);

		if(null == mUpdateTask){
			mUpdateTask = new UpdateTask();
			// The one-element array passes a single null parameter, which doInBackground ignores.
			mUpdateTask.executeOnExecutor(content.getExecutor(), new Void[1]);
		}

		if(null == mImageUpdateTask){
			mImageUpdateTask = new UpdateTask();
			mImageUpdateTask.executeOnExecutor(content.getExecutor(), new Void[1]);
		}

		ElementData entry = new ElementData(data, section, row, this);

		if(data instanceof RCContentLocation){
			RCContentLocation RCSource = (RCContentLocation)data;
			if(RCSource instanceof RCImageLocation){
				mImageUpdateTask.push(entry);
			} else {
				mUpdateTask.push(entry);
			}
		} else {
			mUpdateTask.push(entry);
		}

	}

	/**
	 * Runs on the UI thread via update(). The crgroup is emptied first so pills from an earlier
	 * item do not remain in this reused view.
	 */
	public void ReConfigure(ElementData e) {

		section = e.section;
		row = e.row;
		data = e.data;

		crgroup.removeAllViews();

		// Rows start at a fixed 56 dp height; the cross-reference branch later switches the root
		// to wrap_content.
		final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)UIUtils.convertDpToPixels(56));

		if(data instanceof RCErrorMessage){
			firstLine.setSingleLine(false);
		} else {
			firstLine.setSingleLine(true);
		}

		root.setLayoutParams(layoutParams);

		// With no item, only the group clearing and the root size apply; the spinner and the
		// hidden groups stay as Configure left them.
		if(null == data) return;

		setVisibility(INVISIBLE);

		webview.setVisibility(View.INVISIBLE);

		setVisibility(VISIBLE);

		// Cross-reference groups show base plus crgroup, download links show only dlgroup, and
		// every other item shows base.
		if(data instanceof RCCrossReferencesGroup){
			base.setVisibility(VISIBLE);
			crgroup.setVisibility(VISIBLE);
			dlgroup.setVisibility(GONE);
		}else if(data instanceof RCProductDownloadLink){
			base.setVisibility(GONE);
			crgroup.setVisibility(GONE);
			dlgroup.setVisibility(View.VISIBLE);
		}else{
			base.setVisibility(VISIBLE);
			crgroup.setVisibility(GONE);
			dlgroup.setVisibility(GONE);
		}

		populateTextView(firstLine, data.GetTitle() == null ? null : data.GetTitle().toString());
		populateTextView(secondLine, data.GetSubtitle() == null ? null : data.GetSubtitle().toString());

		// The subtitle is hidden when it has the same text as the title.
		if (data.GetTitle() != null && data.GetSubtitle() != null &&
			data.GetTitle().toString().contentEquals(data.GetSubtitle().toString()))
			secondLine.setVisibility(View.GONE);
		else
			secondLine.setVisibility(View.VISIBLE);


		if (!(data instanceof RCImageLocation)) { // image locations get their thumbnail further down
			otImage image = null;
			try { image = data.GetIcon(); } catch (Throwable t) { }
			populateImageView(image);
		}

		numberitems.setVisibility(View.GONE);

		// The middle block's params are shared and changed in place, so RIGHT_OF and the 5 dp
		// margins are set again on every call; the cross-reference branch below removes the rule.
		RelativeLayout.LayoutParams layoutParams0 =(RelativeLayout.LayoutParams)middle.getLayoutParams();
        layoutParams0.addRule(RelativeLayout.RIGHT_OF, R.id.icon);
        layoutParams0.setMargins((int)UIUtils.convertDpToPixels(5),
                                 0,
                                 (int)UIUtils.convertDpToPixels(5),
                                 0);
		textLayout.setVisibility(View.VISIBLE);
		textLayout.setGravity(Gravity.CENTER);

		// For a download link, the title is replaced by the download string and the icon comes
		// from the theme's store icon attribute.
		if(data instanceof RCProductDownloadLink) {
			firstLine.setText(getContext().getString(R.string.download));

			TypedValue outValue = new TypedValue();
			getContext().getTheme().resolveAttribute(R.attr.otResourceGuideStoreIcon, outValue, true);
			icon.setImageResource(outValue.resourceId);
			icon.setVisibility(View.VISIBLE);

			// Captured as final for the click listener; the listener is replaced on each call, so
			// a reused view never keeps an old product code.
			final int prodId = ( ( RCProductDownloadLink ) data ).GetProductCode( );

			// Download the product
			download.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View view) {
					content.download(prodId);
				}
			});

			// The ignore button appears only for product code 21644; otherwise its listener is
			// cleared as well as hidden.
			if ( prodId == 21644 ) {
				ignore.setVisibility(View.VISIBLE);

				ignore.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View view) {
						content.ignoreSamplePack();
					}
				});
			} else {
				ignore.setVisibility(View.GONE);
				ignore.setOnClickListener(null);
			}

		} else if(data instanceof RCAddNoteLink) {
		} else if(data instanceof RCAnnotationLink){
			RCAnnotationLink data = (RCAnnotationLink)this.data;
			// The annotation's "icon" column names the icon, which ImageUtils maps to a drawable
			// resource.
			int iconRes = ImageUtils.getResourceForAnnotation(1L, data.GetAnnotation().getStringAtColumnNamed("icon").toString());
			icon.setVisibility(View.VISIBLE);
			icon.setImageResource(iconRes);
		}else if(data instanceof RCBookLink){
			RCBookLink data = (RCBookLink)this.data;
			// The count is shown only when it is zero or more (see populateNumberofHits).
			populateNumberofHits(numberitems, data.GetContentCount());
		}else if(data instanceof RCCrossReferencesLink){
		}else if(data instanceof RCErrorMessage){
			// While the database download is running, the error's subtitle is replaced with a wait
			// message.
			if(content.isDownloadingRCDatabase()){
				populateTextView(secondLine, "Downloading... Please wait.");
			}
		}else if(data instanceof RCHelpLink){
		}else if(data instanceof RCLookupLink){
		}else if(data instanceof RCMoreLink){
			RCMoreLink data = (RCMoreLink)this.data;
			populateImageView(data.GetIcon());
		}else if(data instanceof RCSearchHitsInDocumentLink){
		}else if(data instanceof RCStoreLink){
			RCStoreLink data = (RCStoreLink)this.data;
			// When a store link has no icon, the theme's store drawable is loaded through the main
			// activity's resources; the cast requires that drawable to be a BitmapDrawable.
			if(data.GetIcon() == null){
				TypedValue outValue = new TypedValue();
				getContext().getTheme().resolveAttribute(R.attr.otResourceGuideStoreIcon, outValue, true);
				ImageView view = (ImageView)findViewById(R.id.icon);
			    BitmapDrawable d = (BitmapDrawable)ActivityManager.Instance().GetAsQuabeVioMainActivity().getResources().getDrawable(outValue.resourceId);
				view.setImageBitmap(d.getBitmap());
				view.setVisibility(View.VISIBLE);
			}
		}


		if(data instanceof RCContentLocation){
			RCContentLocation RCSource = (RCContentLocation)data;
			if(RCSource instanceof RCBibleLocation){

			} else if(RCSource instanceof RCBookLocation){
				RCBookLocation data = (RCBookLocation)RCSource;
				// Summary mode hides the text block and shows the web view; HTML is loaded only if
				// the worker built it for this entry.
				if(data.ShouldDisplayContentInSummaryView()){
					webview.setFocusable(false);
					webview.setClickable(false);
					themeWebViewView(webview);
					webview.setBackgroundColor(android.graphics.Color.TRANSPARENT);
					webview.setVisibility(VISIBLE);
					webview.setContentLink(content, data);
					textLayout.setVisibility(GONE);
					if ( e.ContentInSummaryView != null )
						webview.loadDataWithBaseURL("file:///android_asset/bundled/engine/", e.ContentInSummaryView, "text/html", "UTF-8", "");
				}
			} else if (RCSource instanceof RCCrossReferencesGroup){

				textLayout.setGravity(Gravity.TOP);

				RelativeLayout.LayoutParams layoutParams1 =(RelativeLayout.LayoutParams)middle.getLayoutParams();
				layoutParams1.removeRule(RelativeLayout.RIGHT_OF);
				layoutParams1.setMargins((int)UIUtils.convertDpToPixels(15),
						                 0,
						                 (int)UIUtils.convertDpToPixels(5),
						                 0);

				RCCrossReferencesGroup data = (RCCrossReferencesGroup)RCSource;
				int count = data.GetNumberOfCrossReferences();

				Pill measure = (Pill) findViewById(R.id.measure_layout);

				measure.setVisibility(View.VISIBLE);

				// Each pill's text is measured, capped at the root's width, to find the widest
				// one. Before the first layout the width is 0, which leads to a single pill per
				// line.
				int width = root.getWidth();
				int max = 0;
				for(int i = 0; i < count; i ++){
					RCBibleLocation crossReference = data.GetCrossReferenceAtIndex(i);
					String text;
					if(crossReference != null &&
					   crossReference.GetLocation() != null &&
					   !(crossReference.GetLocation().getStart() instanceof otVerseLocation))
						text = crossReference.GetTitle().toString();
					else
						text = setTitleBasedOnSourceLocation(data.GetSourceLocation(), data.GetCrossReferenceAtIndex(i));

					measure.setText(text);
					measure.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), 0);

					int w = measure.getMeasuredWidth();

					max = (w > max) ? w : max;

				}

				measure.setVisibility(View.GONE);

				if(max == 0){
					max = width;
				}

				// perline is how many of the widest pills fit across; for example, width 600 and
				// max 140 give 4, and count 10 gives mod 2 and padding 12, so there are three rows
				// and the last holds 2 pills and 2 blanks.
				int perline = (max > 0) ? width / max : 1;

				int mod = count % perline;

				int padding = (mod > 0) ? count - mod + perline : count;

				List<LinearLayout> items = new ArrayList<LinearLayout>();

				LinearLayout current = null;

				for(int i = 0; i < padding; i ++){

					// A new horizontal row starts at every multiple of perline.
					if((i % perline) == 0){
						current = new LinearLayout(getContext());
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						current.setLayoutParams(params);
						items.add(current);
					}

					// Weight 1 gives every cell an equal share of the row, and the blank views
					// keep the last row's pills the same width as the others.
					LinearLayout.LayoutParams pillLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
					pillLayoutParams.setMargins((int)UIUtils.convertDpToPixels(4),
							                    (int)UIUtils.convertDpToPixels(4),
							                    (int)UIUtils.convertDpToPixels(4),
							                    (int)UIUtils.convertDpToPixels(4));

					if(i < count){
						Pill pill = new Pill(getContext());
						pill.init(getContext(), data.GetSourceLocation(), data.GetCrossReferenceAtIndex(i), content);
						pill.setLayoutParams(pillLayoutParams);
						pill.setGravity(Gravity.CENTER);
						current.addView(pill);
					} else {
						View view = new View(getContext());
						view.setLayoutParams(pillLayoutParams);
					    current.addView(view);
					}

				}

				for(LinearLayout item : items) {
					crgroup.addView(item);
				}

				// wrap_content replaces the 56 dp height so all the rows of pills fit.
				RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				root.setLayoutParams(layoutParams2);

			} else if(RCSource instanceof RCImageLocation){
				RCImageLocation data = (RCImageLocation)RCSource;
				otImage image = data.GetThumbnail();
				if(image == null)
					image = data.GetImage();
				populateImageView(image);
			} else if(RCSource instanceof RCSearchHit){
			} else if(RCSource instanceof RCVideoLocation){
				RCVideoLocation data = (RCVideoLocation)RCSource;
				otImage image = data.GetPreviewImage();
				populateImageView(image);
			}
		}

		// Only entity links and cross-reference links are tinted by reading mode; every other row
		// clears any filter left from earlier use.
		if ( data instanceof RCEntityLink || data instanceof RCCrossReferencesLink )
			themeImageView();
		else
			icon.setColorFilter(null);

		progress.setVisibility(INVISIBLE);

		// Error messages drop the icon and let the title span the full width on several lines.
		if(data instanceof RCErrorMessage){
			icon.setVisibility(View.GONE);
			firstLine.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			firstLine.setSingleLine(false);
		}

	}

	/**
	 * @return the displayable item this view represents
	 */
	public RCDisplayable getItem() {
		// Looks the item up again in content instead of returning the cached data field.
		return content.getItem(section, row);
	}

	/**
	 * A null text clears the view rather than leaving text from an earlier item.
	 */
	private void populateTextView(TextView view, String text){
		if (null != text) {
			view.setText(text);
		}
		else
		{
			view.setText("");
		}
	}

	private void populateImageView(otImage image)
	{
		// 48 dp rounded to the nearest pixel; for example, density 2.0 gives 96.5, which becomes
		// 96.
		int imgSize = (int)(48 * dp_scale + 0.5f);

		// INVISIBLE, not GONE, so the icon's space is kept.
		if(image == null){
			icon.setVisibility(View.INVISIBLE);
			return;
		}

		RelativeLayout.LayoutParams layoutParams1 =new RelativeLayout.LayoutParams(imgSize, LayoutParams.MATCH_PARENT);
		layoutParams1.setMargins((int)UIUtils.convertDpToPixels(6),
				                 (int)UIUtils.convertDpToPixels(6),
				                 (int)UIUtils.convertDpToPixels(6),
				                 (int)UIUtils.convertDpToPixels(6));
		icon.setLayoutParams(layoutParams1);
		// The image must be an AndroidImage, or this cast throws.
		AndroidImage img = (AndroidImage)image;
		Bitmap bitmap = img.GetBitmap();
		if(bitmap != null) {
			// The icon narrows to the bitmap's width when the bitmap is smaller than imgSize,
			// except when that width is exactly 40.
			if(bitmap.getWidth() < imgSize &&
			   (bitmap.getWidth() != 40))
			{
				layoutParams1.width = bitmap.getWidth();
			}
			icon.setLayoutParams(layoutParams1);
		}

		if(image != null){
			icon.setVisibility(View.VISIBLE);
			icon.setImageBitmap(((AndroidImage)image).GetBitmap());
			icon.setColorFilter(null);
		}

	}

	private void themeImageView()
	{
		// Mode 0 clears the tint, mode 1 recolours the icon grey with SRC_IN, and any other mode
		// leaves the current filter in place.
		int readingMode = ReadingModeUtils.getInstance().getReadingMode(getContext());
		switch (readingMode) {
			case 0:
				icon.setColorFilter(null);
				break;
			case 1:
				icon.setColorFilter(0xFFA6A8A1, PorterDuff.Mode.SRC_IN);
				break;
			default:
				break;
		}
	}

	private void themeWebViewView(RCWebView webView)
	{
		// Sets a background colour for reading modes 0 to 2; other modes leave it unchanged.
		int readingMode = ReadingModeUtils.getInstance().getReadingMode(getContext());
		switch (readingMode) {
			case 0:
				webView.setBackgroundColor(0xFFE5E2D9);
				break;
			case 1:
				webView.setBackgroundColor(0xFF2B2B2B);
				break;
			case 2:
				webView.setBackgroundColor(0xFF2B2B2B);
				break;
			default:
				break;
		}
	}

	public void update(ElementData e) {
			// Ignores results meant for another view, or for a row and section this view has moved
			// away from since the request was queued.
			boolean updateMe = (e.view == this) && (e.row == row) && (e.section == section);
			if(updateMe){
				ReConfigure(e);
			}
	}

	private void populateNumberofHits(TextView view, int count){
		// A count of zero is shown as "0"; only negative counts hide the view.
		if(count >= 0){
			view.setVisibility(View.VISIBLE);
			view.setText("" + count);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
	}

	/**
	 * A request record passed from Configure through an UpdateTask and back to update(); section
	 * and row are -1 until the constructor sets them.
	 */
	class ElementData {

		public RCDisplayable data = null;
		public RelatedContentDisplayableView view = null;
		public int section = -1;
		public int row = -1;
		public String ContentInSummaryView = null;

		public ElementData(RCDisplayable data, int section, int row, RelatedContentDisplayableView view) {
			this.data = data;
			this.section = section;
			this.row = row;
			this.view = view;
		}

		@Override
		protected void finalize() throws Throwable
		{
			super.finalize();
		}
	}

	/**
	 * Returns "???" when there is no range or no start location. Without a source, it uses the
	 * formatted start verse; otherwise it uses verseStringFromVerse. It appends "-" and the end
	 * when the end is a verse with a book above 0 and differs from the start; for example, a
	 * source in John 3 and a range 3:16 to 3:18 give "16-18".
	 */
	private String setTitleBasedOnSourceLocation(BookLocation sourceLocation, RCBibleLocation bibleLocation){

		String title = "???";

		if (bibleLocation != null && bibleLocation.GetLocation() != null)
		{
			BookLocation firstLocation = bibleLocation.GetLocation().getStart();
			BookLocation secondLocation = bibleLocation.GetLocation().getEnd();

			otVerseLocation vlStart = (firstLocation instanceof otVerseLocation) ? (otVerseLocation) firstLocation : null;
			otVerseLocation vlEnd = (secondLocation instanceof otVerseLocation) ? (otVerseLocation) secondLocation : null;

			String firstString = null;
			String secondString = null;

			if (firstLocation == null)
			{
				return title;
			}

			if (sourceLocation == null)
			{
				if (vlStart != null)
				{
					firstString = vlStart.format(false).toString();
				}
				else
				{
					firstString = null;
				}
			}
			else
			{
				firstString = verseStringFromVerse(firstLocation, sourceLocation);
			}

			if (secondLocation != null && vlEnd != null && vlEnd.getBook() > 0)
			{
				if (firstLocation.IsEqual(secondLocation) == false)
				{
					secondString = verseStringFromVerse(secondLocation, sourceLocation);
				}
			}

			title = firstString;

			if (null != secondString)
			{
				title = title + "-" + secondString;
			}

		}
		else if(bibleLocation != null && bibleLocation.GetTitle() != null){
			// Used only when the cross reference has no location but does have a title.
			title = bibleLocation.GetTitle().getText();
		}

		return title;

	}

	/**
	 * Returns null unless both locations are verses. Same book and chapter give just the verse,
	 * same book gives "chapter:verse" (for example, a verse at 5:2 against a reference in chapter
	 * 3 gives "5:2"), and a different book gives the full formatted location.
	 */
	private String verseStringFromVerse(BookLocation verse, BookLocation referenceVerse)
	{
		if (verse == null)
			return null;

		otVerseLocation vlVerse = (verse instanceof otVerseLocation) ? (otVerseLocation) verse : null;
		otVerseLocation vlReference = (referenceVerse instanceof otVerseLocation) ? (otVerseLocation) referenceVerse : null;

		if (vlVerse == null || vlReference == null)
			return null;

		// if chapters are the same, then we can display a simple verse number
		if (vlVerse.getBook() == vlReference.getBook() && vlVerse.getChapter() == vlReference.getChapter())
		{
			return "" + vlVerse.getVerse();
		}

		// if books are the same, but different chapters, then display "<chapter>:<verse>"
		if (vlVerse.getBook() == vlReference.getBook())
		{
			return vlVerse.getChapter() + ":" + vlVerse.getVerse();
		}

		// when the book differs, use the full location string
		return vlVerse.format(false).toString();

	}
}
