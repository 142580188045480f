package com.beldezo.ios.main.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldezo.ios.main.ui.settings.config.SettingsManager;
import com.beldezo.ios.main.ui.view.BlurringRelaltiveLayout;
import com.beldezo.ios.main.util.StatusIconHelper;
import com.caldano.lockscreentemplate.domain.notification.BaseNotification;
import com.caldano.lockscreentemplate.notifications.AppPreferences;
import com.caldano.lockscreentemplate.notifications.TimeFormatter;
import com.moon.ios10.lockscreen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lock-screen notification rows, newest first, in the row style chosen in settings; each row is
 * blurred against the wallpaper.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    private final Context context;
    private final List<BaseNotification> notifications = new ArrayList<>();
    private final List<NotificationViewHolder> holders = new ArrayList<>();
    private ImageView blurSource;

    public NotificationAdapter(Context context) {
        this.context = context;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(SettingsManager.getInstance().getNotificationLayout(), parent, false);
        NotificationViewHolder holder = new NotificationViewHolder(view);
        holder.blurLayout.setBlurredView(blurSource);
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        holder.bind(notifications.get(position));
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * A notification already listed (same package, tag and id) is replaced in place.
     */
    public void onNotificationPosted(BaseNotification notification) {
        int index = notifications.indexOf(notification);
        if (index >= 0) {
            notifications.set(index, notification);
            notifyItemChanged(index);
        } else {
            notifications.add(0, notification);
            notifyItemInserted(0);
        }
    }

    /**
     * A notification not listed (e.g. already swiped away) is ignored.
     */
    public void onNotificationRemoved(BaseNotification notification) {
        int index = notifications.indexOf(notification);
        if (index >= 0) {
            notifications.remove(index);
            notifyItemRemoved(index);
        }
    }

    public boolean isEmpty() {
        return notifications.isEmpty();
    }

    /**
     * Redraws the rows' blur so it follows scrolling and animations.
     */
    public void refreshHolders() {
        for (NotificationViewHolder holder : holders) {
            holder.blurLayout.invalidate();
        }
    }

    public void setBlurSource(ImageView blurSource) {
        this.blurSource = blurSource;
        for (NotificationViewHolder holder : holders) {
            holder.blurLayout.setBlurredView(blurSource);
        }
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        private final BlurringRelaltiveLayout blurLayout;
        private final ImageView iconView;
        private final TextView titleView;
        private final TextView textView;
        private final TextView timeView;
        private BaseNotification notification;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            blurLayout = (BlurringRelaltiveLayout) itemView.findViewById(R.id.notification_blur_layout);
            iconView = (ImageView) itemView.findViewById(R.id.notification_icon);
            titleView = (TextView) itemView.findViewById(R.id.notification_title);
            textView = (TextView) itemView.findViewById(R.id.notification_text);
            timeView = (TextView) itemView.findViewById(R.id.notification_time);
        }

        void bind(BaseNotification notification) {
            this.notification = notification;
            iconView.setImageDrawable(StatusIconHelper.getAppIcon(notification.packageName, context));
            titleView.setText(notification.title);
            textView.setText(notification.text);
            timeView.setText(AppPreferences.is24HourFormat(context)
                    ? TimeFormatter.formatTime24(notification.postTime)
                    : TimeFormatter.formatTime12(notification.postTime));
        }

        public BaseNotification getNotification() {
            return notification;
        }
    }
}
