/*
 * Builds one ImageTask per image from AlbumManager and runs them on a background ProcessThread,
 * but only when some network is connected. The running flag and the thread field are shared with
 * ProcessThread: clearing running or replacing the thread makes an earlier worker stop after its
 * current task. When a worker empties the queue, it posts ResetTask through the handler.
 */
package com.android.camera.selection.manager;

import android.content.Context;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.android.camera.data.image.store.AlbumManager;
import com.android.camera.gallery.data.source.GroupDataSource;
import com.android.camera.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

public class ImageTaskScheduler {

	/**
	 * ProcessThread reads this directly on each loop, while writes go through the synchronized
	 * setter.
	 */
	boolean running = false;

	synchronized void setRunning(boolean running) {
		this.running = running;
	}

	private synchronized boolean isRunning() {
		return this.running;
	}

	/**
	 * Created on the constructing thread, so that thread needs a Looper, and ResetTask runs on it.
	 */
	Handler handler = new Handler();

	Vector tasks = new Vector();

	/**
	 * ResetTask clears this after posting its event.
	 */
	List items = new ArrayList();

	GroupDataSource listener;

	Geocoder geocoder;

	/**
	 * ProcessThread sets these when it starts: totalCount to the queue size and doneCount to zero.
	 */
	int totalCount;
	int doneCount;

	/** The thread that works the queue; an earlier one stops once this is replaced. */
	ProcessThread thread;
	private ConnectivityManager connectivityManager;

	public ImageTaskScheduler(Context context) {
		geocoder = new Geocoder(context, context.getResources().getConfiguration().locale);
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public void setListener(GroupDataSource listener) {
		this.listener = listener;
	}

	// ******************************************************************************
	// *************************** public interface ********************************
	// ******************************************************************************

	public synchronized void startLoading() {
		boolean shouldRunning = false;
		if (isRunning()) {
			setRunning(false);
		}
		if (tasks != null) {
			// The queue is rebuilt from scratch even when no thread is started below.
			tasks.clear();
			Collection<ImageTask> tempTasks = new ArrayList<ImageTask>();
			List<ImageEntity> itemList = AlbumManager.getInstance().getAllImages();
			for (ImageEntity item : itemList) {
				ImageTask task = new ImageTask(this);
				task.image = item;
				tempTasks.add(task);
			}
			tasks.addAll(tempTasks);
		}

		if (tasks == null || tasks.isEmpty()) {
			return;
		}

		if (connectivityManager != null) {
			// Any one CONNECTED network is enough; with none, the method returns and running is
			// left false.
			NetworkInfo[] nis = connectivityManager.getAllNetworkInfo();
			if (nis != null && nis.length > 0) {
				for (NetworkInfo nInfo : nis) {
					if (nInfo.getState() == NetworkInfo.State.CONNECTED) {
						shouldRunning = true;
						break;
					}
				}
			}
		}
		if (!shouldRunning) {
			return;
		}

		setRunning(true);
		thread = new ProcessThread(this);
		thread.start();
	}
}
