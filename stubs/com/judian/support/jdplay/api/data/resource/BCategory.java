// Stand-in for the JdPlay speaker SDK (com.judian.support.jdplay; a music speaker on the LAN, not rebuilt):
// a category of a music source, with the kind of song list it holds.
package com.judian.support.jdplay.api.data.resource;

import android.os.Parcel;
import android.os.Parcelable;

public class BCategory implements Parcelable {
    private String name;
    private int songListType;

    public BCategory(String name, int songListType) {
        this.name = name;
        this.songListType = songListType;
    }

    protected BCategory(Parcel in) {
        name = in.readString();
        songListType = in.readInt();
    }

    public String getName() {
        return name;
    }

    public int getSongListType() {
        return songListType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(songListType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BCategory> CREATOR = new Creator<BCategory>() {
        @Override
        public BCategory createFromParcel(Parcel in) {
            return new BCategory(in);
        }

        @Override
        public BCategory[] newArray(int size) {
            return new BCategory[size];
        }
    };
}
