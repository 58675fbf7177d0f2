/*
 * Links two animations of the avatar preview. When the first one ends, this listener commits the
 * new item, redraws, moves cLayer to x = offset and starts the second animator from there.
 */
package com.LorraVio.PixelMe2;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Second step of a chained slide: applies the item, rebuilds the avatar, places the preview at
 * +offset, then starts the next animator.
 */
class SlideOutLeftListener implements AnimatorListener
{
	final NewAvatarActivity activity;
	private final View target;
	private final int index;
	private final int offset;
	private final ObjectAnimator animator;

	SlideOutLeftListener(NewAvatarActivity activity, View target, int index, int offset, ObjectAnimator animator)
	{
		this.activity = activity;
		this.target = target;
		this.index = index;
		this.offset = offset;
		this.animator = animator;
	}

	/**
	 * A cancelled animator still calls onAnimationEnd afterwards, so the item is applied even
	 * then.
	 */
	@Override
	public void onAnimationCancel(Animator a)
	{
	}

	@Override
	public void onAnimationEnd(Animator a)
	{
		activity.selectItem(target, index);
		activity.drawLayers(true, false, 0);
		// Positive offset; SlideOutRightListener uses the negated value, so the two start on
		// opposite sides.
		activity.cLayer.setX(offset);

		// Started last, so it animates from the position just set.
		animator.start();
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
