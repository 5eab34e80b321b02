/*
 * Collects CSS rules in the order they are added and also indexes them by selector. ToOTString
 * prints every added rule, while GetRuleWithSelector returns the most recently added rule for a
 * selector. Adding a rule whose selector already maps to a rule with properties logs a warning
 * that shows both rules.
 */
package core.otFoundation.css;

import core.otFoundation.logging.otLogger;

import java.util.ArrayList;

import unnamed.KeyedStore;
import unnamed.MutableOTString;
import unnamed.ItemList;
import unnamed.OTBaseObject;
import unnamed.TextString;

public class otStylesheet extends OTBaseObject
{
  protected ItemList mRules;
  protected KeyedStore mRuleDict;

  public otStylesheet()
  {
    mRules = new ItemList(otCSSRule.class);

    mRuleDict = new KeyedStore(otCSSRule.class);
  }

  public void AddRule(otCSSRule theRule)
  {
    // The list keeps every rule, including one that replaces an earlier rule's selector, so both
    // still print.
    mRules.add(theRule);

    otCSSRule oldRule = (otCSSRule)mRuleDict.getValue(theRule.GetSelector());
    // An earlier rule with no properties is replaced without a warning.
    if (oldRule!=null && oldRule.GetNumberOfProperties()>0)
    {
      otLogger.Instance().LogWarning("Replacing CSS rule: "+oldRule.ToOTString().value);
      otLogger.Instance().LogWarning("With rule: "+theRule.ToOTString().value);
    }
    mRuleDict.putValue(theRule.GetSelector(),theRule);
  }

  public otCSSRule GetRuleWithSelector(String theSelector)
  {
    return GetRuleWithSelector(new TextString(theSelector));
  }

  public otCSSRule GetRuleWithSelector(TextString theSelector)
  {
    return(otCSSRule)mRuleDict.getValue(theSelector);
  }

  public static TextString GetBodySelector()
  {
    return new TextString("body article");
  }

  public static TextString GetFontSelector()
  {
    return new TextString("body");
  }

  @Override
  public TextString ToOTString()
  {
    MutableOTString myString = new MutableOTString();

    ArrayList rules = mRules.items;
    int size = rules.size();

    // Each rule is followed by a blank line.
    for (int i = 0; i < size; i++)
    {
      otCSSRule otRule = (otCSSRule) rules.get(i);
      myString.appendOTString(otRule.ToOTString());
      myString.appendString("\n\n");
    }
    return new TextString(myString);
  }

}
