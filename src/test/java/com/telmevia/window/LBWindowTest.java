/*
 * Robolectric tests that drive an LBWindow holding a plain View through show, position updates,
 * close and outside-touch dismissal. They check the window attributes that actually reached the
 * view root. JUnit builds a fresh instance per test, so the field initialisers and instance block
 * rebuild the window, attach the view and reset the dismissal count each time.
 */
package com.telmevia.window;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LBWindowTest {
	Context context = RuntimeEnvironment.getApplication();
	View view = new View(context);
	LBWindow window = new LBWindow(context);
	int dismissed;

	{
		window.setView(view);
		// Tests assert exact counts, so a second callback for one close would fail them.
		window.setDissmissListener(() -> dismissed++);
	}

	LayoutParams shown(){
		// Idling the main looper first lets queued window work run before attachment is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(view.isAttachedToWindow());
		// These are the attributes the view root holds, not LBWindow's own layoutParams.
		return view.getViewRootImpl().mWindowAttributes;
	}

	void touch(int action){
		// The event has zero times and sits at (0, 0); only the action varies between calls.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	@Test
	public void showIsCentredAtDefaultSize(){
		window.show();
		LayoutParams p = shown();
		assertEquals(Gravity.CENTER, p.gravity);
		// 300 by 450 is expected when setWidth and setHeight are never called.
		assertEquals(300, p.width);
		assertEquals(450, p.height);
		assertEquals(0, p.flags & LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
	}

	@Test
	public void showAtGravityAndOffsetThenUpdate(){
		window.setWidth(120);
		window.setHeight(80);
		window.show(Gravity.TOP | Gravity.LEFT, 10, 20);
		LayoutParams p = shown();
		assertEquals(Gravity.TOP | Gravity.LEFT, p.gravity);
		assertEquals(10, p.x);
		assertEquals(20, p.y);
		assertEquals(120, p.width);
		assertEquals(80, p.height);

		window.updateWindow(40, 60);
		p = shown();
		assertEquals(40, p.x);
		assertEquals(60, p.y);

		// The field is changed directly, so the argument-free updateWindow() must push it to the
		// window.
		window.layoutParams.gravity = Gravity.BOTTOM;
		window.updateWindow();
		assertEquals(Gravity.BOTTOM, shown().gravity);
	}

	@Test
	public void closeRemovesAndTellsListenerOnce(){
		window.show();
		shown();
		window.close();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(view.isAttachedToWindow());
		assertEquals(1, dismissed);

		// This window has no dismiss listener, and close must still remove the view.
		LBWindow quiet = new LBWindow(context);
		quiet.setView(view);
		quiet.show();
		shown();
		quiet.close();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(view.isAttachedToWindow());
	}

	@Test
	public void outsideTouchClosesInsideTouchDoesNot(){
		window.setOutside(true);
		window.show();
		int flags = shown().flags;
		assertNotEquals(0, flags & LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		assertNotEquals(0, flags & LayoutParams.FLAG_NOT_TOUCH_MODAL);

		// A touch inside the view must leave the window shown and uncounted.
		touch(MotionEvent.ACTION_DOWN);
		shown();
		assertEquals(0, dismissed);

		touch(MotionEvent.ACTION_OUTSIDE);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(view.isAttachedToWindow());
		assertEquals(1, dismissed);
	}
}
