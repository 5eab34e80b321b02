/*
 * Holds what is needed to show a fragment: its class, argument bundle and instance, plus either
 * the hosting activity or a window id and parent fragment. Apart from the animation resource ids,
 * each field is set only by a constructor and read afterwards.
 */
package quabevio.melvovio.util;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.melvovio.bible.BaseActivity;

import unnamed.StringHelper;

public class FragmentData {
	private final Class _class;
	private final Bundle _extras;
	private final Fragment _fragment;
	private int _window_id = -1;
	private BaseActivity _activity;
    private Fragment _parent = null;

    /**
     * Both animation ids stay 0 until their setters are called.
     */
    private int enterAnimResId;
    private int exitAnimResId;

    /**
     * Leaves the window id at -1 and the parent null.
     */
    public FragmentData(Class fragment_class, Bundle payload, Fragment fragment, BaseActivity activity) {
		_class = fragment_class;
		_extras = payload;
		_fragment = fragment;
		_activity = activity;
	}
	
	/**
	 * Leaves the activity null, so getFragmentActivity returns null for entries built this way.
	 */
	public FragmentData(int windowid, Class fragment_class, Bundle payload, Fragment fragment, 	Fragment fragment_parent) {
		_window_id = windowid;
		_class = fragment_class;
		_extras = payload;
		_fragment = fragment;
        _parent = fragment_parent;
	}
	
	@Override public void finalize() {
	}

    public int getEnterAnimResId() {
        return enterAnimResId;
    }

    public int getExitAnimResId() {
        return exitAnimResId;
    }

    public BaseActivity getFragmentActivity(){
		return _activity;
	}

    public Fragment getParent() {
        return _parent;
    }

    public Bundle getbundle() {
		return _extras;
	}
	
	public Class getclass() {
		return _class;
	}
	
	public Fragment getfragment() {
		return _fragment;
	}

	public int getwindow() {
		return _window_id;
	}
    public void setEnterAnimResId(int enterAnimResId) {
        this.enterAnimResId = enterAnimResId;
    }

    public void setExitAnimResId(int exitAnimResId) {
        this.exitAnimResId = exitAnimResId;
    }
    /**
     * Builds a debug line of window id, fragment, parent and extras, writing "null" for each
     * missing object; the fragment's text is appended directly after the id.
     */
    @Override public String toString() {
    String result;
    if(_fragment==null) {
    	result = "window="+_window_id;
        result = StringHelper.concatStrings(result, " , fragment= null");
    }
    else
    {
    	result = "window="+_window_id;
    	String frag_string = this._fragment.toString();
    	result = new StringBuilder(result).append(frag_string).toString();
    }
    result = StringHelper.concatStrings(result, " , parent=");
    if(_parent==null){
    	result = StringHelper.concatStrings(result, "null");
    }
    else
    {
    	String parent_frag_string = this._parent.toString();
    	result = new StringBuilder(result).append(parent_frag_string).toString();
    }
    if(_extras==null) {
        result = StringHelper.concatStrings(result, " , extras = null");
        return result;
    }
    else
        return new StringBuilder().append(result).append(" , extras = ").append(_extras.toString()).toString();
    }

}
