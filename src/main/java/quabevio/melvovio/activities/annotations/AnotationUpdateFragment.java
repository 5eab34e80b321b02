/*
 * Shows how many stored annotations need updating or were marked invalid, and offers buttons to
 * update them all, list them, or delete the invalid ones. The counts come from the annotation
 * context manager singleton when the view is built and again on every resume. The same counts set
 * the info text and decide which buttons stay visible. Updating and deleting each run in an
 * AsyncTask: the work runs on a background thread while a dialog stays up, then onPostExecute
 * re-reads the counts on the UI thread to refresh the label and buttons. Cancelling an update only
 * sets a flag on whichever object is doing the update; it does not stop the task itself.
 */
package quabevio.melvovio.activities.annotations;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.fragments.annotations.AnnotationsFragment;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.LocalizedString;
import quabevio.melvovio.views.overlay.PopupFragmentOverlay;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import core.otBook.annotations.IProgressStatus;
import core.otBook.annotations.otAnnotationContextManager;
import core.otBook.annotations.otAnnotationFetchController;
import core.otBook.annotations.otManagedAnnotation;
import core.otBook.library.otDocument;
import core.otBook.library.otLibrary;
import core.otData.managedData.otFetchPredicate;
import core.otData.managedData.otSQLDataAccessor;
import core.otData.sql.otSQLArgs;
import core.otFoundation.object.otAutoReleasePool;
import core.otFoundation.types.otInt64;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otString;
import core.otReader.readerSettings.otReaderSettings;

public class AnotationUpdateFragment extends OTFragment {

	/**
	 * The last instance that ran onCreate, or null before any has. getInstance returns it as is.
	 */
	private static AnotationUpdateFragment  mInstance;
	/**
	 * Chooses the update path. When true, the task runs its own per-document loop; when false, it
	 * hands the whole update to the context manager. The Cancel button branches on the same flag
	 * so that it reaches the right object.
	 */
	private boolean                         use_new_way = false;
	private int                             mUpdatableCount;
	private int                             mInvalidCount;
	private TextView                        mInfoTextLabel;
	private RelativeLayout                  mMainView;
	private Button                          mUpdateAllButton                 = null;
	private Button                          mViewAffectedNotesButton         = null;
	private Button                          mDeleteInvalidAnnotationsButton  = null;
	private Button                          mViewInvalidAnnotationsButton    = null;
	private boolean                         mShowInvalid                     = true;
	/**
	 * Spinner shown while invalid annotations are deleted; the delete task cancels it when it
	 * finishes.
	 */
	private ProgressDialog                  progress_spinner                 = null;
	/**
	 * The update dialog. The update task writes the percent into its title and message and cancels
	 * it on completion, so it must be set before the task starts.
	 */
	private AlertDialog                     alert                            = null;
	/**
	 * Shared body text for the update dialog; onProgressUpdate puts the current percentage in
	 * front of it.
	 */
	private String                          processing_message               = LocalizedString.Get("This may take a few minutes to complete, especially on older devices or for users with large number of notes.");
	private UpdatingAnnotationsTask         mUpdatingAnnotationsTask         = null;

	public static AnotationUpdateFragment getInstance() {
		return(mInstance);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		
	    QuabeVioApplication app = (QuabeVioApplication)this.getActivity().getApplication();
	    if (QuabeVioApplication.isHoneycomb()) {
	        this.getActivity().setTheme(android.R.style.Theme_Holo);
	    }

		// Counts are read here only to compose the initial text; onShow and both tasks read them
		// again later.
		mUpdatableCount           = otAnnotationContextManager.Instance().QueryTotalAnnotationsNeedingUpdate(false);
		mInvalidCount             = otAnnotationContextManager.Instance().QueryTotalAnnotationsThatAreInvalid(false);
		mMainView                 = (RelativeLayout) inflater.inflate(R.layout.annotation_updater, null, false);
		String              info  = LocalizedString.Get("There are no Notes, etc. that need updating at this time.");

		// A count of zero keeps the no-updates text and 1 uses the singular sentence. Above 1, the
		// count is placed between two localized pieces, e.g. 3 gives "You have 3 Notes,
		// Highlights, Bookmarks, etc. ...".
		if (mUpdatableCount == 1) {
			info  = LocalizedString.Get("You have 1 Annotation that needs to be updated before they can be displayed in the text again.");
		}
		else if (mUpdatableCount > 1) {
			info  = LocalizedString.Get("You have ") + mUpdatableCount + LocalizedString.Get(" Notes, Highlights, Bookmarks, etc. that need to be updated before they can be displayed in the text again.");
		}

		mShowInvalid = (mInvalidCount > 0);

		// Invalid annotations add a second paragraph after the update text rather than replacing
		// it.
		if (mShowInvalid) {
			info += LocalizedString.Get("\n\nThere were some Notes, etc. durring the last update precess that were not able to be updated so they were marked as invalid. \n\nYou will need to decide what to do with these invalid Annotations.");
		}

		mInfoTextLabel = (TextView) mMainView.findViewById(R.id.infoText);
		mInfoTextLabel.setText(info);

		mUpdateAllButton  = (Button) mMainView.findViewById(R.id.update_all);
		mUpdateAllButton.setText(LocalizedString.Get("Update All Now..."));
		mUpdateAllButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

			    // The dialog is not cancelable by back or outside touch, so its Cancel button is
			    // the only way to close it before the task ends.
			    AlertDialog.Builder builder = new AlertDialog.Builder(AnotationUpdateFragment.this.getActivity());

			    builder.setMessage(processing_message)
			           .setCancelable(false).setTitle(LocalizedString.Get("Updating Annotations"))
			           .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			               public void onClick(DialogInterface dialog, int id) {
                                // Cancel only raises a flag, and the task keeps going until that
                                // flag is checked. onPostExecute still runs afterwards and
                                // refreshes the counts. On the task's own path, the task reference
                                // is also dropped here.
                                if (use_new_way) {
                                    mUpdatingAnnotationsTask.CancelAnnotationUpdateRequested(true);
                                    mUpdatingAnnotationsTask = null;
                                }
                                else {
                                    otAnnotationContextManager c = otAnnotationContextManager.Instance();
                                    if (c != null) {
                                        c.CancelAnnotationUpdateRequested(true);
                                    }
                                }
			               }
			           });
			    alert = builder.create();
			    alert.show();
                // A new task is made on each click because an AsyncTask can execute only once. The
                // alert is assigned before execute because progress callbacks write to it.
                mUpdatingAnnotationsTask = new UpdatingAnnotationsTask();
                mUpdatingAnnotationsTask.execute(0);
			}
		});

		mViewAffectedNotesButton  = (Button) mMainView.findViewById(R.id.view_affected_notes);
		mViewAffectedNotesButton.setText(LocalizedString.Get("View Affected Notes, etc."));
		mViewAffectedNotesButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Both list buttons build the same bundle and differ only in the Updater value;
				// tablets also add WindowID 2. onResume reads the counts again when this fragment
				// shows once more.
				Bundle b = new Bundle();
				b.putBoolean("popup",  inPopup());
				b.putLong("AnnotationTypeId", otManagedAnnotation.ANNOTATIONS_ALL_TYPE_ID);
				b.putString("Updater", "show_annotations_needing_updating");
				QuabeVioApplication app = (QuabeVioApplication)getActivity().getApplication();
				if (QuabeVioApplication.isTablet()) {
					b.putInt("WindowID", 2);
				}
				getContainer().push(AnnotationsFragment.class, b, AnotationUpdateFragment.this);
			}
		});

		mDeleteInvalidAnnotationsButton  = (Button) mMainView.findViewById(R.id.invalid_anotations);
		mDeleteInvalidAnnotationsButton.setText(LocalizedString.Get("Delete Invalid Annotations"));
		mDeleteInvalidAnnotationsButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// The plural text is the default, e.g. a count of 4 reads "delete all 4 notes,
				// etc."; exactly 1 switches to the singular sentence.
				String m = LocalizedString.Get("Do you want to delete all ") + mInvalidCount + LocalizedString.Get(" notes, etc. that were unrecoverable? This action cannot be undone.");

				if (mInvalidCount == 1) {
					m = LocalizedString.Get("Do you want to delete the annotation that was unrecoverable? This action cannot be undone.");
				}				
				AlertDialog.Builder builder = new AlertDialog.Builder(AnotationUpdateFragment.this.getActivity());
				
				builder.setMessage(m)
				       .setCancelable(false)
				       .setPositiveButton(LocalizedString.Get("Delete Them"), new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {

				        	   // The spinner is shown before the task starts, so it already exists
				        	   // when the task's onPostExecute cancels it.
				        	   progress_spinner = ProgressDialog.show(AnotationUpdateFragment.this.getActivity(), "", LocalizedString.Get("Deleting Invalid Annotations, Please wait ..."), true);
				        	   DeleteingInvalidAnnotationsTask d = new DeleteingInvalidAnnotationsTask();

				        	   d.execute(0); 
				               dialog.dismiss();
				           }
				       })
				       .setNegativeButton("Keep Them", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {

				                dialog.cancel();
				           }
				       });
				AlertDialog _alert = builder.create();
				_alert.show();
			}
		});

		mViewInvalidAnnotationsButton  = (Button) mMainView.findViewById(R.id.view_invalids);
		mViewInvalidAnnotationsButton.setText(LocalizedString.Get("View Invalid Annotations"));
		mViewInvalidAnnotationsButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putBoolean("popup",  inPopup());
				b.putLong("AnnotationTypeId", otManagedAnnotation.ANNOTATIONS_ALL_TYPE_ID);
				b.putString("Updater", "show_invalid");
				QuabeVioApplication app = (QuabeVioApplication)getActivity().getApplication();
				if (QuabeVioApplication.isTablet()) {
					b.putInt("WindowID", 2);
				}
				getContainer().push(AnnotationsFragment.class, b, AnotationUpdateFragment.this);
			}
		});

		// The local wrapper mirrors the inherited this.wrapper field. On tablets a toolbar layout
		// is first built around the main view; on phones the main view is wrapped directly.
		otFragmentViewWrapper wrapper;
		if (QuabeVioApplication.isTablet()) {

			setHomeButtonImage(getResources().getDrawable(R.drawable.all_annotations_icon));
			LinearLayout my_view = AddToolbarToThisLauout(mMainView, this);
			this.wrapper = new otFragmentViewWrapper(getActivity(), AnotationUpdateFragment.this);
			this.wrapper.addView(my_view);
			wrapper = this.wrapper;
		}
		else {
			this.wrapper = new otFragmentViewWrapper(getActivity(), AnotationUpdateFragment.this);
			this.wrapper.addView(mMainView);
			wrapper = this.wrapper;
		}
		return wrapper;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    DisplayMapping.Instance().handleOrientationLock(this.getActivity());

		// Set in onCreate, before onCreateView, so getInstance returns this fragment from the time
		// it is created.
		mInstance = this;
	}

	/**
	 * Called every time on appear
	 */
	public void onShow() {
		super.onShow();
			
		// Runs on each appearance (onResume calls it), so the counts reflect updates or deletes
		// made elsewhere, e.g. from the annotation list.
		mUpdatableCount = otAnnotationContextManager.Instance().QueryTotalAnnotationsNeedingUpdate(false);
		mInvalidCount   = otAnnotationContextManager.Instance().QueryTotalAnnotationsThatAreInvalid(false);

		// The null check skips this until onCreateView has found the buttons. This method only
		// hides buttons whose count is zero; showing them again happens in the tasks'
		// onPostExecute.
		if (mDeleteInvalidAnnotationsButton != null) {

			if (mInvalidCount == 0) {
				mDeleteInvalidAnnotationsButton.setVisibility(View.GONE);
				mViewInvalidAnnotationsButton.setVisibility(View.GONE);
			}

			if (mUpdatableCount == 0) {
				mUpdateAllButton.setVisibility(View.GONE);
				mViewAffectedNotesButton.setVisibility(View.GONE);
			}			
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	    DisplayMapping.Instance().handleOrientationLock(this.getActivity());
		onShow();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void reset() {}

	@Override
	public void styleWindowForActivity(Activity _act) {

		// Honeycomb and later get the Holo theme and no flag changes. Otherwise reader setting 191
		// chooses fullscreen or forced non-fullscreen, and the opposite flag is cleared first so
		// the two are never both set.
		if (DisplayMapping.Instance().isHoneycomb()) {
		    _act.setTheme(android.R.style.Theme_Holo);
		}
		else if (otReaderSettings.Instance().GetBoolForId(191)) {
			_act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			_act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else {
			_act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			_act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
	}

	@Override
	public void onBackPressed() {
		getContainer().pop(this);
	}

	@Override
	public RelativeLayout getOverrideToolBar() {
		return(null);
	}

	@Override
	public PopupFragmentOverlay getPopupOverlay() {
		return(null);
	}

	/**
	 * Runs the update off the UI thread and also acts as the IProgressStatus sink. It turns status
	 * and percent callbacks into publishProgress calls, which update the dialog on the UI thread.
	 */
	private class UpdatingAnnotationsTask extends AsyncTask<Integer, Integer, Long> implements IProgressStatus {

		otAnnotationContextManager  context;
		/**
		 * Dialog title prefix. It starts as "Annotations" and is replaced by the latest status
		 * line.
		 */
		String                      file                              = "Annotations";
		/**
		 * Last published percent, from 0 to 100. It is reused when only the status text changes.
		 */
		int                         value                             = 0;
		/**
		 * Checked by both loops in updateOutdatedAnnotations before each item; set from the UI
		 * thread through CancelAnnotationUpdateRequested.
		 */
		boolean                     mCancelAnnotationUpdateRequested  = false;

		@Override
		protected Long doInBackground(Integer... junk) {

			// If the manager is null, no update runs, but onPostExecute still refreshes the
			// screen.
			context = otAnnotationContextManager.Instance();

			if (context != null) {

                if (use_new_way) {
                    updateOutdatedAnnotations();
                }
                else {
                    // Clears any earlier cancel, registers this task to receive progress
                    // callbacks, then lets the manager run the whole update.
                    context.CancelAnnotationUpdateRequested(false);
                    context.SetUpdateableStatus(this);
                    context.updateOutdatedAnnotations();
                }
			}
			return 0L;
		}

		public void CancelAnnotationUpdateRequested(boolean value) {
			mCancelAnnotationUpdateRequested = value;
		}

        public void updateOutdatedAnnotations() {

			// Clears any cancel left over from before so the loops can start.
			mCancelAnnotationUpdateRequested = false;
        	// Make a list of the docs
        	otArray<otInt64>       invalidatedDocs  = context.GetDocIdsNeedingAnnotationValidation();
        	otSQLDataAccessor      accessor         = context.GetManagedDataContext().getAccessor();

        	if (invalidatedDocs != null && accessor != null) {

        		// Database-changed events are held for the whole run and released after the loop,
        		// whether or not it was cancelled.
        		accessor.HoldDatabaseChangedEvents(true);
        		UpdateProgress(0);
        		int len = invalidatedDocs.Length();
        		otAutoReleasePool MainPool = new otAutoReleasePool();
        		// The outer loop stops early on cancel. Each pass first reports the start percent
        		// of its document, e.g. with 4 documents each gets 25 and document 2 starts at 50.
        		for (int docIndex=0; (mCancelAnnotationUpdateRequested == false &&  docIndex < len); docIndex++) {

        			double percentPerDoc         = 100.0 / len;
        			double currentDocPercentDone = percentPerDoc * docIndex;
                	
        			UpdateProgress(currentDocPercentDone);

        			// A null id or library, or a document that cannot be found, is skipped but
        			// still counts toward progress.
        			otInt64  docid = invalidatedDocs.GetAt(docIndex);
        			if (docid != null) {

        				otLibrary library = otLibrary.Instance();
        				if (library != null) {

        					otDocument doc = library.GetDocumentFromDocId((int)docid.GetValue());
        					if (doc != null) {
                            	
        						otSQLArgs                      predicateArgs     = new otSQLArgs();
        						otString                       predicateString   = otAnnotationContextManager.GetUpdatableAnnotationsPredicateString();
                            	                        
        						// Arguments bind by position, so this order must match the
        						// placeholders in the predicate string; the build timestamp is
        						// supplied twice.
        						predicateArgs.addInt64(doc.GetDocId());
        						predicateArgs.addInt64(doc.GetPdbFile().GetBuildTimestamp());
        						predicateArgs.addInt64(doc.GetPdbFile().GetBuildTimestamp());
        						otFetchPredicate               predicate         = new otFetchPredicate(predicateString, predicateArgs);
        						otAnnotationFetchController    fetchController   = new otAnnotationFetchController(context);
						
        						fetchController.setPredicate(predicate);
						
        						otArray<otManagedAnnotation> results = fetchController.GetResultsAsAnnotationsForSection(0);

        						if (results != null) {

        							int len2 = results.Length();
        							// One pool per document, drained after every result, including
        							// null ones.
        							otAutoReleasePool annotationPool = new otAutoReleasePool();
        							for (int resIndex = 0; (mCancelAnnotationUpdateRequested == false && resIndex < len2) ; resIndex++) {

        								otManagedAnnotation annotation = (otManagedAnnotation)results.GetAt(resIndex);

        								if (annotation != null) {

        									otString title   = annotation.GetTitle();
        									otString nsTitle = new otString("Updating untitled annotation...");
        									otString typeName = new otString("Note");

        									// Type flags are tested in the order bookmark,
        									// highlight, ribbon, so the first set bit wins; with
        									// none set the name stays "Note".
        									if ( (annotation.GetAnnotationTypeId() & otManagedAnnotation.ANNOTATIONS_BOOKMARK_TYPE_ID) != 0) {
        										typeName.Strcpy("Bookmark\0".toCharArray());
        									}
        									else if ( (annotation.GetAnnotationTypeId() & otManagedAnnotation.ANNOTATIONS_HIGHLIGHT_TYPE_ID) != 0) {
        										typeName.Strcpy("Highlight\0".toCharArray());
        									}
        									else if ((annotation.GetAnnotationTypeId() & otManagedAnnotation.ANNOTATIONS_RIBBON_TYPE_ID) != 0) {
        										typeName.Strcpy("Book Ribbon\0".toCharArray());
        									}

        									// Without a title the status stays "Updating untitled
        									// annotation...". With a title it becomes the
        									// "Updating" prefix, then the type name and the title,
        									// separated by spaces.
        									if (title != null) {
        										nsTitle.Strcpy("Updating \0".toCharArray());
        										nsTitle.Append(" ");
        										nsTitle.Append(typeName);
        										nsTitle.Append(" ");
        										nsTitle.Append(title);
        									}
        									UpdateStatusLabel(nsTitle);

        									// Repairs this annotation's locations against the
        									// document through a new parser listener on each call.
        									FixAnnotationAssociatedWithDocument(annotation, doc);

        									percentPerDoc = 100.0 / len;
        									currentDocPercentDone = percentPerDoc * docIndex;

        									// Adds the share of this document done so far. E.g. 4
        									// documents, document 1, result 2 of 5: 25 + (2/5)*25
        									// = 35.
        									double thisDocPercentDone = ((resIndex + 1) / (double)len2) * percentPerDoc;
        									double totalPercentDone = currentDocPercentDone + thisDocPercentDone;

        									UpdateProgress(totalPercentDone);
        								}
        								annotationPool.Drain();
        							}
        						}
        					}				
        				}
        			}
        			MainPool.Drain();
        		}
        		// Reader setting 1266 is set to 0 and saved only when the loops ran to the end
        		// without a cancel. Notifications are switched off around the write and turned
        		// back on afterwards.
        		if (mCancelAnnotationUpdateRequested == false) {

        			otReaderSettings.Instance().SetSendNotifications(false);
        			otReaderSettings.Instance().PutDWordForId(1266, 0);
        			otReaderSettings.Instance().SaveSettings();
        			otReaderSettings.Instance().SetSendNotifications(true);
        		}
        		accessor.HoldDatabaseChangedEvents(false);
        	}
        }

        protected void  FixAnnotationAssociatedWithDocument(otManagedAnnotation annotation, otDocument doc) {
			
			AnotationUpdateParserListener aupl = new AnotationUpdateParserListener();

			aupl.FindLocations(annotation, doc);			
        }

		/**
		 * Runs on the UI thread. The title shows the current status text followed by the percent,
		 * and the message puts the percent in front of the shared text.
		 */
		protected void onProgressUpdate(Integer... progress)  {

			alert.setTitle(file + " " + progress[0] + "%");
			String mes = "Processing " + progress[0] + "%\n" + processing_message;
			alert.setMessage(mes);
			System.gc();
		}

		/**
		 * Rescans the indexes, then reads both counts again. If invalid annotations remain, their
		 * text replaces the "updated" text set just before.
		 */
		protected void onPostExecute(Long result)  {
			alert.cancel();
			otAnnotationContextManager.Instance().RescanAnnotationIndexes();

			// update button visible or not
			mUpdatableCount = otAnnotationContextManager.Instance().QueryTotalAnnotationsNeedingUpdate(false);
			if (mUpdatableCount == 0) {
				mUpdateAllButton.setVisibility(View.GONE);
				mViewAffectedNotesButton.setVisibility(View.GONE);
				String info  = LocalizedString.Get("Your notes have been updated.");
				mInfoTextLabel.setText(info);
			}
			else {
				mUpdateAllButton.setVisibility(View.VISIBLE);
				mViewAffectedNotesButton.setVisibility(View.VISIBLE);
			}

			// invalid annotations
			mInvalidCount = otAnnotationContextManager.Instance().QueryTotalAnnotationsThatAreInvalid(false);
			if (mInvalidCount > 0) {
				mDeleteInvalidAnnotationsButton.setVisibility(View.VISIBLE);
				mViewInvalidAnnotationsButton.setVisibility(View.VISIBLE);
				String info  = LocalizedString.Get("There are some Notes, etc. that were not able to be updated so they were marked as invalid. What would you like to do with these invalid Annotations?");
				mInfoTextLabel.setText(info);
			}
			else {
				mDeleteInvalidAnnotationsButton.setVisibility(View.GONE);
				mViewInvalidAnnotationsButton.setVisibility(View.GONE);
			}
		}

		@Override
		public void UpdateStatusLabel(otString vc) {

			// Stores the text and publishes the current percent again, so the title shows the new
			// line at once.
			file = vc.toString();
			publishProgress(value);			
		}

		@Override
		public void UpdateProgress(double percentDone) {

			// Fractional percents are truncated, e.g. 34.9 is shown as 34.
			value = (int)percentDone;
			System.gc();
			publishProgress(value);					
		}
	}


	/**
	 * Spinner-style progress dialog that the back key can cancel.
	 */
	public class StatusProgressDialog extends ProgressDialog {

		public
		StatusProgressDialog(Context c) {

			super(c);
			setCancelable(true);
			setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
	}

	/**
	 * Deletes invalid annotations in the background. onPostExecute closes the spinner, then hides
	 * the invalid buttons and changes the text only if the count has reached zero; otherwise the
	 * screen stays as it was.
	 */
	private class DeleteingInvalidAnnotationsTask extends AsyncTask<Integer, Integer, Long> {

		@Override
		protected Long doInBackground(Integer... job) {

			otAnnotationContextManager.Instance().DeleteInvalidAnnotations();
			return 0L;
		}

		protected void onProgressUpdate(Integer... progress) { }

		protected void onPostExecute(Long result)  {

			if (progress_spinner != null) {
				progress_spinner.cancel();
			}

			mInvalidCount = otAnnotationContextManager.Instance().QueryTotalAnnotationsThatAreInvalid(false);
			if (mInvalidCount == 0) {
				mDeleteInvalidAnnotationsButton.setVisibility(View.GONE);
				mViewInvalidAnnotationsButton.setVisibility(View.GONE);
				String info  = LocalizedString.Get("Your invalid Annotations have been deleted.");
				mInfoTextLabel.setText(info);
			}
		}
	}
}
