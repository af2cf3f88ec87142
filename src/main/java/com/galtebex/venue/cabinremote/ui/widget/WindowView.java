/*
 * Shows a content view in a bottom drawer inside an overlay window laid over the host activity's
 * content area, and slides it in and out by animating the drawer's scrollY. addView builds the
 * overlay once and then calls showView. hideView slides the drawer back below the bottom edge and
 * sets the views to GONE only when that animation finishes. A drag on the handle bar scrolls the
 * drawer with the finger, and on release the direction of the last move decides between hiding the
 * drawer and snapping it back open. Tapping the dimmed area outside the drawer also hides it, and
 * visible tracks the last requested state.
 */
package com.galtebex.venue.cabinremote.ui.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.ColorSetting;

public class WindowView {

	/**
	 * Application context, used for the inflater, the window service and the overlay frame.
	 */
	final private CabinRemote mContext;
	private final LayoutInflater mInflater;
	private final WindowManager mWindowManager;
	private RelativeLayout mDrawerRootView;
	private FrameLayout mRootContainer;
	private RelativeLayout mContentContainer;
	private RelativeLayout mCloseDialpadlayout;
	/**
	 * Measured drawer height. A scrollY of -mAnimTop pushes the drawer fully below the frame's
	 * bottom edge, and 0 shows it fully; for a drawer measured at 600 px the hidden position is
	 * scrollY -600.
	 */
	private int mAnimTop;
	/**
	 * Direction codes for the last drag move, read by touchEventUp.
	 */
	private final int SLIDE_UP = 1;
	private final int SLIDE_DOWN = 2;
	protected int diffY;
	
	protected int threshold; 
	private ImageView mCloseDialpadImageView;
	private Activity mActivity;
	/**
	 * Raw screen Y of the previous touch event on the handle, updated after every move so that
	 * each move scrolls only by its own step.
	 */
	protected float dY;
	private View mContentView;

	private ColorSetting mColorSetting;

	private ResourceManager mResourceManager;

	private ObjectAnimator mHideAnimator;
	
	public WindowView(ColorSetting mColorSetting) {
		this.mContext = CabinRemote.getApp();
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mResourceManager = CabinRemote.getApp().getResourceManager();

		this.mWindowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		this.mColorSetting = mColorSetting;
	}
	
	/**
	 * Set true by showView and false at the start of hideView, before the slide-out animation has
	 * ended.
	 */
	private boolean visible = false;
	
	public boolean isVisible() {
		return visible;
	}
	
	public void setActivity(Activity activity) {
		mActivity = activity;
	}
	
	/**
	 * Only the first call builds the window and puts contentView into it; later calls just show
	 * the drawer again. setActivity must be called before the first call, and the activity's
	 * content view must already be laid out. The window stays until that activity is destroyed.
	 */
	public void addView(View contentView) {
		mContentView = contentView;
		if (null == mDrawerRootView) {
			mDrawerRootView = (RelativeLayout) mInflater.inflate(R.layout.view_window, null);
			mCloseDialpadImageView = (ImageView) mDrawerRootView.findViewById(R.id.btn_iv_sattv_dialpad_close);
			
			mCloseDialpadlayout = (RelativeLayout) mDrawerRootView.findViewById(R.id.sattv_dialpad_close_layout);
			mContentContainer = (RelativeLayout) mDrawerRootView.findViewById(R.id.window_content);
			
			//menu background color
			View menuLayout = mDrawerRootView.findViewById(R.id.linerlayout_sattv_dialpad_header);
			menuLayout.setBackgroundColor(mColorSetting.getMenuBgColor());
			mCloseDialpadlayout.setBackgroundColor(mColorSetting.getMenuBgColor());
			mContentContainer.setBackgroundColor(mColorSetting.getMenuBgColor());
			
			mCloseDialpadlayout.setOnTouchListener(onTouchListener );
			mContentContainer.addView(mContentView);
			
			// consume touches so they don't reach the root container
			mContentContainer.setOnTouchListener(new RelativeLayout.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			
			mRootContainer = new FrameLayout(mContext);
			mRootContainer.setBackgroundColor(mContext.getResources().getColor(R.color.TransparentBlack));
			mCloseDialpadImageView.setRotation(180);
			mResourceManager.setImageBitmap(mCloseDialpadImageView, "handle_caret", ImageKind.ICON , mColorSetting.getBgColor());
			
			mRootContainer.setOnClickListener(new View.OnClickListener () {

				@Override
				public void onClick(View v) {
					hideView();
				}
				
			});
			

			// TYPE_PHONE with FLAG_NOT_FOCUSABLE adds a separate window above the activity that
			// takes touches but not key focus, and TRANSLUCENT lets the dim background show the
			// activity behind it.
			final WindowManager.LayoutParams rootParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.TYPE_PHONE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					PixelFormat.TRANSLUCENT);
			
			// The window is sized to the activity's content view, so the overlay covers that area
			// rather than the whole screen.
			final View hostView = mActivity.getWindow().findViewById(android.R.id.content);
			final int hostHeight = hostView.getHeight();
			final int hostWidth = hostView.getWidth();

			rootParams.height = hostHeight;
			rootParams.width = hostWidth;

			rootParams.x = 0;
			rootParams.y = 0;

			// drawer sits at the bottom of the root frame
			final FrameLayout.LayoutParams drawerParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			drawerParams.gravity = Gravity.BOTTOM;
			mRootContainer.addView(mDrawerRootView, drawerParams);

			// off screen initial position
			mDrawerRootView.measure(0, 0);
			mAnimTop = mDrawerRootView.getMeasuredHeight();
			// Starts hidden below the bottom edge so the first showView slides it up from there.
			mDrawerRootView.setScrollY(-mAnimTop);

			mWindowManager.addView(mRootContainer, rootParams);
			// The overlay is a window of its own, so it is removed when the activity's content
			// leaves its window, as the activity is destroyed.
			hostView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

				@Override
				public void onViewAttachedToWindow(View v) { }

				@Override
				public void onViewDetachedFromWindow(View v) {
					mWindowManager.removeView(mRootContainer);
				}
			});
		}
		
		showView();
	}
	
	/**
	 * Returns false without animating when already hidden, so repeated calls start no second
	 * slide-out.
	 */
	public boolean hideView() {
		if (!visible)
			return false;
		visible = false;
		// Animates from wherever the drawer is now, so a partly dragged drawer slides down only
		// the remaining distance.
		ObjectAnimator animator = ObjectAnimator
				.ofInt(mDrawerRootView, "scrollY", new int[] {
						mDrawerRootView.getScrollY(), -mAnimTop });
		animator.setDuration(400);
		animator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationCancel(Animator animation) { }  
				

			@Override
			public void onAnimationEnd(Animator animation) {
				// The views are only set to GONE when the animation ends or is cancelled; showView
				// makes them visible again.
				mDrawerRootView.setVisibility(View.GONE);
				mRootContainer.setVisibility(View.GONE);	
			}

			@Override
			public void onAnimationRepeat(Animator animation) { }

			@Override
			public void onAnimationStart(Animator animation) { }
			
		});
		// Kept so showView can cancel a slide-out that is still running.
		mHideAnimator = animator;
		animator.start();
		return true;
	}

	public void showView() {
		// Cancelling triggers onAnimationEnd, which sets the views to GONE, so the views are made
		// VISIBLE only after this call.
		if (mHideAnimator != null)
			mHideAnimator.cancel();
		// Slides from the current scroll position up to 0, the fully open position.
		ObjectAnimator animator = ObjectAnimator
				.ofInt(mDrawerRootView, "scrollY", new int[] {
						mDrawerRootView.getScrollY(), 0 });
		animator.setDuration(400);
		animator.start();
		mDrawerRootView.setVisibility(View.VISIBLE);
		mRootContainer.setVisibility(View.VISIBLE);	
		visible = true;
	}
	
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		// Reset to SLIDE_UP on each touch down, so a tap without movement counts as up and reopens
		// the drawer.
		private int slideDirection = SLIDE_UP;
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mResourceManager.setImageBitmap(mCloseDialpadImageView, "handle_flat", ImageKind.ICON , mColorSetting.getBgColor());
				dY = event.getRawY();
				slideDirection = SLIDE_UP;
				threshold = mDrawerRootView.getHeight() * 0;
				break;
			case MotionEvent.ACTION_UP:
				mResourceManager.setImageBitmap(mCloseDialpadImageView, "handle_caret", ImageKind.ICON , mColorSetting.getBgColor());
				touchEventUp(slideDirection);
				break;
			case MotionEvent.ACTION_MOVE:
				// Positive when the finger moves up. The step is applied only if the new scrollY
				// stays strictly between -mAnimTop and 0; for example, at scrollY -100 a 30 px
				// move down gives diffY -30, and the drawer scrolls to -130.
				diffY = (int) (dY - event.getRawY());
				if (mDrawerRootView.getScrollY() + diffY < 0 && mDrawerRootView.getScrollY() + diffY > (- mAnimTop))
					mDrawerRootView.scrollBy(0, diffY);
				// Only the last move decides the direction, so a drag down that ends with a small
				// move up still reopens the drawer.
				if (dY < event.getRawY()) slideDirection = SLIDE_DOWN;
				else slideDirection = SLIDE_UP;
				dY = event.getRawY();
				break;
			// A cancelled gesture is settled the same way as a release, so the drawer does not
			// stay half dragged.
			case MotionEvent.ACTION_CANCEL:
				mResourceManager.setImageBitmap(mCloseDialpadImageView, "handle_caret", ImageKind.ICON , mColorSetting.getBgColor());
				touchEventUp(slideDirection);
				break;
			default:
				return false;
			}
			return true;
		}
		
	};
	
	/**
	 * A downward direction hides the drawer through hideView, which also clears visible; any other
	 * direction snaps the drawer back open over 300 ms without changing visible.
	 */
	private void touchEventUp(int slideDirection) {
		if (SLIDE_DOWN == slideDirection) {
			hideView ();
		} else {
			ObjectAnimator animator = ObjectAnimator.ofInt(mDrawerRootView, "scrollY", new int[] {mDrawerRootView.getScrollY(), 0 });
		    animator.setDuration(300);
		    animator.start();
		}
	}

}
