/*
 * Empty subclass of the platform Activity that adds no behavior.
 */
package com.melvovio.test;

import android.app.Activity;

public class TestActivity extends Activity {

}
