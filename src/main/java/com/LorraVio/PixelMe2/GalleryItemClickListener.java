/*
 * Opens GalleryItemActivity for a tapped gallery cell. It passes the Bundle (path, filename,
 * position) that GalleryAdapter.getView stored as the cell's tag, under the extra "bundle".
 */
package com.LorraVio.PixelMe2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class GalleryItemClickListener implements View.OnClickListener {
	
	final GalleryAdapter adapter;
	
	GalleryItemClickListener(GalleryAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this.adapter.context, GalleryItemActivity.class);
		intent.putExtra("bundle", (Bundle) v.getTag());
		this.adapter.context.startActivity(intent);
	}
}
