/*
 * Gives text engines a common base that is both a GUI component and a parser listener. Its scroll,
 * hyperlink and navigation methods do nothing here: the boolean ones return false, GetDocId
 * returns 0, and the two location changers have empty bodies, so a subclass overrides only what it
 * supports. Because the class is abstract, it need not supply the IParserListener methods itself.
 */
package core.otReader.textRendering;

import core.deprecated.otFramework.common.gui.widgets.otComponent;
import core.otBook.bookDatabase.parser.IParserListener;

public abstract class ITextEngine extends otComponent implements IParserListener
{
  /**
   * Both name methods build a new char array on each call that ends in a NUL character, so the
   * array is one slot longer than the visible name.
   */
  public static char[] ClassName(){return "ITextEngine\0".toCharArray();}
  public char[] GetClassName(){return "ITextEngine\0".toCharArray();}


  //================================================================================================
  // scrolling
  //================================================================================================
  public boolean ScrollUpByPage() {return false;}
  public boolean ScrollDownByPage() {return false;}

  public boolean ScrollUpByLine() {return false;}
  public boolean ScrollDownByLine() {return false;}

  //================================================================================================
  // hyperlinks
  //================================================================================================
  public boolean ExecuteSelectedHyperlink() {return false;}
  public boolean ScrollToPrevHyperlink() {return false;}
  public boolean ScrollToNextHyperlink() {return false;}

 
  //================================================================================================
  // methods used to navigate
  //================================================================================================
  public void ChangeLocationAbsolute(int absRecord, int offset) {};
  public void ChangeLocationRelative(int relRecord, int offset, int sectionUsage) {};

  public long GetDocId() {return 0;}
}
