package com.caldano.lockscreentemplate.domain.security;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends a forgotten PIN to the recovery e-mail address through the app's server, which mails it.
 */
public class PasswordRecovery {
    /**
     * The code names no server; the system property "lockscreen.recovery.url" sets it.
     */
    private static final String DEFAULT_RECOVERY_URL = "http://127.0.0.1:8089/recovery";

    public static void sendForgotenPassword(Context context, String email, String pin, ForgotPasswordTask.ForgotPasswordListener listener) {
        new ForgotPasswordTask(email, pin, listener).execute();
    }

    public static class ForgotPasswordTask extends AsyncTask<Void, Void, Boolean> {

        public interface ForgotPasswordListener {
            void onPostExecute(boolean result);
        }

        private final String email;
        private final String pin;
        private final ForgotPasswordListener listener;

        public ForgotPasswordTask(String email, String pin, ForgotPasswordListener listener) {
            this.email = email;
            this.pin = pin;
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            HttpURLConnection connection = null;
            try {
                String body = "email=" + URLEncoder.encode(email, "UTF-8") + "&pin=" + URLEncoder.encode(pin, "UTF-8");
                URL url = new URL(System.getProperty("lockscreen.recovery.url", DEFAULT_RECOVERY_URL));
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
                int code = connection.getResponseCode();
                return code >= 200 && code < 300;
            } catch (Exception e) {
                Log.e(PasswordRecovery.class.getSimpleName(), "cannot send recovery mail", e);
                return false;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (listener != null) {
                listener.onPostExecute(result);
            }
        }
    }
}
