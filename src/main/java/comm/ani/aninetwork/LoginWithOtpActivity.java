/*
 * Runs a two-step sign-in by mobile number. The first button press posts the number to
 * "loginWithOtp", and a reply tagged "login_mobile" with status "1" shows the OTP field and
 * relabels the button. click_count records which step the button is in, and mobile_no carries the
 * number from step one into step two. In step two the number is posted with the entered code to
 * "loginOtpVerify". Each request shows the loading overlay and disables the three controls until
 * result() answers. A verify reply with status "1" stores the profile in preferences, as the
 * password screen does, and opens DrawerActivity.
 */
package comm.ani.aninetwork;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;

import comm.ani.aninetwork.Api_Service.API_Result;
import comm.ani.aninetwork.Api_Service.AllApiResponse;
import comm.ani.aninetwork.Retroifit.JsonSend;
import comm.ani.aninetwork.util.Parameters;
import comm.ani.aninetwork.util.UseFullFunction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginWithOtpActivity extends AppCompatActivity implements API_Result {
    Button login, register;
    EditText edit_mobile, edit_otp, edit_address, edit_comment;
    TextView login_with_user_id;
    Typeface bold, medium;
    UseFullFunction functions;
    /**
     * mobile_no is set only in step one and sent unchanged in step two, even if edit_mobile is
     * edited in between.
     */
    String mobile_no, otp;
    API_Result api_result = this;
    Context context = this;
    SharedPreferences sp;
    LinearLayout layout, loading_layout, otp_view;
    /**
     * Stays 0 until a "login_mobile" reply with status "1" sets it to 1. Nothing sets it back, so
     * from then on every press runs the verify step.
     */
    int click_count = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity);
        sp = getSharedPreferences(Parameters.PREF_TILE, MODE_PRIVATE);

        edit_mobile = findViewById(R.id.edit_mobile);
        edit_otp = findViewById(R.id.edit_otp);
        edit_address = findViewById(R.id.edit_address);
        edit_comment = findViewById(R.id.edit_comment);

        login_with_user_id = findViewById(R.id.login_with_user_id);
        login = findViewById(R.id.login);
        // The same button first sends the OTP; result() renames it "Login" once the code has been
        // sent.
        login.setText("Send OTP");
        register = findViewById(R.id.register);

        layout = findViewById(R.id.layout);
        loading_layout = findViewById(R.id.loading_layout);
        // Container for the OTP input; result() makes it VISIBLE after a successful send.
        otp_view = findViewById(R.id.otp_view);

        bold = Typeface.createFromAsset(getAssets(), "Quicksand-Bold.ttf");
        medium = Typeface.createFromAsset(getAssets(), "Quicksand-Medium.ttf");
        functions.setupUI(layout, LoginWithOtpActivity.this);

        edit_mobile.setTypeface(medium);
        edit_otp.setTypeface(medium);
        login_with_user_id.setTypeface(bold);
        login.setTypeface(bold);
        register.setTypeface(bold);

        login_with_user_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing returns to the screen underneath, which is LoginActvity when this
                // screen was opened from its OTP link.
                finish();
            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // first click requests the OTP, later clicks verify it
                if (click_count==0){
                    functions.hideKeyboard(LoginWithOtpActivity.this);
                    mobile_no = functions.GetEditValue(edit_mobile);
                    // otp is read here as well, but step two reads the field again before the
                    // value is used.
                    otp = functions.GetEditValue(edit_otp);
                    if (mobile_no.equals("")){
                        functions.ShowSnack(edit_mobile,"Please Enter Your Mobile Number",view,LoginWithOtpActivity.this.context);
                    }else if (mobile_no.length()<10){
                        functions.ShowSnack(edit_mobile,"Please Enter Valid Mobile Number",view,LoginWithOtpActivity.this.context);
                    }else {

                        Map<String, String> map = new HashMap<>();
                        map.put("MobileNo", mobile_no);

                        JsonObject jsonObject = JsonSend.getParam(map);
                        Log.d("Gett", jsonObject.toString());
                        AllApiResponse allApiResponse = new AllApiResponse();
                        // The reply is expected under the "login_mobile" tag, which result()
                        // handles in its own branch.
                        allApiResponse.post_api(jsonObject, context, api_result, "loginWithOtp", "login_mobile");
                        // The overlay and the disabled controls block a repeat request until
                        // result() restores them.
                        loading_layout.setVisibility(View.VISIBLE);
                        login_with_user_id.setClickable(false);
                        register.setClickable(false);
                        login.setClickable(false);
                    }
                }else {
                    functions.hideKeyboard(LoginWithOtpActivity.this);
                    otp = edit_otp.getText().toString();

                    if (otp.equals("")){
                        functions.ShowSnack(edit_otp,"Please Enter Your Otp",view,LoginWithOtpActivity.this.context);
                    }else {

                        Map<String, String> map = new HashMap<>();
                        map.put("MobileNo", mobile_no);
                        map.put("OTP", otp);
                        // token_fcm is sent empty on this path, whereas LoginActvity sends the
                        // stored Firebase token.
                        map.put("token_fcm","");

                        JsonObject jsonObject = JsonSend.getParam(map);
                        AllApiResponse allApiResponse = new AllApiResponse();
                        // The verify reply uses the tag "login", the same one the password screen
                        // uses, and gets the same profile-saving handling in result().
                        allApiResponse.post_api(jsonObject, context, api_result, "loginOtpVerify", "login");
                        loading_layout.setVisibility(View.VISIBLE);
                        login_with_user_id.setClickable(false);
                        register.setClickable(false);
                        login.setClickable(false);
                    }

                }

            }
        });
        edit_mobile.setText("");

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, RegisterActivity.class);
                startActivity(intent);
                // finish() drops this screen, so Back from registration does not come back to it.
                finish();
            }
        });
    }

    /**
     * Sends each reply to one of three branches by tag. Every branch that ends without opening the
     * dashboard hides the overlay and re-enables the three controls, or shows the server's text.
     */
    @Override
    public void result(String response, String type) {
        // Reply to the OTP verify step. Status "0" shows the server's message; status "1" saves
        // the profile and leaves for the dashboard.
        if (type.equals("login")){
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("status").equals("0")) {
                    functions.snac(layout, jsonObject.getString("response"), context);
                    loading_layout.setVisibility(View.GONE);
                    login_with_user_id.setClickable(true);
                    register.setClickable(true);
                    login.setClickable(true);
                } else if (jsonObject.getString("status").equals("1")) {
                    loading_layout.setVisibility(View.GONE);
                    login_with_user_id.setClickable(true);
                    register.setClickable(true);
                    login.setClickable(true);
                    Toast.makeText(context, "Login Successfull", Toast.LENGTH_SHORT).show();
                    // A missing key throws midway through these writes. Earlier values remain
                    // stored, but not user_id, which is stored after them, and the catch block restores the screen.
                    functions.EditSharePreferences(context, Parameters.PREF_NAME, jsonObject.getString("billing_name"));
                    functions.EditSharePreferences(context, Parameters.PREF_CLIENTID, jsonObject.getString("client_id"));
                    functions.EditSharePreferences(context, Parameters.PREF_Email, jsonObject.getString("email"));
                    functions.EditSharePreferences(context, Parameters.PREF_MOBILE, jsonObject.getString("mobile"));
                    functions.EditSharePreferences(context,Parameters.PREF_TOKEN,jsonObject.getString("token"));
                    functions.EditSharePreferences(context, Parameters.PREF_USERID, jsonObject.getString("user_id"));

                    functions.EditSharePreferences(context,Parameters.PREF_ADDRESS,"New Delhi");

                    // finish() removes this screen, so Back from DrawerActivity does not return
                    // here.
                    Intent intent = new Intent(context, DrawerActivity.class);
                    startActivity(intent);
                    finish();
                }
            } catch (JSONException e) {
                // A reply that is not JSON, or that lacks one of the keys read above, lands here.
                // The screen becomes usable again with only a logged stack trace.
                loading_layout.setVisibility(View.GONE);
                login_with_user_id.setClickable(true);
                register.setClickable(true);
                login.setClickable(true);
                e.printStackTrace();
            }
        }
        else if (type.equals("login_mobile")){
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Only status "1" moves to step two: click_count becomes 1, the OTP row appears
                // and the button reads "Login". Any other status shows the server's response text
                // and leaves the screen on step one.
                if (jsonObject.getString("status").equals("1")){
                    functions.snac(layout, "Otp Sent To Your Number Successfully", LoginWithOtpActivity.this);
                    click_count = 1;
                    otp_view.setVisibility(View.VISIBLE);
                    login.setText("Login");
                    loading_layout.setVisibility(View.GONE);
                    login_with_user_id.setClickable(true);
                    register.setClickable(true);
                    login.setClickable(true);
                }
                else {
                    functions.snac(layout, jsonObject.getString("response"), LoginWithOtpActivity.this);
                    loading_layout.setVisibility(View.GONE);
                    login_with_user_id.setClickable(true);
                    register.setClickable(true);
                    login.setClickable(true);
                }
            } catch (JSONException e) {
                // An unparseable reply keeps step one and only re-enables the controls.
                loading_layout.setVisibility(View.GONE);
                login_with_user_id.setClickable(true);
                register.setClickable(true);
                login.setClickable(true);
                e.printStackTrace();
            }

        }

        else {
            // Any other tag passes the response to a snackbar as plain text, after the controls
            // are restored.
            loading_layout.setVisibility(View.GONE);
            login_with_user_id.setClickable(true);
            register.setClickable(true);
            login.setClickable(true);
            functions.snac(layout, response, LoginWithOtpActivity.this);
        }

    }
}
