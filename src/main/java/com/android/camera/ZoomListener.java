/*
 * Zoom gesture listener that marks the UI's zoom listener as zooming between start and end. It
 * passes each new zoom value to the photo module, whose returned index picks the ratio the zoom
 * renderer shows.
 */
package com.android.camera;

import com.android.camera.ui.ZoomChangeListener;

class ZoomListener implements ZoomChangeListener {
	final PhotoUI ui;

	ZoomListener(PhotoUI ui) {
		this.ui = ui;
	}

	@Override
	public void onZoomStart() {
		if (this.ui.zoomListener != null) {
			this.ui.zoomListener.setZooming(true);
		}
	}

	@Override
	public void onZoomValueChanged(int i) {
		int index = ((PhotoModule) this.ui.controller).onZoomChanged(i);
		if (this.ui.zoomRenderer != null) {
			this.ui.zoomRenderer.setZoomValue(this.ui.zoomValues.get(index));
		}
	}

	@Override
	public void onZoomEnd() {
		if (this.ui.zoomListener != null) {
			this.ui.zoomListener.setZooming(false);
		}
	}
}
