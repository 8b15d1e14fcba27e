package com.prisario.appwall;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One promoted app ("gift") of the app wall: what the gift list says of it, and what this device
 * knows of it (installed, excluded, clicked, shown). Gifts are the same when their packages are.
 */
public class GiftEntity implements Parcelable {
    private final String packageName;
    private final String title;
    private final String description;
    private final String iconUrl;
    private final String imageUrl;
    private final String placement;
    private final int priority;
    private final int type;
    private int showCount;
    boolean installed;
    boolean excluded;
    private boolean clicked;

    /** A gift from one entry of the served gift list. */
    GiftEntity(JSONObject json) {
        packageName = json.optString("package");
        title = json.optString("title");
        description = json.optString("description");
        iconUrl = json.optString("icon", null);
        imageUrl = json.optString("image", null);
        placement = json.optString("placement", null);
        priority = json.optInt("priority");
        type = json.optInt("type");
    }

    private GiftEntity(Parcel in) {
        packageName = in.readString();
        title = in.readString();
        description = in.readString();
        iconUrl = in.readString();
        imageUrl = in.readString();
        placement = in.readString();
        priority = in.readInt();
        type = in.readInt();
        showCount = in.readInt();
        installed = in.readInt() != 0;
        excluded = in.readInt() != 0;
        clicked = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(packageName);
        out.writeString(title);
        out.writeString(description);
        out.writeString(iconUrl);
        out.writeString(imageUrl);
        out.writeString(placement);
        out.writeInt(priority);
        out.writeInt(type);
        out.writeInt(showCount);
        out.writeInt(installed ? 1 : 0);
        out.writeInt(excluded ? 1 : 0);
        out.writeInt(clicked ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GiftEntity> CREATOR = new Creator<GiftEntity>() {
        @Override
        public GiftEntity createFromParcel(Parcel in) {
            return new GiftEntity(in);
        }

        @Override
        public GiftEntity[] newArray(int size) {
            return new GiftEntity[size];
        }
    };

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /** The screen the gift is meant for, e.g. "photoeditor"; null for the wall only. */
    public String getPlacement() {
        return placement;
    }

    public int getPriority() {
        return priority;
    }

    /** The kind of gift: below 6 an app of the first grid, from 6 on one of the second. */
    public int getType() {
        return type;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public boolean isInstalled() {
        return installed;
    }

    /** True for this app itself, which its own wall doesn't offer. */
    public boolean isExcluded() {
        return excluded;
    }

    /** Whether the gift was opened from this device, which is its click. */
    public boolean isOpened() {
        return clicked;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    /** A gift can be offered once it names its app and its icon. */
    public boolean isAvailable() {
        return !packageName.isEmpty() && iconUrl != null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GiftEntity && packageName.equals(((GiftEntity) o).packageName);
    }

    @Override
    public int hashCode() {
        return packageName.hashCode();
    }
}
