/*
 * Runs an online bill payment inside a WebView. The payment id from the launching intent selects
 * the payment page. When a finished page's URL contains "/successUrl", the activity posts the user
 * id, amount and payment id, with the stored token in an Authorization header, to confirm the
 * payment. The JSON status that comes back decides the outcome: "1" shows a success toast, opens
 * the next screen and finishes; "0" shows the server's message; "3", or a reply that cannot be
 * parsed, swaps NoInternetFragment into main_container. A progress dialog covers each page load,
 * and the toolbar's back arrow asks for confirmation before leaving.
 */
package comm.ani.aninetwork;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.JsonObject;

import comm.ani.aninetwork.Api_Service.API_Result;
import comm.ani.aninetwork.Api_Service.AllApiResponse;
import comm.ani.aninetwork.Retroifit.JsonSend;
import comm.ani.aninetwork.fragment.NoInternetFragment;
import comm.ani.aninetwork.fragment.RecipteGenerateFragment;
import comm.ani.aninetwork.util.GIFView;
import comm.ani.aninetwork.util.Parameters;
import comm.ani.aninetwork.util.UseFullFunction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineBillPaymentActivity extends AppCompatActivity {
    Typeface bold;
    Toolbar mToolbar;
    TextView tool_title;
    /**
     * A single dialog is reused for every page load: it is shown in onPageStarted and cancelled in
     * onPageFinished.
     */
    ProgressDialog progressBar;
    SharedPreferences sp;
    /**
     * token and user_id come from shared preferences and default to empty strings. pay_id and
     * pay_amount come from intent extras and are null if absent.
     */
    String token,user_id,pay_id,pay_amount;
    LinearLayout loading_layout;
    WebView mPaymentLoader;
    UseFullFunction function = new UseFullFunction();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_payment);
        progressBar = new ProgressDialog(this);
        sp = getSharedPreferences(Parameters.PREF_TILE, MODE_PRIVATE);
        token = sp.getString(Parameters.PREF_TOKEN,"");
        user_id = sp.getString(Parameters.PREF_USERID,"");

        pay_id = getIntent().getStringExtra("pay_id");
        pay_amount = getIntent().getStringExtra("pay_amount");

        loading_layout = (LinearLayout) findViewById(R.id.loading_layout);
        GIFView gifs = (GIFView) findViewById(R.id.gif);
        gifs.setImageResource(R.drawable.load);

        tool_title = (TextView) findViewById(R.id.tool_title);
        tool_title.setText("Package Recharge");
        bold = Typeface.createFromAsset(getAssets(), "Quicksand-Bold.ttf");
        tool_title.setTypeface(bold);
        loading_layout = (LinearLayout) findViewById(R.id.loading_layout);

        // mToolbar set
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        tool_title.setText("Bill Payment");



        // This replaces the two titles set above, so it is the text the toolbar keeps.
        tool_title.setText("Online PAyment");

        // getSupportActionBar returns the toolbar only after setSupportActionBar has run on it, so
        // these calls must come after that line.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The up arrow does not leave directly; it first asks the user to confirm.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(OnlineBillPaymentActivity.this);
                // setCancelable(false) stops a tap outside the dialog from dismissing it, so the
                // user must choose Yes or No.
                builder.setMessage("Are you sure you want to exit?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Leaving at this point is reported to the user as an unsuccessful
                                // payment before the activity closes.
                                Toast.makeText(OnlineBillPaymentActivity.this, "Payment UnSuccessfully", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();

            }
        });



        // The payment page starts loading as soon as the screen is created.
        action(pay_id);


    }

    /**
     * Configures the WebView and loads the payment page for the given id. All later work happens
     * in the WebViewClient callbacks as pages start and finish.
     */
    public void action(String mPayment_id){
        mPaymentLoader = findViewById(R.id.payment_loader);
        mPaymentLoader.getSettings().setJavaScriptEnabled(true);
        // The id is appended as the last path segment, so an id of 42 loads the make-payment path
        // ending in /42. A null id would append the text "null".
        String url = "https://billing.provider.example:4800/ClientIspmateApi/make-payment/"+mPayment_id;
        Log.d("Gett", "https://billing.provider.example:4800/ClientIspmateApi/make-payment/"+mPayment_id);
        mPaymentLoader.getSettings().setJavaScriptEnabled(true);
        // A local copy of the amount is kept in a final variable so the anonymous callbacks below
        // can read it.
        final String fianl_amount = pay_amount;
        mPaymentLoader.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setTitle("Please wait...");
                progressBar.setCancelable(false);
                progressBar.show();

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The dialog is dismissed before the URL is checked, so it closes on success pages
                // and on every other page.
                progressBar.cancel();

                // This is a substring match, so the marker can appear anywhere in the URL,
                // including in its query.
                if (url.contains("/successUrl")) {
                    // The loading layout stays visible while the confirmation request runs and is
                    // hidden in the result branches below.
                    loading_layout.setVisibility(View.VISIBLE);

                    Map<String, String> header = new HashMap<String, String>();
                    // The stored token is sent after a fixed prefix. With an empty stored token,
                    // only the prefix and a space are sent.
                    header.put("Authorization", "adafdsf " + token);

                    Map<String, String> params = new HashMap<String, String>();
                    // The same manager is passed to the API call and used by the callback for
                    // fragment replacements.
                    FragmentManager fragmentManager = getSupportFragmentManager();

                    params.put("userid", user_id);
                    params.put("payamount", fianl_amount);
                    params.put("paymentId", mPayment_id);
                    JsonObject send_parms = JsonSend.getParam(params);
                    Log.d("Gett", send_parms.toString());
                    API_Result result = new API_Result() {
                        @Override
                        public void result(String result, String tag) {

                            // This receives the raw response text. getString throws JSONException
                            // when "status" or "response" is missing, which sends control to the
                            // catch block.
                            JSONObject json = null;
                            try {
                                json = new JSONObject(result);
                                if (json.getString("status").equals("1")) {
                                    loading_layout.setVisibility(View.GONE);
                                    Toast.makeText(OnlineBillPaymentActivity.this, "Payment Successfull", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(OnlineBillPaymentActivity.this, RecipteGenerateFragment.class);
                                    intent.putExtra("type","1");
                                    startActivity(intent);
                                    finish();

                                } else if (json.getString("status").equals("0")) {
                                    loading_layout.setVisibility(View.GONE);
                                    // view is the WebView passed to onPageFinished, so the
                                    // server's message is anchored to the payment page.
                                    function.snac(view, json.getString("response"), OnlineBillPaymentActivity.this);
                                } else if (json.getString("status").equals("3")) {
                                    loading_layout.setVisibility(View.GONE);
                                    // Status "3" is handled the same way as an unparseable reply:
                                    // NoInternetFragment receives the arguments
                                    // fragment=BillPaymentFragment and error=2.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("fragment", "BillPaymentFragment");
                                    bundle.putString("error", "2");
                                    function.snac(loading_layout, "Some Went Wrong Try Again Later", OnlineBillPaymentActivity.this);
                                    NoInternetFragment noInternetFragment = new NoInternetFragment();
                                    noInternetFragment.setArguments(bundle);
                                    FragmentTransaction transaction2 = fragmentManager.beginTransaction();
                                    // replace removes whatever fragment currently occupies
                                    // main_container before adding the error screen.
                                    transaction2.replace(R.id.main_container, noInternetFragment);
                                    transaction2.commit();
                                }


                            } catch (JSONException e) {
                                // This is reached when the reply is not valid JSON or lacks a key
                                // read above.
                                loading_layout.setVisibility(View.GONE);
                                Bundle bundle = new Bundle();
                                bundle.putString("fragment", "BillPaymentFragment");
                                bundle.putString("error", "2");
                                function.snac(loading_layout, "Some Went Wrong Try Again Later", OnlineBillPaymentActivity.this);
                                NoInternetFragment noInternetFragment = new NoInternetFragment();
                                noInternetFragment.setArguments(bundle);
                                FragmentTransaction transaction2 = fragmentManager.beginTransaction();
                                transaction2.replace(R.id.main_container, noInternetFragment);
                                transaction2.commit();
                                e.printStackTrace();
                            }

                        }
                    };
                    // The reply is delivered to the result callback defined above.
                    new AllApiResponse().post_api_with_header(header, send_parms, OnlineBillPaymentActivity.this, result, "make-success", "",fragmentManager,"BillPaymentFragment");
                }
                else if (url.contains("/failurl")) {

                }
            }
        });


        // A default WebChromeClient is attached so the page's browser-chrome events, such as
        // JavaScript dialogs, have a handler.
        mPaymentLoader.setWebChromeClient(new WebChromeClient());
        // The load starts only after both clients are set, so the first page already triggers
        // onPageStarted.
        mPaymentLoader.loadUrl(url);

    }
}
