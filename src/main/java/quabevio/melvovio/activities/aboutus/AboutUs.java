/*
 * A popup window that shows a StarField animation under a title message. display makes the popup
 * square, caps its size, sizes the star field to fit, shows the popup and starts the animation.
 * Touching outside the popup closes it, and dismiss stops the animation thread before closing.
 */
package quabevio.melvovio.activities.aboutus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import quabevio.melvovio.R;

public class AboutUs extends PopupWindow
{
  private Context mContext;
  private StarField star_field;
  private TextView mTitle;

  public AboutUs(Context context)
  {
    super(context);
    mContext = context;
    // Close the window when touched outside
    setTouchInterceptor(
    new View.OnTouchListener() 
    {
      public boolean onTouch(View v, MotionEvent event) 
      {
        // ACTION_OUTSIDE is only delivered because setOutsideTouchable(true) is set below.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) 
        {
          dismiss();
          return true;
        }
        return false;
      }
    }
    );
    LayoutInflater inflater = (LayoutInflater)mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
    View layout = inflater.inflate(R.layout.about_us, null);
    star_field = (StarField) layout.findViewById(R.id.star_field);
    mTitle = (TextView) layout.findViewById(R.id.the_title);
    layout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.button));
    setContentView(layout);
    setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
    setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
    setTouchable(true);
    setFocusable(true);
    setOutsideTouchable(true);
  }
  @Override
  public void dismiss() 
  {
    // Stopping first ends the star field's animation loop, so it doesn't keep posting redraws
    // after the popup closes.
    star_field.stop();
    super.dismiss();
  }
  public void display(int orientation,int x,int y, int width, int height, String message)
  {
    // Makes the popup square using the shorter side: 800x480 gives 480x480, and 1000x1200 gives
    // 1000x1000, which the cap below cuts to 600x600.
    if( width > height )
    {
    	width = height;
    }
    else if( height > width )
    {
    	height = width;
    }
    
    // cap the popup size
    if( width > 600 )
    {
    	width = 600;
    	height = 600;
    }
    
    setWidth(width);
    setHeight(height);
    mTitle.setText( message );

    // The star field is 10 px smaller in each direction, and set_size rebuilds all stars for that
    // size.
    star_field.set_size(width-10,height-10);
    showAtLocation(star_field, orientation, x, y);
    star_field.start();
  }
}
