package com.caldano.lockscreentemplate.domain.notification;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A status-bar notification: identified by package, tag and id (and key from API 20), with the
 * intent its click runs.
 */
public class Notification extends BaseNotification {
    public String tag;
    public int id;
    public String key;
    public PendingIntent pendingIntent;

    public Notification(String packageName, String tag, int id, String key, PendingIntent pendingIntent,
                        String title, String text, long postTime) {
        super(packageName, title, text, postTime);
        this.tag = tag;
        this.id = id;
        this.key = key;
        this.pendingIntent = pendingIntent;
    }

    protected Notification(Parcel in) {
        super(in);
        this.tag = in.readString();
        this.id = in.readInt();
        this.key = in.readString();
        this.pendingIntent = PendingIntent.readPendingIntentOrNullFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.tag);
        dest.writeInt(this.id);
        dest.writeString(this.key);
        PendingIntent.writePendingIntentOrNullToParcel(this.pendingIntent, dest);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Notification that = (Notification) o;
        return id == that.id
                && (packageName != null ? packageName.equals(that.packageName) : that.packageName == null)
                && (tag != null ? tag.equals(that.tag) : that.tag == null);
    }

    @Override
    public int hashCode() {
        int result = packageName != null ? packageName.hashCode() : 0;
        result = 31 * result + (tag != null ? tag.hashCode() : 0);
        return 31 * result + id;
    }

    public static final Parcelable.Creator<Notification> CREATOR = new Parcelable.Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel source) {
            return new Notification(source);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };
}
