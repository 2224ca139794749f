/*
 * The gateway page is loaded in the payment WebView with scripts enabled. Each page start shows a
 * wait dialog and each page finish closes it. The success check runs on every finished page,
 * matching the address anywhere it contains "/successUrl", and passes the "type" extra on
 * unchanged.
 */
package comm.ani.aninetwork;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import comm.ani.aninetwork.fragment.RecipteGenerateFragment;

/**
 * The payment screen for a bill ("type" "0") or a package renewal ("type" "1"): loads the gateway
 * page given as the "url" extra and opens the receipt once the gateway reports success.
 */
public class RenewPackageBillPaymentActivity extends OnlineBillPaymentActivity {

    @Override
    public void action(String mPayment_id) {
        mPaymentLoader = findViewById(R.id.payment_loader);
        mPaymentLoader.getSettings().setJavaScriptEnabled(true);
        mPaymentLoader.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setTitle("Please wait...");
                // The dialog can't be dismissed by the user, so it stays up until the page
                // finishes.
                progressBar.setCancelable(false);
                progressBar.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.cancel();
                if (url.contains("/successUrl")) {
                    Intent intent = new Intent(RenewPackageBillPaymentActivity.this, RecipteGenerateFragment.class);
                    intent.putExtra("type", getIntent().getStringExtra("type"));
                    startActivity(intent);
                    // Finishing here keeps back from returning to the gateway page once payment
                    // has succeeded.
                    finish();
                }
            }
        });
        mPaymentLoader.setWebChromeClient(new WebChromeClient());
        mPaymentLoader.loadUrl(getIntent().getStringExtra("url"));
    }
}
