/*
 * Holds a query result and the view it belongs to behind get and set accessors. Because run() does
 * nothing, callers use it only to carry data through setResult/getResult and
 * setPostView/getPostView.
 */
package quabevio.melvovio.relatedcontent;

import android.view.View;

import core.otRelatedContent.displayable.RCDisplayableGroup;

import unnamed.QueryResult2;

public class RelatedContentResultRunnable implements IRelatedContentResultRunnable
{
    public QueryResult2 mResult = null;
    public View mView = null;

    public RelatedContentResultRunnable(View view)
    {
        mView = view;
    }

    @Override
    public void run() {}

    @Override
    public void setPostView(View view)
    {
        mView = view;
    }

    @Override
    public View getPostView()
    {
        return mView;
    }

    @Override
    public void setResult(QueryResult2 result)
    {
        mResult = result;
    }

    @Override
    public QueryResult2 getResult()
    {
        return mResult;
    }
}
