/*
 * Serializable holder for a video's title, path and duration in milliseconds, filled from a
 * MediaStore row. Equality and the hash use only path and timestamp. This class has no setter for
 * timestamp, so two instances built through the setters compare by path alone.
 */
package com.prisario.photoeditor.videoeditor;

import java.io.Serializable;

public class VideoInfo implements Serializable {

	private String title;
	private int duration;
	private String path;
	private long timestamp;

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
		// An exact class match is required, so an instance of a subclass never equals a VideoInfo.
		if (VideoInfo.class != obj.getClass()) {
			return false;
		}
		VideoInfo other = (VideoInfo) obj;
		return timestamp == other.timestamp
				&& (path == null ? other.path == null : path.equals(other.path));

	}

	@Override
	public int hashCode() {
		return 31 * (path == null ? 0 : path.hashCode()) + (int) (timestamp ^ (timestamp >>> 32));
	}
}
