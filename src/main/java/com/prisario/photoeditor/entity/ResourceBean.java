/*
 * Holds the parsed form of a server resource list: groups, each with a name, an icon URL, a size
 * string and a list of file URLs. Gson fills the private fields by their JSON names, and the list
 * getters turn a missing list into an empty one, so callers can loop without null checks.
 * GroupBean and DataListBean also travel through a Parcel, field by field, so the read and write
 * orders must match.
 */
package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** A resource list of the server (sticker or background groups), read by Gson. */
public class ResourceBean {
    private List<GroupBean> groups;

    public List<GroupBean> getGroups() {
        // When the JSON had no "groups", a new empty list is returned each call; adding to it does
        // not change the bean.
        return groups == null ? new ArrayList<GroupBean>() : groups;
    }

    /** One group: its name, its icon, the byte size of all its files, and the files. */
    public static class GroupBean implements Parcelable {
        private String group_name;
        private String group_bg_url;
        /**
         * Kept as the string read from the JSON; a caller that needs a number must parse it.
         */
        private String totalSize;
        private List<DataListBean> dataList;

        public GroupBean() {
        }

        /**
         * Reads in the same order writeToParcel writes: name, icon, size, then the typed list.
         * Changing one order without the other shifts every later field. dataList is never null
         * after this, because a null list was written as an empty one.
         */
        protected GroupBean(Parcel in) {
            group_name = in.readString();
            group_bg_url = in.readString();
            totalSize = in.readString();
            dataList = new ArrayList<>();
            in.readTypedList(dataList, DataListBean.CREATOR);
        }

        public String getGroup_name() {
            return group_name;
        }

        public String getGroup_bg_url() {
            return group_bg_url;
        }

        public String getTotalSize() {
            return totalSize;
        }

        public List<DataListBean> getDataList() {
            return dataList == null ? new ArrayList<DataListBean>() : dataList;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(group_name);
            dest.writeString(group_bg_url);
            dest.writeString(totalSize);
            // Goes through getDataList() rather than the field, so a null list is written as an
            // empty list.
            dest.writeTypedList(getDataList());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<GroupBean> CREATOR = new Creator<GroupBean>() {
            @Override
            public GroupBean createFromParcel(Parcel in) {
                return new GroupBean(in);
            }

            @Override
            public GroupBean[] newArray(int size) {
                return new GroupBean[size];
            }
        };

        /** One file of the group, by its path on the server. */
        public static class DataListBean implements Parcelable {
            private String url;

            /**
             * The only constructor, so instances are made only from a Parcel or by Gson.
             */
            protected DataListBean(Parcel in) {
                url = in.readString();
            }

            public String getUrl() {
                return url;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(url);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<DataListBean> CREATOR = new Creator<DataListBean>() {
                @Override
                public DataListBean createFromParcel(Parcel in) {
                    return new DataListBean(in);
                }

                @Override
                public DataListBean[] newArray(int size) {
                    return new DataListBean[size];
                }
            };
        }
    }
}
