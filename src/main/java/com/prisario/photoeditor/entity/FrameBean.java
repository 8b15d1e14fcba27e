package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The resource server's frame list (resource/frame.json, read with Gson): the frame types in tab
 * order and every frame with its type. A "Simple" frame is one of the app's built-in borders
 * (its frame field names the drawable) and needs no download; any other frame is a zip (its frame
 * field, relative to the server) holding "preview" and "frame" images.
 */
public class FrameBean {
    private List<TypeBean> types = new ArrayList<>();
    private List<Frame> frames = new ArrayList<>();

    public List<TypeBean> getTypes() {
        return types;
    }

    public List<Frame> getFrames() {
        return frames;
    }

    public static class TypeBean {
        private String type;

        public String getType() {
            return type;
        }
    }

    public static class Frame implements Parcelable {
        private String type;
        private String preview;
        private String frame;
        /** Where the zip is fetched from, where it is kept and where it is unpacked (set by the lists). */
        private transient String downloadPath;
        private transient String savePath;
        private transient String unzipPath;

        public Frame() {
        }

        protected Frame(Parcel in) {
            type = in.readString();
            preview = in.readString();
            frame = in.readString();
            downloadPath = in.readString();
            savePath = in.readString();
            unzipPath = in.readString();
        }

        public static final Creator<Frame> CREATOR = new Creator<Frame>() {
            @Override
            public Frame createFromParcel(Parcel in) {
                return new Frame(in);
            }

            @Override
            public Frame[] newArray(int size) {
                return new Frame[size];
            }
        };

        public String getType() {
            return type;
        }

        /** The preview image, relative to the server. */
        public String getPreview() {
            return preview;
        }

        /** The zip, relative to the server; for a "Simple" frame the name of its drawable. */
        public String getFrame() {
            return frame;
        }

        public String getDownloadPath() {
            return downloadPath;
        }

        public void setDownloadPath(String downloadPath) {
            this.downloadPath = downloadPath;
        }

        public String getSavePath() {
            return savePath;
        }

        public void setSavePath(String savePath) {
            this.savePath = savePath;
        }

        public String getUnzipPath() {
            return unzipPath;
        }

        public void setUnzipPath(String unzipPath) {
            this.unzipPath = unzipPath;
        }

        /** Two frames are the same frame when they name the same zip (or drawable). */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Frame)) {
                return false;
            }
            return frame != null && frame.equals(((Frame) o).frame);
        }

        @Override
        public int hashCode() {
            return frame == null ? 0 : frame.hashCode();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeString(preview);
            dest.writeString(frame);
            dest.writeString(downloadPath);
            dest.writeString(savePath);
            dest.writeString(unzipPath);
        }
    }
}
