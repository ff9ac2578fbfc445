/*
 * Plays an entry animation on every leaf view under a root, one after another: views are walked
 * depth-first, and each leaf gets a 300 ms animation that starts 30 ms later than the one before
 * it.
 */
package com.dk.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * 界面进入动画: 依次为界面中的每个控件播放动画
 */
public class SwitchAnimationUtil {

	public enum AnimationType {
		ALPHA, SCALE, FLIP_VERTICAL
	}

	private static final long DURATION = 300;
	private static final long DELAY = 30;

	/**
	 * Number of leaves animated so far in the current run; startAnimation resets it so each run
	 * starts with no delay.
	 */
	private int index;

	public void startAnimation(View root, AnimationType type) {
		index = 0;
		animate(root, type);
	}

	private void animate(View view, AnimationType type) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				animate(group.getChildAt(i), type);
			}
			return;
		}
		Animation anim;
		switch (type) {
		case SCALE:
			anim = new ScaleAnimation(0f, 1f, 0f, 1f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			break;
		// Scales the height only, from 0 to full, around the view's center.
		case FLIP_VERTICAL:
			anim = new ScaleAnimation(1f, 1f, 0f, 1f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			break;
		default:
			anim = new AlphaAnimation(0f, 1f);
			break;
		}
		anim.setDuration(DURATION);
		// Example: the fourth leaf has index 3, so it starts after 90 ms.
		anim.setStartOffset(DELAY * index++);
		view.startAnimation(anim);
	}
}
