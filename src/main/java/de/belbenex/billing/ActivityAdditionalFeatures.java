/*
 * Activity for additional in-app purchases built on the anjlab BillingProcessor. onCreate checks
 * billing availability, creates and initializes the processor with this activity as its callback
 * handler, applies a theme from the intent or a default, and inflates the layout. Billing
 * callbacks report events in long toasts, and onBillingInitialized sets readyToPurchase, which
 * onClick checks. The processor is released in onDestroy and rebuilt with the layout on
 * configuration changes, while back starts Core and finishes this activity.
 */
package de.belbenex.billing;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;

public class ActivityAdditionalFeatures extends AppCompatActivity implements BillingProcessor.IBillingHandler, View.OnClickListener {

    private static final String LOG_TAG = "AdditionalFeatures";
    private BillingProcessor bp;
    private boolean readyToPurchase = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing billing service only triggers a toast; setup continues regardless.
        if (!BillingProcessor.isIabServiceAvailable(this)) {
            showToast("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");
        }

        // null goes in as the license key argument and this activity as the handler receiving
        // every IBillingHandler callback below.
        bp = new BillingProcessor(this, null, this);
        bp.initialize();


        // The theme has to be set before setContentView in setContent for it to apply to the
        // inflated views.
        if (getIntent().hasExtra("theme"))
            setTheme(getIntent().getIntExtra("theme", Core.APP_THEME));
        else
            setTheme(R.style.Theme_Aw_white);

        setContent();
    }

    private void setContent(){

        setContentView(R.layout.activity_additional_features);

        ((TextView) findViewById(R.id.toolbarTitle)).setText(R.string.title_additional_packages);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // handleActivityResult returns true when the result belonged to a billing flow, so only
        // other results reach the default handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        if (bp != null) {
            bp.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        updateTextViews();

    }

    @Override
    public void onClick(View eventSource) {
        if (!readyToPurchase) {
            showToast("Billing not initialized.");
        }
    }

    // IBillingHandler implementation

    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
        showToast("onProductPurchased: " + productId);
        updateTextViews();
    }

    @Override
    public void onPurchaseHistoryRestored() {
        showToast("onPurchaseHistoryRestored");
        // Writes each owned product and subscription id to the debug log after a restore.
        for (String sku : bp.listOwnedProducts())
            Log.d(LOG_TAG, "Owned Managed Product: " + sku);
        for (String sku : bp.listOwnedSubscriptions())
            Log.d(LOG_TAG, "Owned Subscription: " + sku);
        updateTextViews();
    }

    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {
        showToast("onBillingError: " + Integer.toString(errorCode));
    }

    @Override
    public void onBillingInitialized() {
        // From here on onClick stops showing the not-initialized toast.
        readyToPurchase = true;
        updateTextViews();
    }

    private void updateTextViews() {
        java.text.DateFormat df = DateFormat.getDateFormat(getApplicationContext());
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // super.onBackPressed already finishes this activity; a new Core activity is then started
        // so the user lands on the main screen.
        Intent backtoMain = new Intent(this, Core.class);
        startActivity(backtoMain);
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


        // onConfigurationChanged runs in place of recreation only for changes the manifest
        // declares as handled, so the processor and layout are set up again here.
        bp = new BillingProcessor(this, null, this);
        bp.initialize();

        setContent();
    }
}
