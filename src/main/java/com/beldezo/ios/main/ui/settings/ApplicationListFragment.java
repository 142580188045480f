/*
 * Shows one page of the app picker: a RecyclerView of apps backed by ApplicationAdapter, with
 * scroll events passed to the ApplicationPickerActivity it is attached to. An optional "scroll"
 * argument moves the list to a row after its first layout. Selecting or clearing every app runs as
 * a background task that shows a progress dialog, saves through the adapter, then rebinds the rows
 * and closes the dialog.
 */
package com.beldezo.ios.main.ui.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.beldezo.ios.main.ui.view.LabeledItem;
import com.moon.ios10.lockscreen.R;

import java.util.List;

public class ApplicationListFragment extends Fragment {

    /**
     * The list is kept in a field rather than in the arguments bundle, so it lasts only as long as
     * this instance.
     */
    public static ApplicationListFragment newInstance(List<LabeledItem> apps) {
        ApplicationListFragment fragment = new ApplicationListFragment();
        fragment.setApps(apps);
        return fragment;
    }

    private List<LabeledItem> apps;
    private ObservableRecyclerView recyclerView;
    private ApplicationPickerActivity pickerActivity;

    private void setApps(List<LabeledItem> apps) {
        this.apps = apps;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails unless the host is an ApplicationPickerActivity; the reference is later
        // passed as the scroll callback.
        pickerActivity = (ApplicationPickerActivity)activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_installed_applications, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.recyclerView = (ObservableRecyclerView) view.findViewById(R.id.applications_recycler_view);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        this.recyclerView.setAdapter(new ApplicationAdapter(this.apps, getActivity()));
        this.recyclerView.setScrollViewCallbacks(pickerActivity);
        Bundle args = this.getArguments();
        if (args != null && args.containsKey("scroll")) {
            final int scrollPosition = args.getInt("scroll", 0);
            // Scrolling waits for a global layout pass, because the RecyclerView cannot move to a
            // position before it has been laid out.
            ScrollUtils.addOnGlobalLayoutListener(this.recyclerView, new Runnable() {
                @Override
                public void run() {
                    ApplicationListFragment.this.recyclerView.scrollToPosition(scrollPosition);
                }
            });
        }
    }

    /**
     * The save runs off the main thread, while onPreExecute and onPostExecute run on the main
     * thread before and after it.
     */
    public void saveSelection(boolean checkApps) {
        SaveSelectionTask task = new SaveSelectionTask(checkApps);
        task.execute();
    }

    @Override
    public void onDestroy() {
        // Closes any open progress dialog so it does not outlive the fragment.
        dismissProgress();
        super.onDestroy();
    }

    class SaveSelectionTask extends AsyncTask<Void, Void, Void> {

        private final boolean enable;
        // Taken while attached: the fragment can be detached before the save runs
        private final Context context = getActivity().getApplicationContext();

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(getActivity(), "Loading...","Please wait a little while");
        }

        SaveSelectionTask(boolean enable) {
            super();
            this.enable = enable;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Reads the adapter from the list set up in onViewCreated, so the task must start
            // after the view exists.
            ApplicationAdapter adapter = (ApplicationAdapter)ApplicationListFragment.this.recyclerView.getAdapter();
            adapter.saveSelection(context, this.enable);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Rebinding every row makes each checkbox re-read the set that was just written.
            ApplicationListFragment.this.recyclerView.getAdapter().notifyDataSetChanged();
            ApplicationListFragment.this.dismissProgress();
        }
    }

    /**
     * Static, so one dialog reference is shared by every instance of this fragment;
     * dismissProgress sets it back to null after closing it.
     */
    private static ProgressDialog progressDialog;
    private synchronized void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
