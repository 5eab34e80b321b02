package core.otReader.textRendering;
import core.deprecated.otFramework.common.gui.widgets.ScrollingResetListener;
import core.otBook.bookDatabase.Database11;
import core.otBook.library.otDocument;
import core.otFoundation.datasource.otIDataSource;
import core.otFoundation.graphics.otColor;
import core.otFoundation.graphics.otDrawPrimitives;
import core.otFoundation.image.otImage;
import core.otFoundation.image.otImageManager;
import core.otFoundation.util.otString;
import core.otReader.css.otStyle;
import core.otReader.css.otStyleManager;
import core.otReader.workspaces.IContentTabRootObject;

/**
 * Lays out parsed book markup into the line buffer. mX is the pen position (in right-to-left mode
 * it starts at the right edge and moves left) and mY is the baseline. Every tag handler below
 * returns false at once while mRenderingTable is set.
 */
public class TextEngine extends ITextEngine implements ScrollingResetListener, IContentTabRootObject
{
    protected int		mX;
    protected int		mY;

    protected boolean		mIsTableImage = false; //currently rendering an image inside a table
    protected otDrawPrimitives	mDirectDrawPrimitives = null; //currently rendering onto a drawing primitive instead of the line buffer
    protected LineBufferInfo	mLineBufferInfo = new LineBufferInfo();	//info about the line buffer

    protected TableImage	mTable = null;				//keeps track of table image while rendering table
    protected boolean		mRenderingTable = false;		//true when directly rendering a table

    protected Database11	mpDB;

    protected boolean		mIsLightweight;

    protected boolean		mExcludeWordsFromCopy;

    protected int			mLineBufferWidth;
    protected int			mLineBufferHeight;

    protected int			mMaxHeightLineInNonBreakingSection;
    protected int					mMaxDescenderInNonBreakingSection;
    protected int					mMaxAscenderInNonBreakingSection;

    protected boolean	mTurnOffMarkForLineBreak;
    protected boolean	mTurnOnMarkForLineBreakAfterNextWord;

    protected boolean	mDoingTagStackInitialization;

    protected TextEngineDataParser	mpParser;
    protected otDocument	mpDoc;

    protected IOffscreenBufferManager mOffscreenBufferMgr;

    protected boolean mWordRenderedAfterLocationMarker;
    protected boolean mHasRenderedWordOnLine;

    protected otStyle mCurrentStyle;
    protected TagStack mTagStack;

    protected HyperlinkContext mCurrentHyperlink;
    protected boolean mRenderRightToLeft;
    protected int mOutlineIndentationLevel;

    protected otStyleManager	mStyleManager;

    protected otString			mWindowType;		//e.g. search_result, related_content_cell_view
    @Override
    public boolean ParagraphTag()
    {
        if( mRenderingTable ) return( false );

        MarkPositionOkForLineBreak( false );	//turn on a mark for line break if we've rendered text

        // The paragraph style is pushed and the default style merged in, so the margins and
        // padding below are measured with it. It is popped again before every return.
        otStyle defaultforp = mStyleManager.GetStyle( 0 );
        PushCurrentStyle();
        if( defaultforp != null )
                mCurrentStyle.AddThis( defaultforp );

        SetStyle( mCurrentStyle, false );

        // NewLine is called only when the line already holds something and the engine is not
        // lightweight or a word was rendered after the location marker. Any result but 4 returns
        // true with no paragraph setup. A result of 4 falls through and sets up the paragraph on
        // the current line.
        if( (! IsAtStartingEdge() ) && (!mIsLightweight || mWordRenderedAfterLocationMarker)
                && NewLine( true, false, true ) != 4 )
        {
                PopCurrentStyle();
                return( true );
        }
        else
        {
                //add padding for the end of the last line
                if( mLineBufferInfo.mLineInfo.mWordWrapPixelIndentSet )
                {
                        mLineBufferInfo.mLineInfo.mWordWrapPixelIndentSet = false;
                        mLineBufferInfo.mLineInfo.mWordWrapPixelIndent = 0;
                        AddPadding();
                }

                mLineBufferInfo.mLineInfo.mPixelIndentAmount = 0; //start fresh for the p
                // Whatever the margin and padding calls leave in mPixelIndentAmount becomes the
                // starting x when rendering left to right.
                AddTopMargin();
                AddPadding();
                AddMargins();
                if( mRenderRightToLeft == true )
                {
                        // Right to left, the pen starts at the right edge less padding and margin.
                        // For example, a width of 320, padding 4 and margin 10 give mX 306.
                        int rightPadding = GetRightPadding();
                        int rightMargin = GetRightMargin();
                        int lineWidth = mLineBufferWidth - rightPadding - rightMargin;
                        mX = lineWidth;
                }
                else
                {
                        mX = mLineBufferInfo.mLineInfo.mPixelIndentAmount;
                        Indent();
                }
        }

        PopCurrentStyle();

        // User notes are not looked for while the tag stack is being initialised. When notes are
        // shown here, the method returns true.
        if( !mDoingTagStackInitialization )
                if( CheckAndDisplayUserNotesAtRecordOffset( mpParser.GetRecord(), mpParser.GetOffset() ) )
                {
                        return( true );
                }

        return( false );
    }

        @Override
        public boolean ParagraphTag( int classID )
        {
                if( mRenderingTable ) return( false );

                MarkPositionOkForLineBreak( false );	//turn on a mark for line break if we've rendered text

                // The tag and style pushed here stay on their stacks on every return below, the
                // early ones included. EndParagraphTag pops both, but only while 99 is still on
                // top of the tag stack.
                mTagStack.PushTag( 99, mpParser.GetRecord(), mpParser.GetOffset() );
                PushCurrentStyle();

                if( !mDoingTagStackInitialization )
                        if( CheckAndDisplayUserNotesAtRecordOffset( mpParser.GetRecord(), mpParser.GetOffset() ) )
                        {
                                return( true );
                        }

                // Unlike ParagraphTag(), user notes are checked before the line break, and the
                // default and class styles are merged only once no break is pending.
                if( (! IsAtStartingEdge() ) && (!mIsLightweight || mWordRenderedAfterLocationMarker)
                        && NewLine( true, false, true ) != 4 )
                {
                        return( true );
                }

                otStyle defaultforp = mStyleManager.GetStyle( 0 );
                if( defaultforp != null )
                        mCurrentStyle.AddThis( defaultforp );

                if( classID > -1 )
                {
                        otString classList = new otString( mpDB.GetWord( classID, false ) );

                        int offset, oldoffset;
                        offset = oldoffset = 0;
                        offset = classList.IndexOf( offset, ' ' );
                        otString intermediate;
                        otStyle interstyle;
                        // classList is a space-separated list of class names. Each name N merges
                        // style ".N", then "p.N". For example, "note big" looks up .note, p.note,
                        // .big and p.big in that order. Two spaces in a row give an empty name,
                        // which is looked up as "." and "p.".
                        while( offset > -1 )
                        {
                                //add in class styles
                                intermediate = classList.CreateSubString( oldoffset, offset );
                                oldoffset = offset + 1;//skip the separating space
                                offset = oldoffset;
                                intermediate.InsertAt( 0, ".\0".toCharArray() );
                                interstyle = mStyleManager.GetStyle( intermediate );
                                if( interstyle != null )
                                        mCurrentStyle.AddThis( interstyle );

                                //add in generic p class styles for each class inhereted
                                intermediate.InsertAt( 0, "p\0".toCharArray() );
                                interstyle = mStyleManager.GetStyle( intermediate );
                                if( interstyle != null )
                                        mCurrentStyle.AddThis( interstyle );

                                offset = classList.IndexOf( offset, ' ' );
                        }
                                //add in class styles
                                intermediate = classList.CreateSubString( oldoffset, classList.Length() );
                                intermediate.InsertAt( 0, ".\0".toCharArray() );
                                interstyle = mStyleManager.GetStyle( intermediate );
                                if( interstyle != null )
                                        mCurrentStyle.AddThis( interstyle );

                                //add in generic p class styles for each class inhereted
                                intermediate.InsertAt( 0, "p\0".toCharArray() );
                                interstyle = mStyleManager.GetStyle( intermediate );
                                if( interstyle != null )
                                        mCurrentStyle.AddThis( interstyle );
                }

                SetStyle( mCurrentStyle, false );

                // Unlike ParagraphTag(), this adds no padding for the end of the last line and has
                // no right-to-left branch, so mX always starts at the indent.
                if( mLineBufferInfo.mLineInfo.mWordWrapPixelIndentSet )
                {
                        mLineBufferInfo.mLineInfo.mWordWrapPixelIndentSet = false;
                        mLineBufferInfo.mLineInfo.mWordWrapPixelIndent = 0;
                }

                mLineBufferInfo.mLineInfo.mPixelIndentAmount = 0; //start fresh for the p
                AddTopMargin();
                AddPadding();
                AddMargins();
                mX = mLineBufferInfo.mLineInfo.mPixelIndentAmount;
                Indent();

                return( false );
        }

        @Override
        public boolean EndParagraphTag()
        {
                if( mRenderingTable ) return( false );

                // This only closes a paragraph opened by ParagraphTag(int), which pushed tag 99.
                // Otherwise it does nothing.
                if( mTagStack.TopStyle() == 99 )
                {
                        mTagStack.PopTag( 599 );
                        // The bottom margin is added while the paragraph style is still current.
                        // Indent and padding then use the restored style.
                        AddBottomMargin();
                        PopCurrentStyle();
                        Indent();
                        AddPadding();
                }
                return( false );
        }

        @Override
        public boolean BrTag()
        {
                if( mRenderingTable ) return( false );

                // In these two window types, a br before any word on the line is ignored, so the
                // text never starts with blank lines.
                if( (mWindowType.Equals( "search_result\0".toCharArray() )) || mWindowType.Equals( "related_content_cell_view\0".toCharArray() ) )
                {
                        if( !mHasRenderedWordOnLine )
                        {
                                return( false );
                        }
                }

                MarkPositionOkForLineBreak( false );	//turn on a mark for line break if we've rendered text

                // A lightweight engine skips the break only when it is already at the starting
                // edge. Any other engine always tries it.
                if( !(mIsLightweight) || !IsAtStartingEdge() )
                {
                        if( NewLine( false, false ) != 4 )
                        {
                                return( true );
                        }
                }

                if( !mDoingTagStackInitialization )
                        if( CheckAndDisplayUserNotesAtRecordOffset( mpParser.GetRecord(), mpParser.GetOffset() ) )
                        {
                                return( true );
                        }

                return( false );
        }

    @Override
    public boolean HrTag( int ruleHeightInPixels, int ruleWidthPercent )
    {
        if( mRenderingTable
        ) return( false );

        int drawl_width = mLineBufferWidth;
        int rule_width = (drawl_width * ruleWidthPercent) / 100;

        if(ruleHeightInPixels > mMaxHeightLineInNonBreakingSection)
                mMaxHeightLineInNonBreakingSection = ruleHeightInPixels + 30;

        if(ruleHeightInPixels > mMaxAscenderInNonBreakingSection)
                mMaxAscenderInNonBreakingSection = ruleHeightInPixels + 30;

        otDrawPrimitives draw = GetLineBufferDrawPrimitives();	//draw into the line buffer

        // The rule takes up the whole buffer width. mX moves by drawl_width: before drawing when
        // right to left, after drawing when left to right.
        if(mRenderRightToLeft)
                mX -= drawl_width;

        int rule_assent = ruleHeightInPixels;

        // For example, with mY 100, a max line height of 20 and a rule of 2 rows, the top row is
        // drawn at y 89.
        int starting_rule_y = mY - (mMaxHeightLineInNonBreakingSection+rule_assent)/2; //remember Y is the base line, not the top or the bottom. To draw the rule we want to shift it up a bit

        // For example, a width of 320 at 50% gives a rule 160 pixels wide, running from x 80 to
        // 240. The rule ignores mX and is always centred on the full buffer width.
        int right_offset = (drawl_width - rule_width)/2; //centers the rule

        for( int row = 0; row < ruleHeightInPixels; row++ )
        {
                draw.DrawLine( right_offset, row+starting_rule_y,
                                right_offset + rule_width, row+starting_rule_y );
        }

                if( ! mRenderRightToLeft )
                mX += drawl_width;

        return( false );
    }

        @Override
        public boolean ImageTag( int titleRecId, int titleNumRecs, int imgRecId, int imgLength, int type )
        {
                boolean status;
                // Related content cells never draw images. The tag only breaks the line, and only
                // when a word has already been rendered on it.
                if( mWindowType.Equals( "related_content_cell_view\0".toCharArray() ) )//no images for related content
                {
                        MarkPositionOkForLineBreak( false );	//turn on a mark for line break if we've rendered text

                        if( !IsAtStartingEdge() )
                        {
                                if( mHasRenderedWordOnLine && NewLine( true, false, true ) != 4 )
                                {
                                        return( true );
                                }
                        }

                        status = false;
                }
                else if( mRenderingTable )
        {
                        status = false;
        }
        else
        {
                        boolean visible = true;
                        otStyle imgstyle;
                        imgstyle = mStyleManager.GetStyle( 16 );

                // When style 16 sets visibility, that setting decides. When it is unset, images
                // stay visible.
                if( imgstyle != null && imgstyle.GetParagraphStyle().IsSetVisible() )
                        {
                                if( imgstyle.GetParagraphStyle().Visible() == 1 )
                                        visible = true;
                                else
                                        visible = false;
                        }
                        if( !visible )
                        {
                                status = false;
                        }
                        else if( type != 0 )
                        {
                                status = false;
                        }
                        else
                        {
                                otImage thumnailImg;
                                Database11 pDB = GetDatabase();

                                otIDataSource pDataSource = pDB.GetDataSource();
                                int dataLen = 0;
                                byte[] data;

                                int recId;
                                int numRecs;

                                // If imgRecId is 0, the title records are read. Otherwise records
                                // imgRecId through imgRecId+imgLength-1 are read.
                                if( imgRecId == 0 )	//no full image, use the thumbnail
                                {
                                        recId = titleRecId;
                                        numRecs = titleNumRecs;
                                }
                                else
                                {
                                        recId = imgRecId;
                                        numRecs = imgLength;
                                }

                                // Record sizes are summed first so that all records can be read
                                // back to back into one buffer.
                                for( int i = 0; i < numRecs; i++ )
                                {
                                        dataLen += pDataSource.GetRecordSize( recId+i );
                                }

                                data = new byte[dataLen];
                                if( data == null )
                                        status = false;
                                else
                                {
                                        int offset = 0;

                                        for( int i = 0; i < numRecs; i++ )
                                        {
                                                pDataSource.ReadRecord( recId+i, data, offset );
                                                int recsize = pDataSource.GetRecordSize(recId+i);

                                                // When bit 0x4000 of the document's encryption flags
                                                // is set, each record is decrypted in place and the
                                                // next record starts where the value returned by
                                                // DecryptImage puts it, not after the raw record
                                                // size. dataLen passed below is still the raw total.
                                                if((mpDoc.GetEncryptionFlags() & 0x4000L) != 0L)
                                                        offset += otImage.DecryptImage(data,offset,recsize,mpDoc.GetDocId());
                                                else
                                                        offset += recsize;
                                        }

                                        switch( type )
                                        {
                                                case 1:
                                                        thumnailImg = otImage.CreateTextDecorationFromData( data, dataLen );
                                                        break;
                                        default:
                                                thumnailImg = otImage.CreateImageFromData( data, dataLen, false );
                                                break;
                                        }					

                                        if( thumnailImg == null )
                                                status = false;
                                        else
                                        {
                                                // A border and a hyperlink are added only when a
                                                // larger image exists.
                                                boolean link_img_to_larger_image = imgRecId > 0;
                                                //link to larger image never for related content 
                                                if( mWindowType.Equals( "related_content_cell_view\0".toCharArray() ) )
                                                        link_img_to_larger_image = false;

                                                status = RenderImage( thumnailImg, link_img_to_larger_image, link_img_to_larger_image, true, false );
                                                // RenderImage starts the hyperlink but leaves it
                                                // open. The record number is attached here before
                                                // EndHyperlink closes it.
                                                if( link_img_to_larger_image )
                                                {
                                                        if( mCurrentHyperlink != null )
                                                                mCurrentHyperlink.SetImageRecordNum( imgRecId, imgLength );

                                                        EndHyperlink();
                                                }
                                        }
                                }
                        }
                }

                return( status );
        }

    /**
     * This always returns false and draws nothing.
     */
    public boolean RenderTextDecoration( otImage img )
    {
        return( false );
    }

        @Override
        public boolean VideoTag( int a_VideoId, int titleRecId, int titleNumRecs )
        {
                boolean status;

                if( mRenderingTable )
                {
                        status = false;
                }
                else
                {
                        boolean visible = true;
                        otStyle imgstyle;
                        imgstyle = mStyleManager.GetStyle( 16 );

                        if( imgstyle != null && imgstyle.GetParagraphStyle().IsSetVisible() )
                        {
                                if( imgstyle.GetParagraphStyle().Visible() == 1 )
                                        visible = true;
                                else
                                        visible = false;
                        }

                        if( !visible )
                        {
                                status = false;
                        }
                        else
                        {
                                otImage thumnailImg;
                                Database11 pDB = GetDatabase();

                                otIDataSource pDataSource = pDB.GetDataSource();
                                int dataLen = 0;
                                byte[] data;

                                int recId;
                                int numRecs;

                                // The video thumbnail always comes from the title records and is
                                // never decrypted.
                                recId = titleRecId;
                                numRecs = titleNumRecs;

                                for( int i = 0; i < numRecs; i++ )
                                {
                                        dataLen += pDataSource.GetRecordSize( recId+i );
                                }

                                data = new byte[dataLen];
                                if( data == null )
                                        status = false;
                                else
                                {
                                        int offset = 0;

                                        for( int i = 0; i < numRecs; i++ )
                                        {
                                                pDataSource.ReadRecord( recId+i, data, offset );
                                                offset += pDataSource.GetRecordSize(recId+i);
                                        }

                                                thumnailImg =  otImage.CreateImageFromData( data, dataLen, false );

                                        if( thumnailImg == null )
                                                status = false;
                                        else
                                        {
                                                otDrawPrimitives draw = GetLineBufferDrawPrimitives();

                                                // The start is captured before RenderImage advances
                                                // mX, so the overlay is placed relative to where the
                                                // thumbnail begins.
                                                int FixedStartX = mX;
                                                int FixedStartY = mY;
                                                status = RenderImage( thumnailImg, false, true, true, false );

                                                int Src_imgWidth = thumnailImg.GetWidth();
                                                int Src_imgHeight = thumnailImg.GetHeight();

                                                // The thumbnail's drawn size is worked out again
                                                // here, because RenderImage does not return it.
                                                float lbh = mLineBufferHeight*.7f;
                                                float lbw = GetMaxScreenWidthLessMargins();
                                                int imgWidth = Src_imgWidth;
                                                int imgHeight = Src_imgHeight;
                                                if( imgWidth > lbw )
                                                {
                                                        imgWidth = (int)lbw;
                                                        float div = ((float) imgWidth)/Src_imgWidth;
                                                        imgHeight = (int)(((float) Src_imgHeight)*div);
                                                }
                                                if( imgHeight > lbh )
                                                {
                                                        imgHeight = (int)lbh;
                                                        float div = ((float) lbh)/Src_imgHeight;
                                                        imgWidth = (int)(((float) Src_imgWidth)*div);
                                                }

                                                otImage img = otImageManager.Instance().GetImageForId( 208 );

                                                //draw the video overlay centered on the thumbnail
                                                if(img != null)
                                                {
                                                        int i_width = img.GetWidth();
                                                        int i_height = img.GetHeight();
                                                        // The thumbnail extends upward from the baseline.
                                                        // The overlay centre is therefore x = start + w/2
                                                        // and y = baseline - h/2, each offset by half the
                                                        // overlay size.
                                                        draw.DrawImage( img, (imgWidth/2 + FixedStartX - i_width/2), 
                                                                FixedStartY-imgHeight + imgHeight/2 - i_height/2,
                                                                0,0,i_width,i_height, 60 );
                                                }
                                                //Now we know how wide the video thumbnail is, so ensure we can click on the whole thing
                                                if( mCurrentHyperlink != null )
                                                        mCurrentHyperlink.SetVideoHyperlink( 17, a_VideoId );

                                                EndHyperlink();	//set the hyperlink bounds
                                        }
                                }
                        }
                }

                return( status );
        }
        public boolean RenderImage(otImage thumnailImg, boolean render_border, boolean create_hyperlink, boolean ensure_fits_on_screen, boolean render_half_width)
        {
                boolean status;

                // With a null image, or while rendering straight onto draw primitives, nothing is
                // drawn and false is returned.
                if(( thumnailImg != null ) && (mDirectDrawPrimitives == null) )	//don't do this if we are direct rendering
                {
                        int Src_imgWidth = thumnailImg.GetWidth();
                        int Src_imgHeight = thumnailImg.GetHeight();

                        int drawl_width = mLineBufferWidth;
                        int left_edge = 0;

                        float lbh = mLineBufferHeight*0.7f;
                        float lbw = GetMaxScreenWidthLessMargins();
                        int imgWidth = Src_imgWidth;
                        int imgHeight = Src_imgHeight;

                        if( ensure_fits_on_screen )
                        {
                                if( imgWidth > lbw )
                                {
                                        imgWidth = ((int)lbw)-4;
                                        float div = ((float) imgWidth)/Src_imgWidth;
                                        imgHeight = (int)(((float) Src_imgHeight)*div);
                                }
                                // The height cap recomputes width from the source size, not from
                                // the width already cut above, so when both caps apply the height
                                // cap decides. For a 600x400 image with lbw 304 and lbh 175, the
                                // width cap gives 300x200 and the height cap then gives 262x175.
                                if( imgHeight > lbh )
                                {
                                        imgHeight = (int)lbh;
                                        float div = ((float) lbh)/Src_imgHeight;
                                        imgWidth = (int)(((float) Src_imgWidth)*div);
                                }
                        }

                        float scale = 1.0f;
                        // A table image keeps its border only when it was scaled down to 0.8 or
                        // less. The scale is recorded on mTable and passed to the table's owner
                        // hyperlink below.
                        if( ensure_fits_on_screen && mIsTableImage )
                        {
                                if( imgWidth == Src_imgWidth && imgHeight == Src_imgHeight )
                                // no need to resize
                                {
                                        render_border = false;
                                }
                                else
                                {
                                        scale = ((float)imgWidth) / ((float)Src_imgWidth);
                                        if( scale > .8f )
                                                render_border = false;	//no border when the image is only slightly scaled
                                        mTable.SetScale( scale );
                                }
                        }

                        int outline;

                        if( render_border )
                                outline = 2; //border is two pixels deep
                        else
                                outline = 0;

                        // For example, a 100x50 image with a border takes up 104x54.
                        int widthWithOutline = imgWidth + outline*2;
                        int heightWithOutline = imgHeight + outline*2;

                        // A wrap is tried when, left to right, the right edge would reach
                        // drawl_width or, right to left, the left edge would pass 0. The image is
                        // left undrawn and true is returned only when NewLine returns something
                        // other than 4; on 4 it is drawn on the current line anyway.
                        if( ( ( ( mRenderRightToLeft == false ) && ((mX + widthWithOutline) >= drawl_width) ) || (( mRenderRightToLeft == true ) && ( (mX - widthWithOutline) < left_edge)) )
                                && NewLine( true, false ) != 4 )
                        {
                                status = true;
                        }
                        else
                        {
                                int image_assent = heightWithOutline; //assent is positive Y, descent is negative Y
                                // image_y is the top of the image. This places the image's bottom
                                // edge outline pixels above the baseline, leaving room for the
                                // bottom border.
                                int image_y = mY - heightWithOutline + outline;

                                // Images within 100 pixels of the line buffer height are moved 100
                                // pixels down, their ascent is cut by 100, and the section
                                // descender is raised to at least 100. The image then hangs below
                                // the baseline instead of rising past the top of the buffer.
                                if(mDirectDrawPrimitives == null && heightWithOutline > mLineBufferHeight-100)
                                {
                                        //hack, if the box is too tall, extend by at least 100 pixels
                                        image_y += 100;
                                        image_assent -= 100;
                                        if(100 > mMaxDescenderInNonBreakingSection)
                                                mMaxDescenderInNonBreakingSection = 100;
                                }

                                if(heightWithOutline > mMaxHeightLineInNonBreakingSection)
                                {
                                        mMaxHeightLineInNonBreakingSection = heightWithOutline;
                                }

                                if(image_assent > mMaxAscenderInNonBreakingSection)
                                {
                                        mMaxAscenderInNonBreakingSection = image_assent;
                                }

                                if(heightWithOutline > mLineBufferHeight)
                                {
                                        //TODO: put out status saying that image bigger than page is unsupported
                                }

                                otDrawPrimitives draw = GetLineBufferDrawPrimitives();	//draw into the line buffer
                                int left_offset = 0;

                                if(widthWithOutline > mLineBufferWidth)
                                {
                                        imgWidth = mLineBufferWidth - outline*2;
                                        widthWithOutline = imgWidth + outline*2;
                                }

                                if( mRenderRightToLeft == true )
                                        mX -= widthWithOutline;

                                draw.DrawImage( thumnailImg, left_offset+mX+outline, image_y, imgWidth, imgHeight, 0, 0, Src_imgWidth, Src_imgHeight, 100 );

                                if( render_border )
                                {
                                        // The border is drawn in the hyperlink underline colour,
                                        // and the previous foreground colour is restored
                                        // afterwards.
                                        otColor saveColor = new otColor();
                                        saveColor.Copy(draw.GetForeColor());
                                        draw.SetForeColor(GetHyperlinkUnderlineColor());


                                        for(int line = 0; line < outline; line++)
                                        {
                                                int x1 = left_offset+mX+line;
                                                int x2 = left_offset+mX+widthWithOutline-line-1;
                                                int y1 = image_y+line-1;
                                                int y2 = image_y+imgHeight-line;

                                                draw.DrawLine(x1-line,y1,x2+line,y1); //top right to top left
                                                draw.DrawLine(x1,y1-line,x1,y2+line); //top left to bottom left

                                                draw.DrawLine(x1-line,y2,x2+line,y2); //bottom left to bottom right
                                                draw.DrawLine(x2,y1-line,x2,y2+line); //bottom right to top right
                                        }

                                        draw.SetForeColor(saveColor);
                                }

                                if( create_hyperlink )
                                {	
                                        StartHyperlink();

                                        if( mIsTableImage && (mTable.GetOwnerHyperlink() != null) )
                                                mTable.GetOwnerHyperlink().SetContainerImageScale( scale );

                                        //can't call EndHyperlink at this point since the calling method may modify the hyperlink
                                }

                                // Marking the "img" placeholder as excluded keeps it out of copied
                                // text. The flag is cleared again straight after.
                                mExcludeWordsFromCopy = true;
                                TrackWordInfo("img\0".toCharArray(), widthWithOutline, heightWithOutline, null);//make spacing heigth the same as the image for easy region selection
                                mExcludeWordsFromCopy = false;

                                if( ! mRenderRightToLeft )
                                        mX += widthWithOutline;

                                // The image counts as the word after which the line-break mark is
                                // turned back on.
                                if(mTurnOnMarkForLineBreakAfterNextWord)
                                {
                                        mTurnOffMarkForLineBreak = false;
                                        mTurnOnMarkForLineBreakAfterNextWord = false;
                                }

                                status = false;
                        }
                }
                else
                {
                        status = false;
                }
                return( status );
        }

        @Override
        public boolean StartListOrdered( int level )
        {
	        if( mRenderingTable ) return( false );

	        // The level is stored, and the style pushed here is popped by the matching end call.
	        mOutlineIndentationLevel = level;
	        PushCurrentStyle();

	        return( false );
        }

        @Override
        public boolean EndListOrdered( int level )
        {
	        if( mRenderingTable ) return( false );

	        mOutlineIndentationLevel = level;
	        PopCurrentStyle();

	        MarkPositionOkForLineBreak( false );	//turn on a mark for line break if we've rendered text

	        if( !IsAtStartingEdge() )
	        {
		        // The break is tried only when the line is not empty. On any result but 4, padding
		        // is added, and the start indent of the next line is reset to 0 unless the result
		        // is 1. Then true is returned.
		        int newLineDone = NewLine( false, false );
		        if( newLineDone != 4 )
		        {
			        AddPadding();

			        if( newLineDone != 1 )
			        {
				        mOffscreenBufferMgr.UpdatePixelIndentForStartOfLineAfterLastLine( 
						        mLineBufferInfo.mLineInfo.record, 
						        mLineBufferInfo.mLineInfo.offset,  
						        0 );
			        }
			        return( true );
		        }
	        }

	        // With no break pending, padding is added, the next line's indent is reset, and the
	        // pen goes to the start edge. Right to left, that is the last pixel of the buffer
	        // manager's width.
	        AddPadding();
	        mOffscreenBufferMgr.UpdatePixelIndentForStartOfLineAfterLastLine( 
			        mLineBufferInfo.mLineInfo.record, 
			        mLineBufferInfo.mLineInfo.offset,  
			        0 );

	        if( mRenderRightToLeft == true )
		        mX = mOffscreenBufferMgr.GetWidth()-1;
	        else
		        mX = mLineBufferInfo.mLineInfo.mPixelIndentAmount;

	        return( false );
        }

        @Override
        public boolean StartListFormatted( int level )
        {
	        if( mRenderingTable ) return( false );

	        mOutlineIndentationLevel = level;
	        PushCurrentStyle();

	        return( false );
        }

        @Override
        public boolean EndListFormatted( int level )
        {
	
	        if( mRenderingTable ) return( false );

	        mOutlineIndentationLevel = level;
	        PopCurrentStyle();

	        MarkPositionOkForLineBreak( false );	//turn on a mark for line break if we've rendered text

	        if( !IsAtStartingEdge() )
	        {
		        int newLineDone = NewLine( false, false );
		        if( newLineDone != 4 )
		        {
			        AddPadding();

			        if( newLineDone != 1 )
			        {
				        mOffscreenBufferMgr.UpdatePixelIndentForStartOfLineAfterLastLine( 
						        mLineBufferInfo.mLineInfo.record, 
						        mLineBufferInfo.mLineInfo.offset,  
						        0 );
			        }
			        return( true );
		        }
	        }

	        // Tag 33 is popped only on this path and is left in place when the method returns
	        // early above.
	        if( mTagStack.TopStyle() == 33 )
	        {
		        mTagStack.PopTag( 33 );
	        }

	        AddPadding();
	        mOffscreenBufferMgr.UpdatePixelIndentForStartOfLineAfterLastLine( 
			        mLineBufferInfo.mLineInfo.record, 
			        mLineBufferInfo.mLineInfo.offset,  
			        0 );

	        if( mRenderRightToLeft == true )
		        mX = mOffscreenBufferMgr.GetWidth()-1;
	        else
		        mX = mLineBufferInfo.mLineInfo.mPixelIndentAmount;

	        return( false );
        }
}
