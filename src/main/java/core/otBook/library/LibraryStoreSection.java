/*
 * Represents a store section entry in the library list, holding a display name, a command string,
 * and optionally a parsed store command, image URL, secondary title and numeric store id. Values
 * come from the constructor and setters, or from Parse, which reads child XML tags until it
 * reaches an end tag. Rendering draws the name vertically centered and falls back to a smaller
 * font when the name is too wide. Every string field is reference-counted and released in
 * _dealloc.
 */
package core.otBook.library;

import core.otFoundation.device.otDevice;
import core.otFoundation.font.otFontManager;
import core.otFoundation.graphics.otColor;
import core.otFoundation.graphics.otDrawPrimitives;
import core.otFoundation.util.otString;
import core.otFoundation.xml.otXmlParser;
import core.otFoundation.xml.otXmlTag;
import core.otReader.readerSettings.otReaderSettings;

public class LibraryStoreSection extends LibraryItem 
{
		protected otString mDisplayName;
		protected otString mCommand;
		protected otLibraryAtomLinkExecution mStoreCommand;
		protected otString mImageUrl;
		protected otString mSecondaryTitle;	
		protected int mStoreId;
		
		/**
		 * The trailing NUL is kept so the array can be compared with wstrcmp in IsKindOfClass.
		 */
		public static char[] ClassName() { return "LibraryStoreSection\0".toCharArray(); }
		
		public char[] GetClassName() { return ClassName(); }

		public boolean IsKindOfClass(otString className)
		{
			return (className!=null && otString.wstrcmp(className.GetWCHARPtr(), ClassName())==0)?true:super.IsKindOfClass(className);
		}	
		
		/**
		 * Each field's count is decremented, and the object is deallocated only when the count
		 * reaches zero, but the field is cleared either way.
		 */
		public void _dealloc()
		{	
			if (mDisplayName!=null)
			{
				mDisplayName.mRetainCount--;
				if (mDisplayName.mRetainCount<=0)
				{
					mDisplayName._dealloc();mDisplayName=null;
				}
			}			
			mDisplayName=null;
			if (mCommand!=null)
			{
				mCommand.mRetainCount--;
				if (mCommand.mRetainCount<=0)
				{
					mCommand._dealloc();mCommand=null;
				}
			}
			mCommand=null;
			// While the store command's thread is still running, its count is not decremented and
			// the field keeps its reference.
			if (mStoreCommand!=null &&
					!mStoreCommand.ThreadRunning()
					)
			{
				if (mStoreCommand!=null)
				{
					mStoreCommand.mRetainCount--;
					if (mStoreCommand.mRetainCount<=0)
					{
						mStoreCommand._dealloc();
						mStoreCommand=null;
					}
				}
				mStoreCommand=null;			
			}
			if (mImageUrl!=null)
			{
				mImageUrl.mRetainCount--;
				if (mImageUrl.mRetainCount<=0)
				{
					mImageUrl._dealloc();mImageUrl=null;
				}
			}
			mImageUrl=null;
			if (mSecondaryTitle!=null)
			{
				mSecondaryTitle.mRetainCount--;
				if (mSecondaryTitle.mRetainCount<=0)
				{
					mSecondaryTitle._dealloc();mSecondaryTitle=null;
				}
			}
			mSecondaryTitle=null;		
			super._dealloc();
		}	
				
		public LibraryStoreSection(char[] name, char[] command)
		{
			// Display name and command are always allocated so the setters can Strcpy into them;
			// the other fields stay null until Parse meets their tags.
			mDisplayName=new otString();
			mCommand=new otString();
			SetDisplayName(name);
			SetCommand(command);
			mStoreCommand=null;
			mImageUrl=null;
			mSecondaryTitle=null;
			mStoreId=0;
		}
		
		public LibraryStoreSection()
		{
			mDisplayName=new otString();
			mCommand=new otString();
			mStoreCommand=null;
			mImageUrl=null;
			mSecondaryTitle=null;
			mStoreId=0;			
		}
		
		/**
		 * Touch devices get taller rows, 60 instead of 32, so a finger can hit them.
		 */
		public int GetMinCellHeightForList() 
		{
			int result = 32;
			if (otDevice.Instance().IsTouchSensitive())
			{
				result = 60;
			}
			return result; 
		};
		public otString GetDisplayName() { return mDisplayName; }
		public void SetDisplayName(otString name)
		{
			mDisplayName.Strcpy(name);
		}
		public void SetDisplayName(char[] name)
		{
			mDisplayName.Strcpy(name);
		}
		public otString GetCommand() { return mCommand; }
		public void SetCommand(otString cmd)
		{
			mCommand.Strcpy(cmd);
		}
		public void SetCommand(char[] cmd)
		{
			mCommand.Strcpy(cmd);
		}
		public boolean HasChildren() { return true; }
		public boolean IsStoreSection() { return true; }
		public void RenderToListView(otDrawPrimitives draw, int x, int y, int width, int height, boolean isSelected, boolean drawBackground, boolean usePopupColors)
		{
			// The arrow is drawn last so it sits on top of the text and the touch-only border.
			RenderToThumbnailView(draw, x, y, width, height, isSelected, drawBackground);
			if (otDevice.Instance().IsTouchSensitive())
			{
				RenderBorder(draw, x, y, width, height, isSelected);
			}
			draw.DrawArrow(x, y, width, height);
		}
		public void RenderToThumbnailView(otDrawPrimitives draw, int x, int y, int width, int height, boolean isSelected, boolean drawBackground)
		{
			if (drawBackground)
			{
				RenderBackground(draw, x, y, width, height, isSelected);
			}
			draw.SetFont(otFontManager.Instance().GetDefaultFont());			
			otColor foreColor = otReaderSettings.Instance().GetColors().black;
			draw.SetForeColor(foreColor);
			otString name = GetDisplayName();
			draw.SetStringForRendering(name);
			int w = draw.GetRenderingStringWidth();
			int h = draw.GetRenderingStringHeight();
			// The name is shrunk only once: if it is still wider with the small font, it is drawn
			// anyway.
			if (w>width)
			{
				draw.SetFont(otFontManager.Instance().GetDefaultSmallFont());
				draw.SetStringForRendering(name);
				w = draw.GetRenderingStringWidth();
				h = draw.GetRenderingStringHeight();						
			}
			int refX = x + 2;
			// Centers the text vertically; for example y=10, height=60 and text height 20 give
			// refY=10+30-10=30.
			int refY = y+height/2-h/2;
			draw.DrawRenderingString(refX,refY);
			draw.SetForeColor(otReaderSettings.Instance().GetColors().mediumGray);			
		}
		public otLibraryAtomLinkExecution GetStoreCommand()	{ return mStoreCommand; }
		public otString GetSecondaryTitle(){ return mSecondaryTitle; }	
		public int GetStoreId() { return mStoreId; }
		/**
		 * Reads sibling tags until an end tag or a nonzero parser error. Tags with other names get
		 * no handling, and the method returns 0 even when the parser reported an error.
		 */
		public int Parse(otXmlTag tag, otXmlParser parser)
		{	
			int error = parser.GetNextTag(tag);
			while (error==0 && !tag.IsEndTag())
			{
				if (tag.GetTagName().EqualsIgnoreCase("title\0".toCharArray()))
				{
					parser.GetContentUpToEndTag(tag,mDisplayName);	
				}
				else if (tag.GetTagName().EqualsIgnoreCase("secondarytitle\0".toCharArray()))
				{
					// Secondary title, image URL and store command are created lazily on the first
					// matching tag, so they stay null when the tag is absent.
					if (mSecondaryTitle==null)
					{
						mSecondaryTitle=new otString();
					}
					parser.GetContentUpToEndTag(tag,mSecondaryTitle);						
				}
				else if (tag.GetTagName().EqualsIgnoreCase("img\0".toCharArray()))
				{
					if (mImageUrl==null)
					{
						mImageUrl = new otString();
					}
					parser.GetContentUpToEndTag(tag,mImageUrl);	
				}
				else if (tag.GetTagName().EqualsIgnoreCase("command\0".toCharArray()))
				{
					if (mStoreCommand==null)
					{
						mStoreCommand = new otLibraryAtomLinkExecution();
					}
					// Nested command content is handed to the link execution object's own Parse.
					mStoreCommand.Parse(tag, parser);	
				}
				else if (tag.GetTagName().EqualsIgnoreCase("storeid\0".toCharArray()))
				{
					// A temporary string holds the text only until it is converted to the numeric
					// id, then it is released.
					otString temp = new otString();
					parser.GetContentUpToEndTag(tag,temp);
					mStoreId = temp.ToDWord();
					if (temp!=null)
					{
						temp.mRetainCount--;
						if (temp.mRetainCount<=0)
						{
							temp._dealloc();
						}
					}
				}					
				error = parser.GetNextTag(tag);
			}		
			return 0;
		}
}
