/*
 * Fetches one dialog ad per start and then stops itself. It reads a user id from the manifest
 * metadata, requests the ad through AdApiClient, passes it through copyWithFormattedUrl, downloads
 * the icon to external storage and serializes the result to JSON for AppPreferences. Success and
 * failure both unsubscribe and call stopSelf.
 */
package com.beldezo.ios.helpers.ads.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.beldezo.ios.helpers.ads.network.AdApiClient;
import com.beldezo.ios.helpers.ads.network.DialogAdData;
import com.beldezo.ios.helpers.ads.network.DialogAdResponse;
import com.beldezo.ios.main.util.AppPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DialogAdService extends Service {

    public static final String TAG = DialogAdService.class.getSimpleName();

    /**
     * Kept so that the success and error actions, and the setup failure path, can cancel the
     * pipeline.
     */
    private Subscription subscription;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "started");

        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // Bundle.getInt returns 0 when user_key is absent; a null metaData bundle throws
            // NullPointerException, which is caught below.
            Integer userId = bundle.getInt("user_key");

            // Nothing runs until subscribe at the end; the request and the three map steps then
            // run on the io thread chosen by applySchedulers.
            subscription = AdApiClient.getInstance().api.fetchDialogAd(getApplicationContext()
                    .getPackageName(), userId)
                    .map(new Func1<DialogAdResponse, DialogAdResponse>() {
                        @Override
                        public DialogAdResponse call(final DialogAdResponse dialogAdResponse) {
                            //format url
                            return DialogAdResponse.copyWithFormattedUrl(dialogAdResponse);
                        }
                    })
                    .map(new Func1<DialogAdResponse, DialogAdData>() {
                        @Override
                        public DialogAdData call(DialogAdResponse dialogAdResponse) {

                            // Failures opening the URL, decoding or saving, including a null
                            // bitmap from an undecodable stream, become a RuntimeException that
                            // the Single hands to the error action.
                            String iconPath = "";
                            //get, parse and store icon
                            try (InputStream in = (InputStream) new URL(dialogAdResponse.getIcon()).getContent()) {

                                Bitmap bitmap = BitmapFactory
                                    .decodeStream(in);

                                Log.e("BITMAP", "B: " + bitmap);

                                iconPath = saveBitmap(bitmap, "icon.jpeg");
                                bitmap.recycle();

                            } catch (Exception e) {
                                throw new RuntimeException("Unable to get and create icon");
                            }

                            return new DialogAdData(dialogAdResponse.getOn(), dialogAdResponse.getTitle(),
                                    dialogAdResponse.getText(), dialogAdResponse.getUrl(), iconPath);

                        }
                    })
                    .map(new Func1<DialogAdData, String>() {
                        @Override
                        public String call(DialogAdData dialogAdData) {
                            return new Gson().toJson(dialogAdData);
                        }
                    })
                    .compose(this.<String>applySchedulers())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String ad) {
                            Log.d(TAG, "success");
                            AppPreferences.saveCurrentDialogAd(getApplicationContext(), ad);

                            // The subscription field is already assigned when this runs, because
                            // the result is posted to the main thread and cannot arrive before
                            // onStartCommand returns.
                            subscription.unsubscribe();
                            stopSelf();

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Log.d(TAG, "Getting ad failed:", throwable);

                            subscription.unsubscribe();
                            stopSelf();
                        }
                    });

        } catch (PackageManager.NameNotFoundException | NullPointerException nameNotFoundException) {
            nameNotFoundException.printStackTrace();

            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }

            stopSelf();

        }

        return START_NOT_STICKY;
    }

    <T> Single.Transformer<T, T> applySchedulers() {
        return new Single.Transformer<T, T>() {
            @Override
            public Single<T> call(Single<T> single) {
                return single
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Writes the bitmap into a LockerData folder on external storage, replacing any file of the
     * same name, and returns its absolute path. Write failures are rethrown as RuntimeException,
     * which the caller's catch turns into the icon error.
     */
    private String saveBitmap(Bitmap bitmap, String name) {

        File mediaStorage = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath(), "LockerData");

        // mkdirs returns false when the folder already exists; the result is not checked, so a
        // failed create shows up as the FileOutputStream exception below.
        mediaStorage.mkdirs();

        File file = new File(mediaStorage, name);

        if (file.exists()) {
            file.delete();
        }

        try (FileOutputStream out = new FileOutputStream(file)) {

            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        return file.getAbsolutePath();

    }

}
