package com.beldezo.ios.main.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.beldezo.ios.main.ui.settings.config.SettingsManager;
import com.beldezo.ios.main.util.AppPreferences;
import com.moon.ios10.lockscreen.R;

/**
 * The purchase screen for premium. Premium is stored only when the billing service reports the
 * premium product as purchased, either bought here or restored from earlier purchases. Voting for
 * the app is the other way to premium.
 */
public class InAppBilling extends AppCompatActivity implements BillingProcessor.IBillingHandler, View.OnClickListener {

    private static final String TAG = InAppBilling.class.getSimpleName();
    private static final String PREMIUM_PRODUCT_ID = "premium";

    private BillingProcessor billingProcessor;
    private TextView statusView;
    private Button buyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_billing);
        statusView = (TextView) findViewById(R.id.in_app_billing_status);
        buyButton = (Button) findViewById(R.id.in_app_billing_buy_button);
        buyButton.setOnClickListener(this);
        findViewById(R.id.in_app_billing_vote_button).setOnClickListener(this);

        // The buy button is enabled once the billing service is connected.
        buyButton.setEnabled(false);
        showPremiumState();
        billingProcessor = new BillingProcessor(this, "YOUR_LICENSE_KEY", this);
    }

    private void showPremiumState() {
        if (SettingsManager.getInstance().isLockActive()) {
            statusView.setText("Premium is active.");
            buyButton.setEnabled(false);
        } else {
            statusView.setText("Premium is not active.");
        }
    }

    private void grantPremium() {
        AppPreferences.setPremium(getApplicationContext(), true);
        showPremiumState();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.in_app_billing_buy_button:
                billingProcessor.purchase(this, PREMIUM_PRODUCT_ID);
                break;
            case R.id.in_app_billing_vote_button:
                startActivity(new Intent(this, VoteToPremium.class));
                break;
        }
    }

    @Override
    public void onBillingInitialized() {
        billingProcessor.loadOwnedPurchasesFromGoogle();
        if (billingProcessor.isPurchased(PREMIUM_PRODUCT_ID)) {
            grantPremium();
        }
        buyButton.setEnabled(!SettingsManager.getInstance().isLockActive());
    }

    @Override
    public void onPurchaseHistoryRestored() {
        if (billingProcessor.isPurchased(PREMIUM_PRODUCT_ID)) {
            grantPremium();
        }
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        if (PREMIUM_PRODUCT_ID.equals(productId)) {
            grantPremium();
        }
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        Log.e(TAG, "billing error: " + errorCode, error);
        statusView.setText("The purchase was not completed (error " + errorCode + "). Premium is not active.");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from VoteToPremium may have granted premium.
        showPremiumState();
    }

    @Override
    protected void onDestroy() {
        if (billingProcessor != null) {
            billingProcessor.release();
        }
        super.onDestroy();
    }
}
