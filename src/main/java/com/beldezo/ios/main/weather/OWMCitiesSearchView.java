/*
 * Autocomplete field that looks up cities by name. Typing at least three characters schedules a
 * search on a background HandlerThread one second later and cancels any search still queued. The
 * UpdateHandler there makes a blocking REST call, turns each result into an OWMLocation and posts
 * the list to ReturnHandler, which runs on the thread that inflated the view and installs the list
 * as the dropdown adapter. Picking a row hands its OWMLocation to the chosen-location listener.
 * onFinishInflate must run before any text changes, because it creates the handler the watcher
 * posts to.
 */
package com.beldezo.ios.main.weather;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.facebook.appevents.AppEventsLogger;
import com.caldano.owm.rest.RestClient;
import com.caldano.owm.schema.BulkWeatherResponse;
import com.caldano.owm.schema.WeatherResponse;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit.Call;

public class OWMCitiesSearchView extends AutoCompleteTextView implements AdapterView.OnItemClickListener {

    private OnLocationChosenListener locationListener;
    private OnListLoadedListener listLoadedListener;
    private OnSearchStartedListener searchStartedListener;
    private Handler handler;
    private String tag = "OWMCitiesSearchView";

    public OWMCitiesSearchView(Context context) {
        super(context);
    }

    public OWMCitiesSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OWMCitiesSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OWMCitiesSearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Leading and trailing spaces are ignored: "ab " trims to "ab", length 2, which is
            // below the threshold of 3, so no search is queued.
            String phrase = s.toString().trim();
            if (phrase.length() >= getThreshold()) {
                // Clears any search still waiting, so within one second only the phrase typed last
                // is searched.
                handler.removeCallbacksAndMessages(null);
                Bundle data = new Bundle();
                data.putString(UpdateHandler.KEY_PHRASE, phrase);
                Message msg = handler.obtainMessage();
                msg.setData(data);
                handler.sendMessageDelayed(msg, 1000);
                // Called for every queued search without a null check, so a search-started
                // listener must be set before typing.
                searchStartedListener.onSearchStarted();
            }
        }
    };

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // ReturnHandler is built with the default constructor here, so it is bound to the looper
        // of the thread running onFinishInflate, and updateList runs on that thread.
        handler = UpdateHandler.create(new ReturnHandler(this), this);
        // The text watcher also uses this as the minimum length of the trimmed phrase.
        setThreshold(3);
        addTextChangedListener(textWatcher);
        setOnItemClickListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The view is detached when its screen is destroyed; its search thread ends with it.
        handler.getLooper().quit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Drops any queued search, so no newer list replaces the dropdown after a location is
        // picked.
        handler.removeCallbacksAndMessages(null);

        // The adapter may have been filtered by further typing, so the item is taken from it.
        OWMLocation location = (OWMLocation) getAdapter().getItem(position);
        Log.i("onItemClick", location.toString());
        if (locationListener != null) {
            locationListener.onLocationChosen(location);
        }
    }

    private void updateList(List<OWMLocation> result) {
        Log.e(tag, "updateList: ");
        // The loaded listener is called before the adapter is replaced and, like the
        // search-started listener, without a null check.
        listLoadedListener.onListLoaded();
        // Each row shows the location's toString, "name, country".
        setAdapter(new ArrayAdapter<>(getContext(),
                android.R.layout.simple_dropdown_item_1line, result));
        // The dropdown is shown only while the view has a window; otherwise the list is stored in
        // the adapter without being shown.
        if (getWindowToken() != null) {
            showDropDown();
        }
    }

    public void setOnLocationChosenListener(OnLocationChosenListener listener) {
        locationListener = listener;
    }

    public void setOnListLoadedListener(OnListLoadedListener listener) {
        listLoadedListener = listener;
    }

    public void setOnSearchStartedListener(OnSearchStartedListener listener) {
        searchStartedListener = listener;
    }

    static class UpdateHandler extends Handler {
        public static final String KEY_PHRASE = "key_phrase";

        private Handler returnHandler;
        private String tag = "OWMCSV UpdateHandler";

        /**
         * These fields are static, so each create call overwrites them, and every UpdateHandler
         * logs with the logger of the most recently created view.
         */
        private static OWMCitiesSearchView activeSearchView;
        private static AppEventsLogger analyticsLogger;

        /**
         * Only handleMessage touches this, on the background thread, which handles one message at
         * a time.
         */
        private Call<BulkWeatherResponse> weatherCall;

        public UpdateHandler(Looper looper, Handler returnHandler) {
            super(looper);
            this.returnHandler = returnHandler;
        }

        /**
         * Each call starts a new HandlerThread, which the view quits when it is detached.
         */
        public static Handler create(Handler returnHandler, OWMCitiesSearchView activeSearchView) {
            // Runs once per inflated view. The new thread's looper is ready once getLooper
            // returns, because getLooper waits for the started thread to prepare it.
            analyticsLogger = AppEventsLogger.newLogger(activeSearchView.getContext());
            HandlerThread thread = new HandlerThread("update_handler");
            thread.start();
            Looper looper = thread.getLooper();
            UpdateHandler.activeSearchView = activeSearchView;
            return new UpdateHandler(looper, returnHandler);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e(tag, "handleMessage: ");
            String locationPhrase = msg.getData().getString(KEY_PHRASE);

            if (weatherCall != null) {
                weatherCall.cancel();
            }

            weatherCall = RestClient.get().getCitiesByPhrase(locationPhrase, 6, "like");

            analyticsLogger.logEvent("Weather SEARCHVIEW");

            // A new list per search; a failed search sends it back empty, which still ends the
            // spinner.
            ArrayList<OWMLocation> locations = new ArrayList<>();
            try {
                // Blocks this background thread until the response arrives.
                BulkWeatherResponse bulk = weatherCall.execute().body();
                if (hasWeatherList(bulk)) {

                    for (WeatherResponse response : bulk.getWeatherResponseList()) {
                        // Each result's name, the country from its sys block and its id make up
                        // one dropdown entry.
                        OWMLocation location = new OWMLocation(
                                response.getName(),
                                response.getWeatherSys().getCountry(),
                                response.getId()
                        );
                        Log.e(tag, "handleMessage: " + location.getName());
                        locations.add(location);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (returnHandler == null) {
                Log.e(tag, "handleMessage: returnHandler=null");
            }

            if (returnHandler != null) {
                Message returnedMsg = returnHandler.obtainMessage();
                Bundle data = new Bundle();
                data.putParcelableArrayList(ReturnHandler.KEY_CITIES, locations);
                returnedMsg.setData(data);
                // The list crosses threads inside a Bundle as a parcelable list, so OWMLocation
                // must be Parcelable.
                returnHandler.sendMessage(returnedMsg);
            }
        }

        private boolean hasWeatherList(BulkWeatherResponse response) {
            // A null body, which Retrofit returns for a non-success response, or a null list
            // leaves the result empty.
            return response != null && response.getWeatherResponseList() != null;
        }
    }

    static class ReturnHandler extends Handler {
        public static final String KEY_CITIES = "key_cities";

        /**
         * Held weakly, so a pending result does not keep a discarded view alive; if the view is
         * gone, the result is dropped.
         */
        private WeakReference<OWMCitiesSearchView> searchViewRef;
        private String tag = "OWMCSV ReturnHandler";

        public ReturnHandler(OWMCitiesSearchView searchView) {
            searchViewRef = new WeakReference<>(searchView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e(tag, "handleMessage: ");
            Bundle data = msg.getData();
            // UpdateHandler puts this list in every message it sends, even when the list is empty.
            ArrayList<OWMLocation> locations = data.getParcelableArrayList(KEY_CITIES);

            OWMCitiesSearchView searchView = searchViewRef.get();
            if (searchView != null) {
                searchView.updateList(locations);
            }
        }
    }

    public interface OnLocationChosenListener {
        void onLocationChosen(OWMLocation location);
    }

    public interface OnListLoadedListener {
        void onListLoaded();
    }

    public interface OnSearchStartedListener {
        void onSearchStarted();
    }
}
