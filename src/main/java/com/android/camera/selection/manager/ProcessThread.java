package com.android.camera.selection.manager;

class ProcessThread extends Thread {
	ProcessThread(ImageTaskScheduler owner) {
		this.owner = owner;
	}

	/**
	 * Runs tasks in queue order until the queue is empty or running is cleared, then posts
	 * ResetTask. A thread that a later startLoading replaced stops after its current task and
	 * leaves running and the reset to the new one.
	 */
	public void run() {
		owner.totalCount = owner.tasks.size();
		owner.doneCount = 0;

		while (owner.running) {
			ImageTask task;
			synchronized (owner) {
				if (owner.thread != this || owner.tasks.isEmpty()) {
					break;
				}
				task = (ImageTask) owner.tasks.remove(0);
			}
			task.run();
		}
		synchronized (owner) {
			if (owner.thread != this) {
				return;
			}
			owner.setRunning(false);
		}
		if (owner.listener != null) {
			owner.handler.post(new ResetTask(owner));
		}
	}

	final ImageTaskScheduler owner;
}
