/*
 * Performs one frame of the preview slide: moves previewImage 100 pixels and reposts the
 * activity's animationRunnable after 5 ms until the image rests at originalX. Forward moves right
 * and, past limit, wraps to -distance and shows the previous preview. Reverse moves left and, past
 * -distance, wraps to limit + distance and shows the next one.
 */
package com.LorraVio.PixelMe2;

class SlideRunnable implements Runnable {
	private final boolean reverse;
	private final int limit;
	private final int distance;
	final StoreItemActivity activity;
	
	SlideRunnable(StoreItemActivity activity, boolean reverse, int limit, int distance) {
		this.activity = activity;
		this.reverse = reverse;
		this.limit = limit;
		this.distance = distance;
	}
	
	@Override
	public void run() {
		// Nothing is reposted once x equals originalX, which ends the animation.
		if (activity.previewImage.getX() != activity.originalX) {
	        if (!reverse) {
    			if (activity.previewImage.getX() > activity.originalX) {
    				activity.previewImage.setX(activity.previewImage.getX() + 100);
    				if (activity.previewImage.getX() > limit) {
		    			activity.previewImage.setX(-distance);
		    			activity.showPreviousPreview();
	    			}
    				activity.animationHandler.postDelayed(activity.animationRunnable, 5);
    			}
    			else if (activity.previewImage.getX() + 100 < activity.originalX) {
    				activity.previewImage.setX(activity.previewImage.getX() + 100);
    				activity.animationHandler.postDelayed(activity.animationRunnable, 5);
    			}
    			else {
    				activity.previewImage.setX(activity.originalX);
    			}
	        }
	        else {
	        	if (activity.previewImage.getX() < activity.originalX) {
	        		activity.previewImage.setX(activity.previewImage.getX() - 100);
		        	if (activity.previewImage.getX() < -distance) {
		        		activity.previewImage.setX(limit + distance);
		        		activity.showNextPreview();
		        	}
		        	activity.animationHandler.postDelayed(activity.animationRunnable, 5);
	        	}
	        	else if (activity.previewImage.getX() - 100 > activity.originalX) {
	        		activity.previewImage.setX(activity.previewImage.getX() - 100);
	        		activity.animationHandler.postDelayed(activity.animationRunnable, 5);
	        	}
	        	else {
	        		activity.previewImage.setX(activity.originalX);
	        	}
	        }
		}
	}
}
