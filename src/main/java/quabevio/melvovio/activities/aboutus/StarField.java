/*
 * Draws an animated field of stars flying toward the viewer while the whole field rotates. A
 * background thread changes the rotation angle every speed ms and posts a redraw. onDraw paints
 * the view black and lets each Star advance one step, project itself and draw. set_size (through
 * init) must run before the first draw, since the star array is only created there. start and stop
 * control the thread through the volatile field me, which the loop checks on every pass.
 */
package quabevio.melvovio.activities.aboutus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class StarField extends View implements Runnable
{
    /**
     * A point in 3D space: x and y are offsets from the centre, and z is its depth. Type 0 draws a
     * text label and any other type draws a cross.
     */
    private class Star
    {
    	Paint paint = new Paint();
    	String team_member;
    	int type;

        Star(int width, int height, int depth, int type, String name )
        {
        	team_member=name;
            this.type=type;
        	H=width/2;
        	V=height/2;
        	// Coordinates are centred on the origin: for width 500, H is 250 and x falls in
        	// -250..249.
        	x=(int)(Math.random()*width)-H;
        	y=(int)(Math.random()*height)-V;
        	if (x==0&&y==0) x=10; // in case they are both 0
        	z=(int)(Math.random()*depth);
        }
        public void Draw(Canvas g, double rot)
        {
            int h,v,d;
            // Each frame moves the star 2 closer. Past -63 it wraps to 100, which keeps z+64 at 1
            // or more so the division below never hits zero.
            z-=2;
            if (z<-63) z=100;
            // Perspective projection: at z=0 the offset is unchanged, at z=100 it shrinks to
            // 64/164 (about 0.39), and at z=-60 it grows sixteenfold.
            h=x*64/(z+64);
            v=y*64/(z+64);
            double X=h*Math.cos(rot)-v*Math.sin(rot);
            double Y=h*Math.sin(rot)+v*Math.cos(rot);
            h=(int)X+H;
            v=(int)Y+V;
            // A star projected outside the range is sent back to depth 100 for the next frame.
            if (h<0||h>H*2) z=100; // resets star to back
            if (v<0||v>H*2) z=100;
            GrayMe();
            if (type==0)
            {
            	d=(100-z)/50;
            	g.drawText(team_member, h,v,paint);
            } else
            {
            	// Cross arm length grows as the star nears: 0 at z=100, 3 at z=10, 5 at z=-60.
            	// Stars nearer than 50 also get a diagonal cross at half that size.
            	d=(100-z)/30; 
            	g.drawLine(h-d, v, h+d, v, paint);
            	g.drawLine(h, v-d, h, v+d, paint);
            	if (z<50)
            	{
            		d/=2;
            		g.drawLine(h-d, v-d, h+d, v+d, paint);
            		g.drawLine(h+d, v-d, h-d, v+d, paint);
            	}
            }
        }
        
        public void GrayMe()
        {
        	// Farther stars are darker: gray above 50, light gray above 25, white otherwise.
        	if( z > 50 )
        	{
        		paint.setColor(Color.GRAY);
        	}
        	else if( z > 25 )
        	{
        		paint.setColor(Color.LTGRAY);
        	}
        	else
        	{
        		paint.setColor(Color.WHITE);
        	}
        }
        
        int x;
        int y;
        int z;
        int H;
        int V;
    }
    
    private int Width = 500;
    private int Height = 500;
    private volatile Thread me = null;
    private boolean suspend = false;
    private Paint paint = new Paint();
    private int team_members = 3;
    private int speed;          // delay between frames in ms
    private int stars;          // number of stars in the field
    private int type;
    private volatile double rot;         // rotation angle
    /**
     * dx is the angle added per frame and ddx is how much dx changes per frame.
     */
    private double dx,ddx;       // rotation increment
    private double max,defddx;
    private Star pol[];
    
    public StarField(Context context)
    { 
        super(context); 
    } 

    public StarField(Context context, AttributeSet attrs)
    { 
        super(context, attrs); 
    } 
    
    public StarField(Context context, AttributeSet attrs, int defStyle)
    { 
        super(context, attrs, defStyle); 
    } 
    
    public void init()
    {
        rot=0;
        dx=0;
        ddx=0;
        speed=50;
        stars=30;
        type=1;
        rot=0;
        dx=0;
        max=0.1;
        defddx=0.005;
    	// The array holds the plain stars first, then the labelled stars at the end; onDraw walks
    	// both ranges.
    	pol = new Star[stars + team_members];
        for(int i=0;i<stars;i++) 
        {
        	pol[i]=new Star(Width,Height,100,1,null);
        }
        pol[stars + 0]  = new Star(Width,Height,100,0,"Alex");
        pol[stars + 1]  = new Star(Width,Height,100,0,"Jordan");
        pol[stars + 2]  = new Star(Width,Height,100,0,"Morgan");
    }
    
    @Override
    protected void onDraw(Canvas canvas) 
    {        
    	paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setColor(Color.BLACK);
		
		Rect rect = new Rect(0, 0, Width, Height);
		canvas.drawRect( rect, paint );
		
        for( int i=0;i<stars;i++ )
        {
        	pol[i].Draw(canvas,rot);
        }
        for( int i=stars;i<stars + team_members;i++ )
        {
        	pol[i].Draw(canvas,rot);
        }
    }
    public void set_size(int width,int height)
    {
        Width=width;
        Height=height;
        init();
    }
    /**
     * Forces a redraw.
     */
    synchronized void refresh() 
    {
        invalidate();
    }
    
    public void start()
    {
        if (me==null)
        {
            me = new Thread(this);
            me.start();
        }
    }
    
    public void stop() 
    {
    	if (me!=null)
        {
    		// The interrupt only cuts the current sleep short. Setting me to null is what ends the
    		// loop, because run checks that me is still its own thread.
    		me.interrupt();
            me=null;
        }
    }
    
    @SuppressWarnings("deprecation")
	public void run() 
    {
        while (me==Thread.currentThread())
        {
            // dx changes by ddx every step, and ddx flips sign once dx passes ±max. Starting at dx
            // 0 with ddx 0.005, dx first exceeds 0.1 after about 21 steps, so the spin speeds up
            // and slows down in turn.
            rot+=dx;
            dx+=ddx;
            if (dx>max) ddx=-defddx;
            if (dx<-max) ddx=defddx;
            try
            {
                Thread.sleep(speed);
            } catch (InterruptedException e) {}
            // postInvalidate is used because this runs off the UI thread.
            postInvalidate();
        }
    }        
    
    public void Toggle()
    {
        // Pauses or resumes the animation thread, tracked by suspend. It does nothing when no
        // thread is running.
        if (me!=null)
        {
            if(suspend)
            {
            	me.resume();
            }
            else
            {
            	me.suspend();
            }
            suspend=!suspend;
        }
    }
    
    public void Show(String theString, String theValue)
    {
        // Prints the name and value pair to standard output, writing "null" when the value is
        // null.
        if (theValue==null)
        {
        	System.out.println(theString+" : "+"null");
        }
        else
        {
        	System.out.println(theString+" : "+theValue);
        }
    }
}
