package com.prisario.photoeditor.videoeditor;

import java.io.Serializable;

/**
 * Holds the title, path and duration read from MediaStore for the clip being cut.
 */
public class VideoInfo implements Serializable {

	private String title;
	private int duration;
	private String path;
	private long timestamp;

	/**
	 * Duration is in milliseconds, from the MediaStore DURATION column.
	 */
	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj == null) {
			return false;
		}
		if (VideoInfo.class != obj.getClass()) {
			return false;
		}
		return 0 == ((VideoInfo) obj).timestamp;

	}
}
