package core.otReader.textRendering;
import core.deprecated.otFramework.common.gui.widgets.ScrollingResetListener;
import core.otBook.annotations.otAnnotationContextManager;
import core.otBook.annotations.otManagedAnnotation;
import core.otBook.bookDatabase.Database11;
import core.otBook.util.otBookLocation;
import core.otFoundation.datasource.otIDataSource;
import core.otFoundation.device.otDevice;
import core.otFoundation.file.otFileIO;
import core.otFoundation.file.otPathManager;
import core.otFoundation.font.otFontManager;
import core.otFoundation.graphics.otColor;
import core.otFoundation.graphics.otDrawPrimitives;
import core.otFoundation.image.otImage;
import core.otFoundation.image.otImageManager;
import core.otFoundation.object.otObject;
import core.otFoundation.types.otDword;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;
import core.otFoundation.util.otURL;
import core.otReader.css.otStyle;
import core.otReader.css.otStyleManager;
import core.otReader.readerSettings.otReaderSettings;
import core.otReader.util.otFileHandler;
import core.otReader.workbook.otWorkBook;
import core.otReader.workspaces.IContentTabRootObject;

/**
 * Renders parsed book content tag by tag into an offscreen line buffer. Start and end handlers
 * return true to stop rendering (out of lines, another page or section) and false to continue.
 * Most handlers do nothing while a table is being rendered.
 */
public class TextEngine extends ITextEngine implements IContentTabRootObject, ScrollingResetListener
{
	protected TextEngineDataParser mpParser;
	protected otBookLocation mCurrentRenderingLocation;
	protected otBookLocation mTempotBookLocation;
	protected otBookLocation mLastNotifiedLocation;
	protected Database11	mpDB;
	protected int mX;							// where the "pen" is currently located
	protected int mY;							// where the "pen" is currently located
	protected LineBufferInfo mLineBufferInfo = new LineBufferInfo();
	protected int mLineBufferWidth;
	protected int mPageTop;
	protected boolean mRenderingTable = false;
	protected boolean mInQuestionTag;
	protected boolean mInCheckMarkTag;
	protected boolean mInFillinTag;
	protected boolean mExcludeWordsFromCopy;
	protected otString mChapterNum;
	protected boolean mUnderlineHyperlink;
	protected otWorkBook mWorkBook;
	protected otString mWindowType;
	protected boolean mTurnOffMarkForLineBreak;
	protected boolean mTurnOnMarkForLineBreakAfterNextWord;
	protected boolean mDoingTagStackInitialization;

	protected otStyle mCurrentStyle;
	protected TagStack mTagStack;
	protected HyperlinkContext mCurrentHyperlink;
	protected int mMaxAscenderInNonBreakingSection;
	protected int mMaxHeightLineInNonBreakingSection;

	protected boolean mRenderRightToLeft;
	protected boolean mDontReverseRTLwords;
	public boolean mIsArabic;

	protected IOffscreenBufferManager mOffscreenBufferMgr;
	
	protected boolean mPageMode;
	protected int mPageBottom;
	protected boolean mPageScrollingMode;
	protected int mPageRec;
	protected int mPageOffset;
	
	protected otStyleManager mStyleManager;
	protected otString mAnswer;


	protected otReaderSettings mReaderSettings;
			
	protected boolean isBible;
	
	//
	// start the tag that corresponds to a specific font id
	//
	@Override
	public boolean StartFontTag( int iFontId )
	{
		// The font id decides direction and script style: 4, 6 and 2 are right-to-left, only 6
		// sets mIsArabic, 4 and 2 get ".hebrew", 5 and 3 get ".greek", and every other id,
		// including 6, gets ".roman".
		if ( !mRenderingTable )
		{
			PushCurrentStyle();
			// EndFontTag pops this with 522, the start id plus 500, the same pairing as 13 and 513
			// for the center tags.
			mTagStack.PushTag( 22, mpParser.GetRecord(), mpParser.GetOffset() );
			
			SetCurrentStyleFontForFontGroup( iFontId );
			
			if ( (iFontId == 4) || (iFontId == 6) || (iFontId == 2) )
			{
				mCurrentStyle.mRightToLeft = true;
				// mIsArabic is left unchanged for left-to-right fonts.
				mIsArabic = (iFontId == 6);
			}
			else
			{
				mCurrentStyle.mRightToLeft = false;
			}
			
			if( (iFontId == 4) || (iFontId == 2)  )
			{
				//adding hebrew style
				char[] hebrewValue = new char[] { '.','h','e','b','r','e','w',0 };
				otStyle hebrewStyle = mStyleManager.GetStyle( hebrewValue );
				mCurrentStyle.AddThis( hebrewStyle );
				SetStyle( mCurrentStyle , false );
			}
			else if ( (iFontId == 5) || (iFontId == 3) )
			{
				
				//adding greek style
				char[] greekValue = new char[] { '.','g','r','e','e','k',0 };
				otStyle greekStyle = mStyleManager.GetStyle( greekValue );
				mCurrentStyle.AddThis( greekStyle );
				
				SetStyle( mCurrentStyle , false );
			}
			else
			{
				//adding roman style
				char[] romanValue = new char[] { '.','r','o','m','a','n',0 };
				otStyle romanStyle = mStyleManager.GetStyle( romanValue );
				mCurrentStyle.AddThis( romanStyle );
				
				SetStyle( mCurrentStyle , false );
			}
		}
		
		return false;
	}
	
	//
	// end the tag that was previously started (the corresponding start method)
	//
	@Override
	public boolean EndFontTag( )
	{
		if ( !mRenderingTable )
		{
			PopCurrentStyle();
			
			// Direction comes back from the restored outer style, so text after the font tag
			// follows its enclosing direction.
			mRenderRightToLeft = mCurrentStyle.mRightToLeft;
			
			mTagStack.PopTag( 522 );
		}
		return false;
	}
	
	//
	// start a verse number
	//
	@Override
	public boolean StartVerseNumberTag( )
	{		
		boolean bRet = false;

		if ( !mRenderingTable )
		{
			// This flag is set even when the number is later skipped for a new paragraph or an
			// early stop.
			mLineBufferInfo.mLineInfo.renderedVerseNumberForCurrentVerse = true;
			// Engine id 20 marks a popup, and data source category 262144 marks search results;
			// neither gets verse hyperlinks.
			boolean isPopup = (GetEngineId() == 20L);
			int book = mCurrentRenderingLocation.GetBook();
			int chapter = mCurrentRenderingLocation.GetChapter();
			int verse = mCurrentRenderingLocation.GetVerse();

			// start a new paragraph for the verse when the setting is on
			if( verse != 1 && mReaderSettings.GetBoolForId(172) && isBible)
			{

				//but only if we are at the beginning of an empty line
				if( IsAtStartingEdge() )
					bRet = ParagraphTag();

			}

			// conditionally display verse numbers
			if( !bRet )
			{
				boolean isSearchResults = false;
				 
				otIDataSource ds = mpDB.GetDataSource();
				if( null != ds )
					isSearchResults = (ds.GetUserCategory01() == 262144 ); 
				 
			//double check location for verse
			if( book == 0 && chapter == 0 && verse == 0 )
			{
			
				GetLocationAtRecordOffset(mpParser.GetRecord(), mpParser.GetOffset(), mLastNotifiedLocation, mTempotBookLocation);
				book = mTempotBookLocation.GetBook();
				chapter = mTempotBookLocation.GetChapter();
				verse = mTempotBookLocation.GetVerse();
				mCurrentRenderingLocation.SetVerse(book, chapter, verse);
			}
			
			// chapters of 200 and above are shown as special text
			if( verse == 1 )
			{
				 mChapterNum.Clear();
				 // Chapters 200 and above use short special text instead of a number. Numeric
				 // chapters get a trailing space.
				 if( chapter >= 200 )
				 {
					 mChapterNum.Append(mCurrentRenderingLocation.VerseNumberToSpecialTextMapping_Short(chapter));
				 }
				 else
				 {
					 mChapterNum.AppendInt(chapter);
					 mChapterNum.Append(new char[]{' ', 0});
				 }
				 
				 // The drop cap has to start on an empty line.
				 if( !IsAtStartingEdge() )
				 {
					 int rtnValue = NewLine(true, false);
					 
					 if( rtnValue != 4 )
					 {
						 bRet = true;  // out of lines or another page or section
						 return( bRet );
					 }
				 }
				 DoChapterDropCap();
			}

			if (isBible && !isSearchResults
					&& (false == mReaderSettings.GetBoolForId(1233,false))) 
			{
				otAnnotationContextManager anMgr = otAnnotationContextManager.Instance();
				if (null != anMgr) {
					otArray<otManagedAnnotation> annotations = anMgr
							.GetAnnotationsForBCVLocation(
									otManagedAnnotation.ANNOTATIONS_NOTE_TYPE_ID,
									book, chapter, verse);
					
					bRet = DisplayUserNotes(annotations);
		        }
			}

		        if( isBible )
				{
                    // Highlights are added here only when overdraw highlights are unsupported;
                    // otherwise EndVerseNumberTag adds them. Exactly one of the two runs for a
                    // verse.
                    if( mCurrentRenderingLocation.GetBook() > 0 &&
			            !GetLineBufferDrawPrimitives().SupportsOverdrawHighlights() )
                    {
                        AddHighlightsForBCV( mCurrentRenderingLocation.GetBook(), mCurrentRenderingLocation.GetChapter(), mCurrentRenderingLocation.GetVerse());
					}
				}
				PushCurrentStyle();
				
				// No line break is marked inside the verse number. EndVerseNumberTag turns marking
				// back on after the next word.
				mTurnOffMarkForLineBreak = true;
				if ( mTurnOnMarkForLineBreakAfterNextWord )
					mTurnOnMarkForLineBreakAfterNextWord = false;
				
				char[] verseNumber = new char[] { 'V','e','r','s','e','N','u','m','b','e','r',0 };
				otStyle verseStyleFromCssFile = mStyleManager.GetStyle( verseNumber );
				if ( verseStyleFromCssFile != null )
				{
					mCurrentStyle.AddThis(verseStyleFromCssFile);
				}
				else
				{
					// These settings apply only when the CSS file has no VerseNumber style: script
					// 1, bold, and the verse number color.
					mCurrentStyle.GetCharStyle().SetScript( 1 );
					mCurrentStyle.GetCharStyle().SetBold( true );
					mCurrentStyle.GetCharStyle().Foreground().Copy( GetVerseNumberColor() );
				}
				mCurrentStyle.okToBlendColors = false;
				SetStyle( mCurrentStyle , false );
				
				mDontReverseRTLwords = true;
				
				// EndVerseNumberTag checks the same three conditions, so StartHyperlink and
				// EndHyperlink stay paired.
				if( isBible && !isPopup && !isSearchResults)
				{
					StartHyperlink();
					if( null != mCurrentHyperlink )
					{
						mCurrentHyperlink.SetVerseNumberHyperlink(mCurrentRenderingLocation.GetBook(), mCurrentRenderingLocation.GetChapter(), mCurrentRenderingLocation.GetVerse());
					}
					mUnderlineHyperlink = false;
				}
			}
		}
		return( bRet );
	}
	
	
	@Override
	public boolean EndVerseNumberTag( )
	{
		if ( !mRenderingTable )
		{
			// adjust if blackberry and a hebrew or greek font is active
			if( otDevice.Instance().IsBlackBerry() )
			{
				 if ( mCurrentStyle.GetCharStyle().GetFont().GetFace().Equals( otFontManager.Instance().GetDefaultGreekFont().GetFace() ) || mCurrentStyle.GetCharStyle().GetFont().GetFace().Equals( otFontManager.Instance().GetDefaultHebrewGlyphFont().GetFace() ) ||
					     mCurrentStyle.GetCharStyle().GetFont().GetFace().Equals( otFontManager.Instance().GetDefaultHebrewUnicodeFont().GetFace() ) )
				 {
					 Space(1, false);
				 }
			}
			
			char[] verseNumber = new char[] { 'V','e','r','s','e','N','u','m','b','e','r',0 };
			otStyle verseStyleFromCssFile = mStyleManager.GetStyle( verseNumber );
			if ( verseStyleFromCssFile != null )
			{
				// With a CSS verse style, the space is added before the style is popped, so it
				// takes the verse style's width.
				Space(1, false);
			}
			
			PopCurrentStyle();
			mTurnOnMarkForLineBreakAfterNextWord = true;
			mDontReverseRTLwords = false;
			
			boolean isSearchResults = false;
			
			otIDataSource ds = mpDB.GetDataSource();
			if( null != ds )
				isSearchResults = (ds.GetUserCategory01() == 262144 ); 
			
			boolean isPopup = (GetEngineId() == 20L);
			
			if( isBible && !isPopup && !isSearchResults )
			{
				EndHyperlink();
			}
			
			if( isBible )
			{
                if( mCurrentRenderingLocation.GetBook() > 0 &&
			        GetLineBufferDrawPrimitives().SupportsOverdrawHighlights() )
                {
                    AddHighlightsForBCV( mCurrentRenderingLocation.GetBook(), mCurrentRenderingLocation.GetChapter(), mCurrentRenderingLocation.GetVerse());
				}
			
			}
			
		}
		return( false );
	}
	
	
	//
	// start centered content
	//
	@Override
	public boolean StartCenterTag( )
	{
		boolean bRet = false;
		
		if ( !mRenderingTable )
		{
			PushCurrentStyle();
			
			MarkPositionOkForLineBreak(false);
			
			if( !IsAtStartingEdge() )
			{
				int rtnValue = NewLine(true, false);
				
				if( rtnValue != 4 )
				{
					return( true );  // out of lines or another page or section
				}
			}
			
			// User notes are not emitted while the tag stack is being rebuilt.
			if (!mDoingTagStackInitialization)
			{
			    if (CheckAndDisplayUserNotesAtRecordOffset(mpParser.GetRecord(), mpParser.GetOffset()))
			    {
			        return true;
			    }
			}
			
			// The "related_content_cell_view" window gets no centering and no tag push.
			// EndCenterTag applies the same test, so tag 13 and tag 513 stay paired.
			if( !mWindowType.Equals("related_content_cell_view\0".toCharArray()) )
			{
				mCurrentStyle.GetParagraphStyle().SetAlign( 1 ); 
				SetStyle( mCurrentStyle , false );
				mTagStack.PushTag( 13, mpParser.GetRecord(), mpParser.GetOffset() );
			}
		}
		return( bRet );
	}
	
	//
	// end the tag that was previously started (the corresponding start method)
	//
	@Override
	public boolean EndCenterTag( )
	{
		boolean bRet = false;
		
		if ( !mRenderingTable )
		{
			PopCurrentStyle();
			
			boolean tmpCenter = false;
			
			if( !mWindowType.Equals("related_content_cell_view\0".toCharArray()) )
			{
				mTagStack.PopTag( 513 );
				PopCurrentStyle();
				tmpCenter = mLineBufferInfo.mCenter;
				// Centering is forced only for the closing NewLine so the last centered line is
				// aligned. It is restored on both the stop and continue paths.
				mLineBufferInfo.mCenter = true;
			}
			MarkPositionOkForLineBreak(false);
			int rtnValue = NewLine(false, false);
			
			if( rtnValue != 4 )
			{
				mLineBufferInfo.mCenter = tmpCenter;
				return( true );  // out of lines or another page or section
			}
			mLineBufferInfo.mCenter = tmpCenter;
			if (!mDoingTagStackInitialization)
			{
				if( CheckAndDisplayUserNotesAtRecordOffset(mpParser.GetRecord(), mpParser.GetOffset()) )
				{
					return( true );
				}
			}
		}
		return( bRet );
	}
	
	
	//
	// start a form input element (fill-in, question or check box)
	//
	@Override
	public boolean StartInputTag( int form_element_type, int ordinal )
	{
		boolean bRet = false;
		if ( !mRenderingTable )
		{
			// Only the flag for the current element type stays set, and EndInputTag acts on it.
			mInQuestionTag = false;
			mInCheckMarkTag = false;
			mInFillinTag = false;
			
			PushCurrentStyle();
			
			// The workbook is opened lazily from "<downloaded documents>/<data source file
			// name>.odb" and only if that file exists. While it is missing, answers stay null,
			// boxes show unchecked, and every input tag tries again.
			if(mWorkBook == null)
			{
				//grab filename
				otString user_data_file_name = new otString();
			    
		        otString WorkBook_filePath = new otString();
		        otPathManager.Instance().GetDownloadedDocumentsPath(WorkBook_filePath);
		        
		        otURL WorkBookUrl = new otURL();
		        WorkBookUrl.SetFolder(WorkBook_filePath);
		        
	        	user_data_file_name.Strcpy( mpDB.GetDataSource().GetURL().GetFileName() );
	        	user_data_file_name.Append(new char[]{'.','o','d','b',0});
		        
		        WorkBookUrl.SetFileName( user_data_file_name );
		        
		        otFileIO fio = otFileIO.CreateInstance();
		        if (fio != null && fio.FileExists( WorkBookUrl.GetPathAndFileName()))
		        	mWorkBook = new otWorkBook( WorkBookUrl, GetDocId());

			}
			
			if( form_element_type == 10)
			{
				mInFillinTag = true;
				mAnswer = null;
				if(mWorkBook != null)
					mAnswer = new otString(mWorkBook.GetFillInAnswer( ordinal ));
				
				StartHyperlink();
				if( null != mCurrentHyperlink )
					mCurrentHyperlink.SetFillinQuestionHyperlink( ordinal );
			}	
			else if( form_element_type == 4)
			{
				mInQuestionTag = true;
				mAnswer = null;
				if(mWorkBook != null)
					mAnswer = new otString(mWorkBook.GetAnswer( ordinal ));
					
				StartHyperlink();
				if( null != mCurrentHyperlink )
					mCurrentHyperlink.SetQuestionHyperlink( ordinal );
				
				otString questionValue = new otString( new char[] { '.','q','u','e','s','t','i','o','n',0 } );
				otStyle questionStyle = mStyleManager.GetStyle( questionValue );
				if ( questionStyle != null )
				{
					mCurrentStyle.AddThis( questionStyle );
					SetStyle( mCurrentStyle , false );
				}
			}	
			else if( form_element_type == 1)
			{
				mInCheckMarkTag = true;
				
				boolean checked = false;
				if( mWorkBook != null )
					checked = mWorkBook.IsCheckBoxChecked( ordinal );
			
				otDrawPrimitives mDP = GetLineBufferDrawPrimitives();
				
				int boxHeight = 0;
				int boxWidth = 0;
				
				int lineBufferWidth = mLineBufferWidth;
				int lineBufferLeft = 0;
				
				otImage boxImage = null;
				
				// Image 163 is the checked box and 164 the unchecked one. Without an image, a
				// square is drawn whose side is the string height + 4, e.g. 18 for a 14 px string.
				if( checked )
					boxImage = otImageManager.Instance().GetImageForId( 163 );
				else
					boxImage = otImageManager.Instance().GetImageForId( 164 );
				
				if( null != boxImage )
				{
					boxWidth = boxImage.GetWidth();
					boxHeight = boxImage.GetHeight();
				}
				else
				{
					boxHeight = mDP.GetRenderingStringHeight() + 4;
					boxWidth = boxHeight;
				}
				
				// The width test differs by direction. Left-to-right checks the right edge at
				// mLineBufferWidth; right-to-left checks the left edge at 0.
				boolean mOutOfSpaceOnThisLine = (!mRenderRightToLeft && (mX + boxWidth >= lineBufferWidth )) || 
												( mRenderRightToLeft && (mX - boxWidth <  lineBufferLeft));
				
				if ( mOutOfSpaceOnThisLine )
				{
					int rtnValue = NewLine(true, false);
					
					if( rtnValue != 4 )
					{
						return( true );  // out of lines or another page or section
					}
				}
				
				// save some other info in the line buffer info
				if ( boxHeight > mMaxHeightLineInNonBreakingSection )
				{
					mMaxHeightLineInNonBreakingSection = boxHeight;
				}
				
				if ( boxHeight > mMaxAscenderInNonBreakingSection )
				{
					mMaxAscenderInNonBreakingSection = boxHeight;
					
				}

				StartHyperlink();
				if( null != mCurrentHyperlink )
					mCurrentHyperlink.SetCheckBoxHyperlink( ordinal );
				
				// the check box is not part of the copyable text
				mExcludeWordsFromCopy = true;
				// The check box's hyperlink is opened and closed here, so EndInputTag only marks a
				// line break for it.
				TrackWordInfo("input\0".toCharArray(), boxWidth, boxHeight, null);
				mExcludeWordsFromCopy = false;
			
				if( null != boxImage )
					mDP.DrawImage(boxImage, mX, mY - boxHeight);
				else
				{
					mDP.DrawRect(mX, mY - boxHeight, boxWidth, boxHeight);
				
					if( checked )
					{
						otColor oldColor = new otColor(0,0,0);
						oldColor.Copy(mDP.GetForeColor());
						otColor checkColor = new otColor(50,150,50);
						mDP.SetForeColor(checkColor);
				
						mDP.DrawCheck(mX + 2, mY - boxHeight, boxWidth, boxHeight);
						mDP.SetForeColor(oldColor);
					}
				}
				
				// 4 px gap after the box.
				mX += boxWidth + 4;
				EndHyperlink();
			}
		}
		return( bRet );
	}
	
	
	//
	// end the tag that was previously started
	//
	@Override
	public boolean EndInputTag( )
	{
		boolean bRet = false;
		
		if ( !mRenderingTable )
		{
			PopCurrentStyle();

			// A question's answer goes on its own line. A fill-in answer follows inline.
			if(mInQuestionTag)
			{
				MarkPositionOkForLineBreak(false);
				if ( NewLine(false, false) != 4 )
					return( true ); // out of lines or another page
			}	
			
			if(mInQuestionTag || mInFillinTag)
			{
				if(mAnswer != null)
				{
					
					otString questionValue = new otString( new char[] { '.','a','n','s','w','e','r',0 } );
					otStyle answerStyle = mStyleManager.GetStyle( questionValue );
					if ( answerStyle != null )
					{
						// The answer style is pushed only when it exists and popped under the same
						// test.
						PushCurrentStyle();
						mCurrentStyle.AddThis( answerStyle );
						SetStyle( mCurrentStyle , false );
					}
					
					RenderText(mAnswer);
					
					if( answerStyle != null )
						PopCurrentStyle();
					
					// Cleared so the answer is rendered only once.
					mAnswer = null;
				}
				
				EndHyperlink();
				
				if(mInQuestionTag)
					mInQuestionTag = false;	
				if(mInFillinTag)
					mInFillinTag = false;
			}
			if(mInCheckMarkTag)
			{
				MarkPositionOkForLineBreak(true);
				mInCheckMarkTag = false;
			}
		}

		return( bRet );
		 
	}
	
	public void HandleCheckBoxHyperlink( int id )
	{	
		if(mWorkBook != null)
		{
			// Exclusive groups act like radio buttons. Clicking a checked box does nothing, and
			// checking one clears the rest of its group. Other boxes just toggle.
			if ( mWorkBook.IsCheckBoxExclusivlyGrouped( id ))
			{
				if ( !mWorkBook.IsCheckBoxChecked( id ))
				{
					otMutableArray<otObject> groupArray = new otMutableArray<otObject>();

					mWorkBook.GetCheckBoxExclusiveGroup( groupArray, id );
					
					int len = groupArray.Length();
					for (int i = 0; i < len; i++)
					{
						otDword objectBoxId = (otDword)groupArray.GetAt(i);
						if ( objectBoxId.GetValue() != id )
						{
							mWorkBook.SetCheckBox( objectBoxId.GetValue(), false);
						}
					}
					mWorkBook.SetCheckBox(id, true);
				}
				// else if already checked then ignore
			}
			
			else
				mWorkBook.SetCheckBox( id, !mWorkBook.IsCheckBoxChecked( id ) );
		}
		
		// Set even when there is no workbook.
		SetDirtyFlag(true);
	}
	
	
	//
	// start a URL hyperlink
	//
	@Override
	public boolean StartHyperlinkURLTag( int formType,  int fileId)
	{
		// This has no mRenderingTable check, so URL links also start inside tables.
		StartHyperlink();
		
		if( null != mCurrentHyperlink )
		{
			mCurrentHyperlink.SetURLHyperlink( fileId, formType );
		}

		//turn on underline just for url links
		mUnderlineHyperlink = true;

		return false;
	}

	
	
	//
	// end the tag that was previously started
	//
	@Override
	public boolean EndHyperlinkURLTag( )
	{
		EndHyperlink();
	  	return false;
	}
	
	public void HandleURLHyperlink( int fileId)
	{
		otFileHandler fHandler = otFileHandler.Instance();
		// fileId is a word id; the URL text is read from the book database.
		otString url = otString.StringWithWChars( mpDB.GetWord(fileId,false));
		
		fHandler.OpenURL(url);
	}

	
	public void HandleVideoHyperlink( HyperlinkContext context)
	{
		otFileHandler fHandler = otFileHandler.Instance();
		
		
		otString url = otString.StringWithWChars( mpDB.GetWord(context.GetWordId(),false));
		
		fHandler.OpenVideo( url, context, this );
	}
	
	//
	// start a page
	//
	@Override
	public boolean StartPageTag( int iAttribute, int iValue )
	{
		boolean bRet = false;
		
		if ( !mRenderingTable )
		{
			// not already at starting edge, do a new line
			if( !IsAtStartingEdge() )
			{
				int rtnValue = NewLine(true, false);
				
				if( rtnValue != 4 )
				{
					return( true );  // out of lines or another page or section
				}
			}

			// In non-scrolling mode, a break that stops rendering ends the pass before any page
			// state changes.
			if( !mPageScrollingMode && BrTag() )
			{
				return( true );
			}
			
			mLineBufferInfo.mLineInfo.isFirstLineOfPage = true;
			
			if(iAttribute == 1)
			{
				 mLineBufferInfo.mLineInfo.pageAlignment = iValue;
				 // Only alignments 2 and 3 switch to page mode. mPageTop is set to -1 until
				 // EndPageTag resets it to 0. Other values only record the alignment.
				 switch(iValue) 
				 {
				 case 2:
		        	 mPageMode = true;
		        	 mPageTop = -1;
					 break;
					 
		         case 3:
	        	 	 mPageMode = true;
	        	 	 mPageTop = -1;
					 break;
				 }
			}
			
		}
		return( bRet );
	}
	
	
	
	@Override
	public boolean EndPageTag( )
	{   
		// Stays true unless the final line was laid out (4) and no break stopped rendering.
		boolean bRet = true;
		
		if ( !mRenderingTable )
		{
			// mark a line break position
			MarkPositionOkForLineBreak(false);
		
			LineInfo linfo = mOffscreenBufferMgr.GetLineAt(0);
			
			if ( linfo != null )
			{
			    // The page bottom is measured only when the first buffered line changes, so later
			    // passes over the same page keep the first measurement.
			    if ( mPageRec != linfo.record || mPageOffset != linfo.offset )
			    {
			        mPageRec = linfo.record;
			        mPageOffset = linfo.offset;
			        mPageBottom = mOffscreenBufferMgr.GetRenderedHeight();
			        
			    }//else already done once before
			}

			mPageTop = 0;
		
			int i = 4;
			
			if( IsAtStartingEdge() )
			{
				int rec = mpParser.GetRecord();
				int offset = mpParser.GetOffset();

				boolean lineFound = false;
				LineInfo line = null;
				LineInfo prevLine = null;
				
				int len = mOffscreenBufferMgr.GetNumberOfLines();
				for( int c = 0; c < len; c ++ )
				{
					line = mOffscreenBufferMgr.GetLineAt(c);

					// The last page line is the one just before the first line at or after the
					// parser position. If that is the first buffered line, nothing is marked. If
					// no such line exists, the last buffered line is marked.
					if( line != null && ((line.record > rec) || (line.record == rec && line.offset >= offset) ) )
					{
						// the line before the current position ends the page
						if( prevLine != null )
						{
							prevLine.mIsLastLineOfPage = true;
						}
						lineFound = true;
						break;
					}
					prevLine = line;
				}
				
				if( !lineFound && mOffscreenBufferMgr.GetNumberOfLines() > 0 )
				{

					line = mOffscreenBufferMgr.GetLineAt(	mOffscreenBufferMgr.GetNumberOfLines() - 1 );

					line.mIsLastLineOfPage = true;
				}
			}
			else
			{
				i = NewLine(false, true);
			}
			mLineBufferInfo.mLineInfo.pageAlignment = 1; // restore it now that we are done with it.
			if( mPageScrollingMode || !BrTag() )
			{
				if( i == 4 )
				{
					bRet = false;
				}
			}
			
		}
		else
		{
			bRet = false;
		}
		return( bRet );
	}
}
