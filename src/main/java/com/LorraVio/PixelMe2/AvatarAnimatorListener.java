/*
 * Re-enables the avatar screen's category controls when the animation it listens to ends; the
 * start, repeat and cancel callbacks do nothing.
 */
package com.LorraVio.PixelMe2;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;

class AvatarAnimatorListener implements AnimatorListener
{
	final NewAvatarActivity activity;

	AvatarAnimatorListener(NewAvatarActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onAnimationCancel(Animator a)
	{
	}

	@Override
	public void onAnimationEnd(Animator a)
	{
		// Android also calls onAnimationEnd after a cancel, so the categories come back in that
		// case too.
		activity.setCategoriesEnabled(true);
	}

	@Override
	public void onAnimationRepeat(Animator a)
	{
	}

	@Override
	public void onAnimationStart(Animator a)
	{
	}

}
