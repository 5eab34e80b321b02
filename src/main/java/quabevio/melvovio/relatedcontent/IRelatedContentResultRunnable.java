/*
 * Describes a Runnable that carries a related-content query result and the view it is posted to,
 * with a getter and setter for each.
 */
package quabevio.melvovio.relatedcontent;

import android.view.View;

import core.otRelatedContent.displayable.RCDisplayableGroup;

import unnamed.QueryResult2;

public abstract interface IRelatedContentResultRunnable extends Runnable {
	abstract QueryResult2 getResult();
	abstract View getPostView();
	abstract void setPostView(View v);
	abstract void setResult(QueryResult2 result);	
}
