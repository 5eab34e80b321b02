/*
 * Holds one CSS rule: a selector string and a store that maps property names to values, both as
 * TextString. Setting a property to a null, empty or blank value removes it instead of storing it.
 * ToOTString writes the selector, then one tab-indented "name: value;" line for each stored
 * property, all inside braces.
 */
package core.otFoundation.css;

import unnamed.KeyedStore;
import unnamed.MutableOTString;
import unnamed.OTBaseObject;
import unnamed.TextString;
import unnamed.TextUtils3;

public class otCSSRule extends OTBaseObject
{
  protected String mSelector;
  protected KeyedStore mProperties;
  /**
   * Default full size for SetFontSizeProperty(int): a size of 14 becomes "100.00%".
   */
  public static final int FULL_TEXT_SIZE = 14;

  public otCSSRule(String theSelector)
  {
    mSelector=theSelector;
    mProperties = new KeyedStore(TextString.class);
  }

  public otCSSRule(TextString theSelector)
  {
    this(theSelector.value);
  }

  public int GetNumberOfProperties()
  {
    return mProperties.map.size();
  }

  public TextString GetSelector()
  {
    return new TextString(mSelector);
  }

  public void SetFontSizeProperty(int theSize)
  {
    SetFontSizeProperty(theSize, FULL_TEXT_SIZE);
  }

  public void SetFontSizeProperty(int theSize, int theFullSize)
  {
    // Example: a size of 7 against a full size of 14 gives 7/14*100 = 50.0, which is formatted as
    // "50.00%".
    float percent = (float)theSize/(float)theFullSize*100.0f;
    TextString val = TextString.format("%1$.2f%%", percent);

    SetProperty(new TextString("font-size"), val);
  }

  public void SetProperty(String theProperty, String theValue)
  {
    SetProperty(theProperty, new TextString(theValue));
  }

  public void SetProperty(String theProperty, TextString theValue)
  {
    SetProperty(new TextString(theProperty), theValue);
  }

  public void SetProperty(TextString theProperty, String theValue)
  {
    SetProperty(theProperty, new TextString(theValue));
  }

  public void SetProperty(TextString theProperty, TextString theValue)
  {
    // The null check must run first, because the other two tests read theValue. Because of these
    // checks, setting a property to "" deletes it.
    if (theValue==null || theValue.value.length()==0 || TextUtils3.isBlankText(theValue))
      mProperties.removeKey(theProperty);
    else
      mProperties.putValue(theProperty, theValue);
  }

  @Override
  public TextString ToOTString()
  {
    MutableOTString myString = new MutableOTString();
    myString.appendString(mSelector);
    myString.appendString(" {\n");
    // Iterating the store yields its keys. Null keys and keys with no value are skipped, so they
    // never print.
    for (TextString otKey : (Iterable<TextString>) mProperties)
    {
      if (otKey==null)
        continue;

      TextString otValue = (TextString)(mProperties.getValue(otKey));
      if (otValue==null)
        continue;

      myString.appendString("\t");
      myString.appendOTString(otKey);
      myString.appendString(": ");
      myString.appendOTString(otValue);
      myString.appendString(";\n");
    }
    myString.appendString("}");
    return new TextString(myString);
  }

}
