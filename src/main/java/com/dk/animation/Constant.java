/*
 * Shared animation type settings; mType is public and non-final, so any code may reassign it.
 */
package com.dk.animation;

public class Constant {

	public static SwitchAnimationUtil.AnimationType mType = SwitchAnimationUtil.AnimationType.ALPHA;

	public static SwitchAnimationUtil.AnimationType FLIP_VERTICAL = SwitchAnimationUtil.AnimationType.FLIP_VERTICAL;

}
