/*
 * Shows a caller-supplied view as a floating system overlay through WindowManager, sized 300 by
 * 450 unless the setters change it. Size, view and outside mode must be set before show(), because
 * show calls init to rebuild the layout parameters each time. close removes the view and then
 * notifies the dismiss listener, and updateWindow reapplies the stored parameters to an already
 * added view.
 */
package com.telmevia.window;

import android.content.Context;
import android.os.Binder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class LBWindow {
	Context context;
	View view;
	WindowManager windowManager;
	WindowManager.LayoutParams layoutParams;
	LBDissmissListener listener;
	
	int width = 300;
	int height = 450;
	private boolean outside = false;
	
	public LBWindow(Context context){
		this.context = context;
	}
	
	public void setView(View view){
		this.view = view;
	}
	
	public void setWidth(int width){
		this.width = width;
	}
	
	public void setHeight(int height){
		this.height = height;
	}
	
	private void init(){
		windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		if(isOutside()){
			// Watch-outside plus not-touch-modal lets touches beyond the window reach windows
			// behind it, while the view still gets an ACTION_OUTSIDE event that the listener below
			// turns into close().
			layoutParams = new WindowManager.LayoutParams(width, height, WindowManager.LayoutParams.TYPE_PHONE, 
					WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, 
					WindowManager.LayoutParams.WRAP_CONTENT);
		}else{
			layoutParams = new WindowManager.LayoutParams(width, height, WindowManager.LayoutParams.TYPE_PHONE, 
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, 
					WindowManager.LayoutParams.WRAP_CONTENT);
		}
		
		view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes only the outside touch; other events return false so the
				// view handles them normally.
				if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
					close();
					return true;
				}
				return false;
			}
		});
		
	}
	
	public void show(){
		init();
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.token = new Binder();
		windowManager.addView(view, layoutParams);
		
	}
	
	public void show(int gravity, int xoffset, int yoffset){
		init();
		layoutParams.gravity = gravity;
		layoutParams.x = xoffset;
		layoutParams.y = yoffset;
		layoutParams.token = new Binder();
		windowManager.addView(view, layoutParams);
	}
	
	public void close(){
		windowManager.removeView(view);
		if(listener != null){
			listener.dismiss();
		}
	}
	
	public void updateWindow(){
		windowManager.updateViewLayout(view, layoutParams);
	}
	
	/**
	 * The offsets count from the gravity set by show, so with CENTER, (0, 0) is the screen centre.
	 */
	public void updateWindow(int xoffset, int yoffset) {
		layoutParams.x = xoffset;
		layoutParams.y = yoffset;
		windowManager.updateViewLayout(view, layoutParams);
	}

	public boolean isOutside() {
		return outside;
	}

	public void setOutside(boolean outside) {
		this.outside = outside;
	}
	
	
	public void setDissmissListener(LBDissmissListener listener){
		this.listener = listener;
	}
	
	public interface LBDissmissListener{
		public void dismiss();
	}
}
