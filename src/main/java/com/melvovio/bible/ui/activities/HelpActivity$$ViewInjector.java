/*
 * Binds HelpActivity's views. inject looks up each id in source through the finder and throws
 * IllegalStateException when a view is absent. It then casts each view to its field's type and
 * assigns it, and wires clicks on one more view to sendSupportEmail. reset clears the four view
 * fields, but the click listener stays on its view.
 */
package com.melvovio.bible.ui.activities;

import android.view.View;

import butterknife.Views;

public class HelpActivity$$ViewInjector
{
  /**
   * Every binding here is required; the first missing view stops inject, so fields later in the
   * sequence stay unassigned.
   */
  public static void inject(Views.Finder finder, final com.melvovio.bible.ui.activities.HelpActivity target, Object source)
  {
    View view;
    view = finder.findById(source, 2131624156);
    if (view == null)
    {
      throw new IllegalStateException("Required view with id '2131624156' for field 'edit1' was not found. If this field binding is optional add '@Optional'.");
    }
    target.edit1 = (android.widget.EditText) view;
    view = finder.findById(source, 2131624158);
    if (view == null)
    {
      throw new IllegalStateException("Required view with id '2131624158' for field 'edit2' was not found. If this field binding is optional add '@Optional'.");
    }
    target.edit2 = (android.widget.EditText) view;
    view = finder.findById(source, 2131624160);
    if (view == null)
    {
      throw new IllegalStateException("Required view with id '2131624160' for field 'edit3' was not found. If this field binding is optional add '@Optional'.");
    }
    target.edit3 = (android.widget.EditText) view;
    view = finder.findById(source, 2131624147);
    if (view == null)
    {
      throw new IllegalStateException("Required view with id '2131624147' for field 'mToolbar' was not found. If this field binding is optional add '@Optional'.");
    }
    target.mToolbar = (android.support.v7.widget.Toolbar) view;
    view = finder.findById(source, 2131624155);
    if (view == null)
    {
      throw new IllegalStateException("Required view with id '2131624155' for method 'sendSupportEmail' was not found. If this method binding is optional add '@Optional'.");
    }
    // The anonymous listener keeps a reference to target, so each click calls back into that same
    // activity instance.
    view.setOnClickListener(
      new android.view.View.OnClickListener()
      {
        @Override public void onClick(
          android.view.View p0)
        {
          target.sendSupportEmail();
        }
      });
  }

  public static void reset(com.melvovio.bible.ui.activities.HelpActivity target)
  {
    target.edit1 = null;
    target.edit2 = null;
    target.edit3 = null;
    target.mToolbar = null;
  }
}
