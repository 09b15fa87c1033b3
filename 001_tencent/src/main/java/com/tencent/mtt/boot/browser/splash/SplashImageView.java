/*
 * Splash view that draws its info's bitmap at the top-left corner and reports itself ready only
 * when that bitmap exists and is not recycled.
 */
package com.tencent.mtt.boot.browser.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class SplashImageView extends SplashBaseView {
		
	Paint paint = new Paint();
	
	public SplashImageView(Context ctx) {
		
		super(ctx); 
	}
	
	@Override
	public boolean prepare() {
		
		return info!=null && info.image!=null && !info.image.isRecycled();
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		
		// Children are drawn first, so the bitmap covers them.
		super.dispatchDraw(canvas);
		
		Bitmap image = info.image;		
		
		if(image!=null && !image.isRecycled()) {
		
			canvas.drawBitmap(image, 0, 0, paint);  
		}
	}
}
