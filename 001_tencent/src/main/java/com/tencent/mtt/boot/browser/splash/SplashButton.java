/*
 * An image button that paints a colored shape behind its image, another above it, and a faint
 * white tint while pressed. The shape code picks a circle, a rounded rectangle or a plain
 * rectangle, and any other code draws no shape. Touch down, up and cancel trigger a redraw so the
 * pressed tint appears and disappears with the finger.
 */
package com.tencent.mtt.boot.browser.splash;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.tencent.mtt.x86.R;

public class SplashButton extends ImageView{
						
	/**
	 * 1 is a circle, 2 a rectangle rounded by cornerRadius, 3 a plain rectangle; the default 0
	 * draws nothing.
	 */
	int shape = 0;
	int cornerRadius = 0;
	
	Paint paint = null;
	RectF rect = null;
	
	int fillColor = 0;
	int overlayColor=0;		
	/**
	 * ARGB with alpha 0x19, about 10% opaque white.
	 */
	int pressedColor = 0x19ffffff;
	
	public SplashButton (Context ctx) {
		this(ctx,null,0);
	}	
	
	public SplashButton (Context ctx,AttributeSet attrs) {
		this(ctx,attrs,0);
	}
	
	public SplashButton (Context ctx,AttributeSet attrs,int defStyle) {
		
		super(ctx,attrs,defStyle);
		
		initView(ctx);
	}
	
	private void initView(Context ctx) {

		paint = new Paint();
		paint.setAntiAlias(true);
		
		cornerRadius = getResources().getDimensionPixelOffset(R.dimen.splash_button_radius);  
				
		setPadding(0,0,0,0);
	}
	
	public void setShape(int shape){
		this.shape = shape;
	}
	
	public void setFillColor(int color) {
		this.fillColor = color; 
	}
	
	public void setOverlayColor(int color) {
		this.overlayColor = color; 
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {		 
		boolean handled = super.onTouchEvent(ev);
		
		int action = ev.getAction();
		
		// These actions change the pressed state, so the view redraws to add or drop the pressed
		// tint.
		if(action==MotionEvent.ACTION_DOWN || action==MotionEvent.ACTION_UP || action==MotionEvent.ACTION_CANCEL) {
			postInvalidate();
		}
		
		return handled;
	}
	
	@Override
	protected void onDraw(Canvas canvas){				
       
		Paint paint = this.paint;
		
		// A color of 0 means unset, so a fully transparent fill is never painted.
		if(fillColor!=0) {
			paint.setColor(fillColor); 		
			drawShape(canvas,paint);   
		}
		
		// Layering order is fill below the image, then overlay and pressed tint above it.
		super.onDraw(canvas);   
		
		if(overlayColor!=0) {
			paint.setColor(overlayColor);
			drawShape(canvas,paint);  
		}
		
		if(pressedColor!=0 && isPressed()) {			
			paint.setColor(pressedColor);
			drawShape(canvas,paint);   
		}
	}
	
	void drawShape(Canvas canvas,Paint paint) {
	
		int width = getWidth();
		int height = getHeight();
		
		if(shape==1) {
			// The radius is half the width, so the circle is sized by width and centered in the
			// view.
			canvas.drawCircle(width/2, height/2,width/2, paint); 
		}
		else if(shape==2){    
     
	        // The rectangle is allocated once and reused on later draws.
	        if(rect==null) {
	        	rect = new RectF();
	        }
	        
	        rect.set(0,0,width,height);	          
	            
			canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
		}
		else if(shape==3) {
	                   
	        if(rect==null) {
	        	rect = new RectF();
	        }

	        rect.set(0,0,width,height);	          
	        
	        canvas.drawRect(rect,paint);			
		}
	}
}
