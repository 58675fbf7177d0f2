package com.LorraVio.PixelMe2;

/**
 * One animation frame that moves avatarView 100 px per step until it reaches startX. It reposts
 * activity.slideRunnable every 5 ms, so that field must hold this animator for the loop to go on.
 */
class GallerySlideAnimator implements Runnable {
	
	final GalleryItemActivity activity;
	
	private final boolean forward;
	private final int limit;
	private final int offset;
	
	GallerySlideAnimator(GalleryItemActivity activity, boolean forward, int limit, int offset) {
		this.activity = activity;
		this.forward = forward;
		this.limit = limit;
		this.offset = offset;
	}

	@Override
	public void run() {
		//If the avatar isn't where it needs to be yet
		if(activity.avatarView.getX() != activity.startX) {
			//If we have to shift to the right
			if(!forward) {
				//If the avatar has to go all the way over
				if(activity.avatarView.getX() > activity.startX) {
					//Slide to the right
					activity.avatarView.setX(activity.avatarView.getX() + 100);
					
					// Past limit on the right, the view wraps to -offset, the previous avatar is
					// shown and slides in from the left.
					if(activity.avatarView.getX() > this.limit) {
						activity.avatarView.setX(-this.offset);
						activity.showPrevious();
					}
					
					//Post and run the slide runnable again
					activity.handler.postDelayed(activity.slideRunnable, 5);
				}
				//The avatar has partially scrolled into position
				else {
					// When 100 px or less remain, it snaps to startX instead of overshooting.
					// Example: startX 300 and x 250 gives 350, not below 300, so it snaps.
					if(activity.avatarView.getX() + 100 < activity.startX) {
						activity.avatarView.setX(activity.avatarView.getX() + 100);
						activity.handler.postDelayed(activity.slideRunnable, 5);
					}
					//The slide animation is done
					else {
						activity.avatarView.setX(activity.startX);
					}
				}
			}
			//Shift to the left
			else {
				//If hte avatar has to go all the way over
				if(activity.avatarView.getX() < activity.startX) {
					activity.avatarView.setX(activity.avatarView.getX() - 100);
					
					//If the avatar has gone too far
					if(activity.avatarView.getX() < -this.offset) {
						// Past -offset on the left, the view wraps to limit + offset, the next
						// avatar is shown and slides in from the right.
						activity.avatarView.setX(this.limit + this.offset);
						activity.showNext();
					}
					
					activity.handler.postDelayed(activity.slideRunnable, 5);
				}
				//The avatar has partially scrolled into position
				else {
					if(activity.avatarView.getX() - 100 > activity.startX) {
						activity.avatarView.setX(activity.avatarView.getX() - 100);
						activity.handler.postDelayed(activity.slideRunnable, 5);
					}
					//The slide animation is done
					else {
						activity.avatarView.setX(activity.startX);
					}
				}
			}
		}
	}
}
