/*
 * Shows a list of apps under one header row in a RecyclerView, each row with a checkbox that adds
 * its key to, or removes it from, the allowed-apps set kept by NotificationPreferences. Position 0
 * maps to the header view, so every app row reads its item at position minus one. Rows read the
 * stored set each time they are bound, so a checkbox reflects saved preferences rather than local
 * state. saveSelection writes the keys of all listed apps at once, and the owner must then refresh
 * the rows for the change to show.
 */
package com.beldezo.ios.main.ui.settings;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caldano.lockscreentemplate.notifications.NotificationPreferences;
import com.beldezo.ios.main.ui.view.LabeledItem;
import com.beldezo.ios.main.ui.view.TextViewWithFont;
import com.moon.ios10.lockscreen.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ApplicationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Wraps the shared header view; it needs no binding, so onBindViewHolder passes it over.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View view) {
            super(view);
        }
    }

    class ApplicationViewHolder extends RecyclerView.ViewHolder {

        private final ImageView iconView;
        private final TextViewWithFont labelView;
        private final AppCompatCheckBox checkBox;
        /**
         * Set by bind and read by the click listener, so a recycled row toggles the app it
         * currently shows.
         */
        private LabeledItem item;

        public ApplicationViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.installed_applications_item_image_view);
            labelView = (TextViewWithFont) itemView.findViewById(R.id.installed_applications_item_text_view);
            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.installed_applications_checkbox);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The new state is the inverse of the shown box. The preference is written
                    // before the box is updated, so the stored set and the view agree after each
                    // click.
                    boolean checked = !checkBox.isChecked();
                    if (checked) {
                        NotificationPreferences.addAllowedApp(view.getContext().getApplicationContext(), item.getKey());
                    } else {
                        NotificationPreferences.removeAllowedApp(view.getContext().getApplicationContext(), item.getKey());
                    }
                    checkBox.setChecked(checked);
                    Log.i("ApplicationAdapter", "CHECKED CHANGED: " + item.getLabel() + ":" + checked);
                }
            });
        }

        public void bind(LabeledItem app) {
            this.item = app;
            labelView.setText(app.getLabel());
            // The stored set is read on every bind, so changes written by saveSelection appear
            // once the adapter is notified.
            Set<String> appList = NotificationPreferences.getAllowedApps(iconView.getContext().getApplicationContext());
            checkBox.setChecked(appList.contains(app.getKey()));
            try {
                // The item key is used as a package name; if the package manager cannot find it, a
                // bundled launcher icon is shown instead.
                Drawable drawable = iconView.getContext().getPackageManager().getApplicationIcon(app.getKey());
                iconView.setImageDrawable(drawable);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                iconView.setImageResource(com.romainpiel.shimmer.R.drawable.ic_launcher);
            }
        }
    }

    private final List<LabeledItem> apps;
    private final LayoutInflater inflater;
    private final View headerView;

    public ApplicationAdapter(List<LabeledItem> apps, Context context) {
        this.apps = apps;
        this.inflater = LayoutInflater.from(context);
        // Inflated once with no parent and handed to every header holder, so the list has room for
        // one header row.
        this.headerView = inflater.inflate(R.layout.recycler_header,null);
    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 is the header at the top; type 1 is every app row below it.
        return position == 0?0:1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){

            case 0:{
                return new HeaderViewHolder(headerView);
            }
            default: {
                View view = inflater.inflate(R.layout.installed_apps_list_view_item, parent, false);
                return new ApplicationViewHolder(view);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        if(holder instanceof ApplicationViewHolder) {
            // Position 0 is the header
            LabeledItem app = apps.get(position - 1);
            ((ApplicationViewHolder)holder).bind(app);
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot is counted for the header: three apps give a count of four, with the apps
        // at positions 1 to 3.
        return headerView == null ? apps.size() : apps.size() + 1;
    }

    /**
     * Collects the keys of every listed app into a set, then adds them all to the allowed apps or
     * removes them all, depending on checkApps. An empty list writes an empty set. Only stored
     * preferences change; the rows show the result once rebound.
     */
    public void saveSelection(Context context, boolean checkApps) {
        Set<String> validPackageNames = new HashSet<>();
        for (LabeledItem app : this.apps) {
            validPackageNames.add(app.getKey());
        }

        if (checkApps) {
            NotificationPreferences.addAllowedApps(context.getApplicationContext(), validPackageNames);
        } else {
            NotificationPreferences.removeAllowedApps(context.getApplicationContext(), validPackageNames);
        }
    }
}
