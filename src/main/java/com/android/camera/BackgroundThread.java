/*
 * Runs the shutter listener's background task on its own thread once start is called.
 */
package com.android.camera;

public class BackgroundThread extends Thread {
	final ShutterButtonListener listener;

	protected BackgroundThread(ShutterButtonListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		this.listener.runBackgroundTask();
	}
}
