/*
 * Shows a payment receipt screen. On creation it reads the stored user id and token, starts a
 * four-page slideshow that a Timer advances through a main-thread Handler, and requests the
 * receipt from a billing endpoint; the JSON reply fills the receipt text views. The download
 * button renders receipt_layout to a bitmap via Layout_to_Image, writes it as a PNG in the public
 * DCIM folder, and returns to DrawerActivity. currentPage and timer are shared between onCreate's
 * callbacks and onDestroy, which cancels the timer.
 */
package comm.ani.aninetwork.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import comm.ani.aninetwork.Adapters.MyCustomPagerAdapter;
import comm.ani.aninetwork.Api_Service.API_Result;
import comm.ani.aninetwork.Api_Service.AllApiResponse;
import comm.ani.aninetwork.DrawerActivity;
import comm.ani.aninetwork.R;
import comm.ani.aninetwork.util.AVLoadingIndicatorView;
import comm.ani.aninetwork.util.GIFView;
import comm.ani.aninetwork.util.Layout_to_Image;
import comm.ani.aninetwork.util.Parameters;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RecipteGenerateFragment extends AppCompatActivity {

    Layout_to_Image layout_to_image;
    LinearLayout loading_layout;
    String user_id, token;
    SharedPreferences sp;
    AVLoadingIndicatorView avi;
    Toolbar mToolbar;
    TextView tool_text;
    Button download;
    LinearLayout load_layout;
    TextView recipt_no,payment_type,customer_id,customer_name,paid_amount,payment_date,balance_amount,package_name,address;

    TextView textview_payment_receipt,textview_recipt_no,textview_payment_type,textview_customer_id,textview_customer_name
            ,textview_paid_amount,textview_payment_date,textview_balance_amount,textview_package_name;

    LinearLayout package_type;
    Typeface bold, medium;
    LinearLayout receipt_layout;

    Bitmap bitmap;
    ViewPager viewPager;
    MyCustomPagerAdapter myCustomPagerAdapter;

    /**
     * Index of the next slide to show. The Update runnable passes the current value to the pager,
     * then increments it, and hides load_layout when it reaches 4.
     */
    int currentPage = 0;
    Timer timer;
    /**
     * The first timer tick comes 500 ms after scheduling and each later one 3000 ms apart, so tick
     * n (counting from 0) fires at about 500 + 3000·n ms.
     */
    final long DELAY_MS = 500;
    final long PERIOD_MS = 3000;
LinearLayout lv_message;
    TextView tv_messageData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.recipte1);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        avi.setIndicator("comm.ani.aninetwork.util.MyCustomIndicator");

        // Both values fall back to "" when nothing has been stored.
        sp = getSharedPreferences(Parameters.PREF_TILE, MODE_PRIVATE);
        user_id = sp.getString(Parameters.PREF_USERID, "");
        token = sp.getString(Parameters.PREF_TOKEN, "");

        address = (TextView) findViewById(R.id.address);
        receipt_layout = (LinearLayout) findViewById(R.id.receipt_layout);
        download = (Button) findViewById(R.id.download);
        lv_message = (LinearLayout) findViewById(R.id.lv_message);
        lv_message.setVisibility(View.GONE);
        tv_messageData = (TextView) findViewById(R.id.tv_rec_message);
        tv_messageData.setVisibility(View.GONE);
        // Asks for external-storage write permission before the download button can be pressed,
        // because saveImageExternal writes into the public DCIM folder.
        isStoragePermissionGranted();
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // loading_layout is only looked up further down in onCreate. This works because
                // the listener runs on a later click, after onCreate has finished.
                layout_to_image = new Layout_to_Image(RecipteGenerateFragment.this, receipt_layout);
                loading_layout.setVisibility(View.VISIBLE);

                bitmap = layout_to_image.convert_layout();
                // saveImageExternal returns null when writing fails, and that null decides the
                // toast text below.
                Uri saved = saveImageExternal(bitmap);
                Toast.makeText(RecipteGenerateFragment.this, saved != null ? "Douwnloaded successfully" : "Download failed", Toast.LENGTH_SHORT).show();
                // Whether or not the save worked, the screen moves to DrawerActivity and finishes,
                // the same as the toolbar's up button.
                Intent intent = new Intent(RecipteGenerateFragment.this, DrawerActivity.class);
                startActivity(intent);

                finish();

            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        package_type = (LinearLayout) findViewById(R.id.package_type);
        loading_layout = (LinearLayout) findViewById(R.id.loading_layout);
        load_layout = (LinearLayout) findViewById(R.id.load_layout);
        // Slide images and titles go to the adapter as two arrays of four entries each.
        int imageIds[] = {R.drawable.process, R.drawable.cash, R.drawable.images, R.drawable.pay};
        String title[] = {"Payment Processing", "Payment Received", "Payment Successfully Done", "Generating Receipt"};

        package_type.setVisibility(View.GONE);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(RecipteGenerateFragment.this, DrawerActivity.class);
                startActivity(i);
                finish();
            }
        });

        tool_text = (TextView) findViewById(R.id.tool_title);
        GIFView gifImageView = (GIFView) findViewById(R.id.gif);
        gifImageView.setImageResource(R.drawable.load);

        textview_payment_receipt = (TextView) findViewById(R.id.textview_payment_receipt);
        textview_recipt_no = (TextView) findViewById(R.id.textview_recipt_no);
        textview_payment_type= (TextView) findViewById(R.id.textview_payment_type);
        textview_customer_id= (TextView) findViewById(R.id.textview_customer_id);
        textview_customer_name= (TextView) findViewById(R.id.textview_customer_name);
        textview_paid_amount= (TextView) findViewById(R.id.textview_paid_amount);
        textview_balance_amount= (TextView) findViewById(R.id.textview_balance_amount);
        textview_payment_date= (TextView) findViewById(R.id.textview_payment_date);
        textview_package_name = (TextView) findViewById(R.id.textview_package_name);

        recipt_no = (TextView) findViewById(R.id.recipt_no);
        payment_type= (TextView) findViewById(R.id.payment_type);
        customer_id= (TextView) findViewById(R.id.customer_id);
        customer_name= (TextView) findViewById(R.id.customer_name);
        paid_amount= (TextView) findViewById(R.id.paid_amount);
        balance_amount= (TextView) findViewById(R.id.balance_amount);
        payment_date= (TextView) findViewById(R.id.payment_date);
        package_name = (TextView) findViewById(R.id.package_name);

        bold = Typeface.createFromAsset(getAssets(), "Quicksand-Bold.ttf");
        medium = Typeface.createFromAsset(getAssets(), "Quicksand-Medium.ttf");

        tool_text.setTypeface(bold);
        tool_text.setText("Payment Successfull");

        address.setTypeface(medium);
        textview_payment_receipt.setTypeface(bold);
        textview_recipt_no.setTypeface(bold);
        textview_payment_type.setTypeface(bold);
        textview_customer_id.setTypeface(bold);
        textview_customer_name.setTypeface(bold);
        textview_paid_amount.setTypeface(bold);
        textview_balance_amount.setTypeface(bold);
        textview_payment_date.setTypeface(bold);
        textview_package_name.setTypeface(bold);

        recipt_no.setTypeface(medium);
        payment_type.setTypeface(medium);
        customer_id.setTypeface(medium);
        customer_name.setTypeface(medium);
        paid_amount.setTypeface(medium);
        balance_amount.setTypeface(medium);
        payment_date.setTypeface(medium);
        package_name.setTypeface(medium);

        //------------------- ViewPager ----------------------//

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        myCustomPagerAdapter = new MyCustomPagerAdapter(RecipteGenerateFragment.this, imageIds, title);
        viewPager.setAdapter(myCustomPagerAdapter);
        // Passing false keeps the normal drawing order; FadePageTransformer supplies the fade
        // effect.
        viewPager.setPageTransformer(false, new FadePageTransformer());
        // Created on the main thread inside onCreate, so it posts to the main looper. The
        // TimerTask runs on the Timer's own thread and must hand view changes to this handler.
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {

                // With currentPage starting at 0, the first four ticks show pages 0 to 3. The
                // fifth tick, about 12.5 s in (500 + 4·3000 ms), finds currentPage at 4 and hides
                // the load layout. The counter keeps rising after that, so this check is true only
                // once.
                if (currentPage == 4) {
                    load_layout.setVisibility(View.GONE);
                }
                viewPager.setCurrentItem(currentPage++, true);
            }
        };


        timer = new Timer(); // This will create a new Thread
        timer.schedule(new TimerTask() { // task to be scheduled
            @Override
            public void run() {
                handler.post(Update);
            }
        }, DELAY_MS, PERIOD_MS);


        Map<String, String> headers = new HashMap<>();
        // The stored token goes into the Authorization header after a fixed prefix; an empty token
        // still sends the prefix.
        headers.put("Authorization", "adafdsf " + token);
        // Receipt data is fetched with the stored user id as client_id, and the callback below
        // parses the response body.
        new AllApiResponse().get_api(RecipteGenerateFragment.this, new API_Result() {
            @Override
            public void result(String response, String tag) {

                try {
                    // If the response is not a JSON object, the constructor throws here, before
                    // loading_layout is hidden, so it stays as it was.
                    JSONObject json = new JSONObject(response);
                    loading_layout.setVisibility(View.GONE);
                    // The toast and the hiding happen for any parseable response, before status is
                    // checked; only status "1" fills the receipt.
                    Toast.makeText(RecipteGenerateFragment.this, "Success", Toast.LENGTH_SHORT).show();
                    if (json.getString("status").equals("1")) {
                        JSONObject json1 = json.getJSONObject("response");
                        // Each getString throws JSONException when its key is missing. Fields set
                        // before a missing key keep their new text, and the rest keep their layout
                        // defaults. Payment type is always written as "Online".
                        recipt_no.setText(json1.getString("receipt_no"));
                        payment_type.setText("Online");
                        customer_id.setText(json1.getString("client_id"));
                        customer_name.setText(json1.getString("customer_name"));
                        paid_amount.setText(json1.getString("pay"));
                        balance_amount.setText(json1.getString("due"));
                        payment_date.setText(json1.getString("date"));
                        // The message text is stored, but both message views are forced to GONE,
                        // matching their state from onCreate.
                        tv_messageData.setText(json1.getString("msgdata"));
                        tv_messageData.setVisibility(View.GONE);
                        lv_message.setVisibility(View.GONE);

                    }

                } catch (JSONException e) {

                    Log.e("error", "result: " + e.toString());

                }
            }
        },  "https://billing.example/api/receipt?client_id=" + user_id
                , headers, "status", getSupportFragmentManager(), "ComplaintHistoryFragment");

    }


    @Override
    protected void onDestroy() {
        // Stops further ticks from the timer thread, which would otherwise keep posting slide
        // updates after the activity is destroyed.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * On API 23 and above, write access is checked at runtime. When it is missing, the system
     * dialog is requested with request code 1 and false is returned at once, since the user's
     * answer arrives asynchronously. Older versions grant the permission at install time, so true
     * is returned.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                return true;
            } else {


                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else {


            return true;
        }
    }

    private Uri saveImageExternal(Bitmap image) {
        Uri uri = null;
        try {

            // The file name in DCIM never changes, so each download overwrites the previous
            // receipt image.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "to-share.png");

            FileOutputStream stream = new FileOutputStream(file);
            // PNG is lossless, so Bitmap.compress ignores the quality value 90.
            image.compress(Bitmap.CompressFormat.PNG, 90, stream);
            stream.close();

            // Only reached when opening, compressing and closing all succeed; otherwise the catch
            // leaves uri null.
            uri = Uri.fromFile(file);

        } catch (IOException e) {
            Log.d("gett", "IOException while trying to write file for sharing: " + e.getMessage());
        }
        return uri;
    }

    /**
     * Fades neighbouring pages in and out as the pager scrolls; position is a page's offset from
     * the centre, measured in page widths.
     */
    private static class FadePageTransformer implements ViewPager.PageTransformer {
        public void transformPage(View view, float position) {

            // Pages a full width or more away are hidden entirely, so they cannot show through
            // during the transition.
            if (position <= -1.0F || position >= 1.0F) {
                view.setAlpha(0.0F);
                view.setVisibility(View.GONE);
            } else if (position == 0.0F) {
                view.setAlpha(1.0F);
                view.setVisibility(View.VISIBLE);
            } else {
                // position is between -1.0F & 0.0F OR 0.0F & 1.0F
                view.setAlpha(1.0F - Math.abs(position));
                // For position 0.5 on a 300 px page, alpha becomes 0.5 and translationX becomes
                // -0.5 × 150 = -75. This pulls the page back by half of its 150 px scroll offset,
                // so it moves at half speed. width/2 is integer division, so odd widths round
                // down.
                view.setTranslationX(-position * (view.getWidth() / 2));
                view.setVisibility(View.VISIBLE);
            }
        }
    }

}
