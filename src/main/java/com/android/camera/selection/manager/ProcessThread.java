package com.android.camera.selection.manager;

class ProcessThread extends Thread {
	ProcessThread(ImageTaskScheduler owner) {
		this.owner = owner;
	}

	/**
	 * Runs tasks in queue order until the queue is empty or running is cleared, then posts
	 * ResetTask.
	 */
	public void run() {
		owner.totalCount = owner.tasks.size();
		owner.doneCount = 0;

		while (owner.running) {
			if (owner.tasks.isEmpty()) {
				break;
			}
			ImageTask task = (ImageTask) owner.tasks.remove(0);
			task.run();
		}
		owner.setRunning(false);
		if (owner.listener != null) {
			owner.handler.post(new ResetTask(owner));
		}
	}

	final ImageTaskScheduler owner;
}
