package com.caldano.lockscreentemplate.domain.notification;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the lock screen shows of a notification: the app, title, text and post time.
 */
public abstract class BaseNotification implements Parcelable {
    public String packageName;
    public String title;
    public String text;
    public long postTime;

    protected BaseNotification(String packageName, String title, String text, long postTime) {
        this.packageName = packageName;
        this.title = title;
        this.text = text;
        this.postTime = postTime;
    }

    protected BaseNotification(Parcel in) {
        this.packageName = in.readString();
        this.title = in.readString();
        this.text = in.readString();
        this.postTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.packageName);
        dest.writeString(this.title);
        dest.writeString(this.text);
        dest.writeLong(this.postTime);
    }
}
