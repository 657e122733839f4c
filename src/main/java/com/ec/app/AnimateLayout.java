/*
 * Plays one of a fixed set of slide and fade animations on the children of a ViewGroup, chosen by
 * a numeric type code, and reacts when the animation finishes. animateLayout loads or builds an
 * Animation, installs it in one shared LayoutAnimationController and starts the layout animation.
 * The same object is registered as the listener, so onAnimationEnd uses the type stored in
 * animationType to hide the layout after the out and fade-out types, or to call back into the
 * VerticalScrollEx after type 1. The seven-argument overload stores absolute deltas for types 15
 * and 16 before delegating. After release the controller is null, so animateLayout must not be
 * called again.
 */
package com.ec.app;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

/**
 * This delegate class is used to animate any layout
 * 
 */
public class AnimateLayout implements Animation.AnimationListener {
	private ViewGroup layoutParent;
	private Animation pAnimation;
	private Context pContext;
	/**
	 * Created once in the constructor with no animation and reused for every call; each call
	 * replaces its animation, so a new call overwrites the animation set by the previous one.
	 */
	private LayoutAnimationController animController ;
	/**
	 * Guards onAnimationEnd; every animateLayout call resets it to false, but only type 1 ever
	 * sets it to true.
	 */
	private boolean isAnimEnd = false;
	/**
	 * Remembered from the last animateLayout call so onAnimationEnd can pick its action without
	 * receiving the type.
	 */
	private byte animationType;
	/**
	 * The four deltas are read only by types 15 and 16 and keep their last values until the
	 * seven-argument overload sets them again; they start at 0, which gives a translation that
	 * does not move.
	 */
	private float fromXDelta;
	private float fromYDelta;
	private float toXDelta;
	private float toYDelta;
	private AlphaAnimation alphaAnimation;
	VerticalScrollEx vScroll;
	
	public AnimateLayout(Context objContext) {
		this.pContext	= objContext;
		animController = new LayoutAnimationController(pContext, null);
	}
	
	/**
	 * time is a duration in milliseconds and is applied only to types 1, 5, 6, 8, the fade types
	 * and 15 and 16; types 2, 3 and 4 keep the duration from their animation resource. A type with
	 * no matching case only stores the arguments and invalidates the layout.
	 */
	public void animateLayout(VerticalScrollEx vScroll, byte type,  ViewGroup layout, int time) {
		this.vScroll = vScroll;
		isAnimEnd = false;
		this.layoutParent = layout;
		this.layoutParent.invalidate();
		animationType = type;
		Log.v("type : ", " " + type);
		switch (type) {
		case 3: // slide in from top
			// The in types make the layout visible first, because a layout left invisible by an
			// earlier out animation would otherwise play the animation unseen.
			layoutParent.setVisibility(View.VISIBLE);
			pAnimation = AnimationUtils.loadAnimation(pContext, R.anim.translate_in_from_top);
			pAnimation.setAnimationListener(this);
			animController.setAnimation(pAnimation);
			// Fill after keeps the children at the animation's final position once it ends instead
			// of snapping back.
			pAnimation.setFillEnabled(true);
			pAnimation.setFillAfter(true);
			layoutParent.setLayoutAnimation(animController);
			layoutParent.startLayoutAnimation();
			break;
		case 4: // slide out from top
			pAnimation = AnimationUtils.loadAnimation(pContext, R.anim.translate_out_from_top);
			pAnimation.setAnimationListener(this);
			animController.setAnimation(pAnimation);
			pAnimation.setFillEnabled(true);
			pAnimation.setFillAfter(true);
			layoutParent.setLayoutAnimation(animController);
			layoutParent.startLayoutAnimation();
			break;
		case 1: // slide in from bottom
			layoutParent.setVisibility(View.VISIBLE);
			pAnimation = AnimationUtils.loadAnimation(pContext, R.anim.translate_in_from_bottom);
			pAnimation.setAnimationListener(this);
			animController.setAnimation(pAnimation);
			pAnimation.setDuration(time);
			layoutParent.setLayoutAnimation(animController);
			layoutParent.startLayoutAnimation();
			break;
		case 2: // slide out from bottom
			pAnimation = AnimationUtils.loadAnimation(pContext, R.anim.translate_out_from_bottom);
			pAnimation.setAnimationListener(this);
			animController.setAnimation(pAnimation);
			layoutParent.setLayoutAnimation(animController);
			layoutParent.startLayoutAnimation();
			break;
		case 6: // slide in from right
			pAnimation = AnimationUtils.loadAnimation(pContext, R.anim.translate_in_from_right);
			pAnimation.setAnimationListener(this);
			pAnimation.setDuration(time);
			animController.setAnimation(pAnimation);
			layout.setLayoutAnimation(animController);
			layout.startLayoutAnimation();
			break;
		case 8: // slide out to right
			pAnimation = AnimationUtils.loadAnimation(pContext, R.anim.translate_out_to_right);
			pAnimation.setAnimationListener(this);
			pAnimation.setDuration(time);
			animController.setAnimation(pAnimation);
			layout.setLayoutAnimation(animController);
			layout.startLayoutAnimation();
			break;
		case 5: // slide in from left
			pAnimation = AnimationUtils.loadAnimation(pContext, R.anim.translate_in_from_left);
			pAnimation.setAnimationListener(this);
			pAnimation.setDuration(time);
			animController.setAnimation(pAnimation);
			layout.setLayoutAnimation(animController);
			layout.startLayoutAnimation();
			break;
		case 9:
		case 12:
		case 13: // fade in
			layoutParent.setVisibility(View.VISIBLE);
			// Fades in start at half opacity rather than fully transparent, so the content is
			// partly visible from the first frame.
			alphaAnimation = new AlphaAnimation(0.5f,1.0f);
			alphaAnimation.setDuration(time);
			alphaAnimation.setAnimationListener(this);
			animController.setAnimation(alphaAnimation);
			layoutParent.setLayoutAnimation(animController);
			layoutParent.startLayoutAnimation();
			break;
		case 10:
		case 11:
		case 14: // fade out
			// The layout is made visible before fading out so the fade can be seen; onAnimationEnd
			// hides it afterwards.
			layoutParent.setVisibility(View.VISIBLE);
			alphaAnimation = new AlphaAnimation(1.0f,0.0f);
			alphaAnimation.setDuration(time);
			alphaAnimation.setAnimationListener(this);
			animController.setAnimation(alphaAnimation);
			layoutParent.setLayoutAnimation(animController);
			layoutParent.startLayoutAnimation();
			break;
			
		case 15: // custom translation
			// The four-float TranslateAnimation constructor takes absolute pixel offsets; for
			// example fromXDelta 300 and toXDelta 0 slides the children from 300 pixels to the
			// right back to their place over time milliseconds.
			pAnimation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta); //non-relative
			pAnimation.setAnimationListener(this);
			pAnimation.setDuration(time);
			pAnimation.setFillEnabled(true);
			pAnimation.setFillAfter(true);
			animController.setAnimation(pAnimation);
			layout.setLayoutAnimation(animController);
			layout.startLayoutAnimation();
			break;
		case 16: // custom translation from right
			pAnimation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta); //non-relative
			pAnimation.setAnimationListener(this);
			pAnimation.setDuration(time);
			pAnimation.setFillEnabled(true);
			pAnimation.setFillAfter(true);
			animController.setAnimation(pAnimation);
			layout.setLayoutAnimation(animController);
			layout.startLayoutAnimation();
			break;
		}
	}
	
	/**
	 * Stores the deltas, then runs the main overload with the VerticalScrollEx kept from the
	 * previous call; it is meant for types 15 and 16, the only types that read the deltas.
	 */
	public void animateLayout(byte type,  ViewGroup layout, int time, float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
		
		this.fromXDelta = fromXDelta;
		this.toXDelta = toXDelta;
		this.fromYDelta = fromYDelta;
		this.toYDelta = toYDelta;
		
		animateLayout(vScroll, type, layout, time);
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		// after hiding/showing
		if(!isAnimEnd) // To be called only for One Time
		{
			// Only type 1 sets isAnimEnd, so its callback runs at most once per animateLayout
			// call; the hiding branches set no flag and run on every end callback.
			switch (animationType) { 
			case 1: // slide in from bottom
				isAnimEnd = true;
				vScroll.GetPointerToCurrentReleasedEpisode(VerticalScrollEx.ROW_NO_LATEST_EPISODE);
				break;
			case 8: // slide out to right
				// Out types hide the layout at the end so it no longer draws once it has slid off
				// screen or faded out.
				layoutParent.setVisibility(View.INVISIBLE);
				break;
			case 4: // slide out from top
				layoutParent.setVisibility(View.INVISIBLE);
				break;
			case 10:
			case 11:
			case 14: // fade out
				layoutParent.setVisibility(View.INVISIBLE);
				break;
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public void onAnimationStart(Animation arg0) {
	}
	/**
	 * Drops the references to the context, layout, animation and controller; a later animateLayout
	 * call fails with a NullPointerException on the null controller.
	 */
	public void release() {
		pAnimation	=	null;
		animController	=	null;
		layoutParent	=	null;
		pContext	=	null;		
	}
}
