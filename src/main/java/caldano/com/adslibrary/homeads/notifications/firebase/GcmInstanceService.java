/*
 * Receives push-token refreshes and only logs the new token; nothing here stores it or sends it
 * anywhere.
 */
package caldano.com.adslibrary.homeads.notifications.firebase;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class GcmInstanceService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.d("GcmInstanceService", "Refreshed token: " + token);

    }
}
