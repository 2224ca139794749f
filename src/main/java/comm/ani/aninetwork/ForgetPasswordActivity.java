/*
 * Resets a password in two taps of the same button, with click_count deciding which step runs. The
 * first tap checks the mobile number and posts it to "loginWithOtp" tagged "login_mobile"; when
 * result sees status "1" for that tag, it reveals the OTP and password fields and sets click_count
 * to 1. The next tap checks the OTP and both passwords, then posts them with the saved mobile_no
 * to "forgotPasswordUpdate" tagged "login". A status "1" reply to that request opens the login
 * screen. result tells the two replies apart only by the tag.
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

public class ForgetPasswordActivity extends AppCompatActivity implements API_Result{
    LinearLayout layout, loading_layout, otp_view;
    Typeface bold, medium;
    EditText edit_mobile, edit_address, edit_comment, edit_otp, password, confirm_password;
    TextView login_with_otp;
    Button login, register;
    Context context = this;
    /**
     * Callback handed to post_api; replies arrive in result together with the tag passed alongside
     * the request.
     */
    API_Result api_result = this;
    UseFullFunction functions;
    /**
     * 0 while asking for the mobile number, 1 once an OTP has been sent; only result sets it, and
     * nothing in the shown code returns it to 0.
     */
    int click_count = 0;
    /**
     * mobile_no is captured on the first tap and reused in the reset request, so editing the
     * number field afterwards does not change what is sent.
     */
    String mobile_no, otp;
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        sp = getSharedPreferences(Parameters.PREF_TILE, Context.MODE_PRIVATE);
        edit_mobile = (EditText) findViewById(R.id.edit_mobile);
        edit_otp = (EditText) findViewById(R.id.edit_otp);
        edit_address = (EditText) findViewById(R.id.edit_address);
        edit_comment = (EditText) findViewById(R.id.edit_comment);
        password = (EditText) findViewById(R.id.password);
        confirm_password = (EditText) findViewById(R.id.confirm_pass);
        login_with_otp = (TextView) findViewById(R.id.login_with_otp);
        login = (Button) findViewById(R.id.login);
        register = (Button) findViewById(R.id.register);
        layout = (LinearLayout) findViewById(R.id.layout);
        loading_layout = (LinearLayout) findViewById(R.id.loading_layout);
        otp_view = (LinearLayout) findViewById(R.id.otp_view);
        functions.setupUI(layout, this);
        bold = Typeface.createFromAsset(getAssets(), "Quicksand-Bold.ttf");
        medium = Typeface.createFromAsset(getAssets(), "Quicksand-Medium.ttf");
        edit_mobile.setTypeface(medium);
        edit_otp.setTypeface(medium);
        login_with_otp.setTypeface(bold);
        login.setTypeface(bold);
        register.setTypeface(bold);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First step: validate the number and request an OTP.
                if (click_count == 0) {
                    UseFullFunction.hideKeyboard(ForgetPasswordActivity.this);
                    mobile_no = functions.GetEditValue(edit_mobile);
                    otp = functions.GetEditValue(edit_otp);
                    if (mobile_no.equals("")) {
                        functions.ShowSnack(edit_mobile, "Please Enter Your Mobile Number", v, context);
                    } else if (mobile_no.length() < 10) {
                        functions.ShowSnack(edit_mobile, "Please Enter Valid Mobile Number", v, context);
                    } else {
                        Map<String, String> parms = new HashMap<String, String>();
                        parms.put("MobileNo", mobile_no);
                        // JsonSend.getParam turns the map into the request body, so the map keys
                        // such as MobileNo become the field names sent.
                        JsonObject jsonObject = JsonSend.getParam(parms);
                        Log.d("Gett", jsonObject.toString());
                        AllApiResponse api = new AllApiResponse();
                        api.post_api(jsonObject, context, api_result, "loginWithOtp", "login_mobile");
                        loading_layout.setVisibility(View.VISIBLE);
                        // Both buttons stay unclickable while the OTP request is pending, so
                        // repeated taps cannot send duplicate requests; every outcome of the
                        // "login_mobile" reply in result makes them clickable again.
                        register.setClickable(false);
                        login.setClickable(false);
                    }
                } else {
                    // Second step: the loading indicator is hidden here before validation and is
                    // not shown again, so the reset request runs without it.
                    loading_layout.setVisibility(View.GONE);
                    UseFullFunction.hideKeyboard(ForgetPasswordActivity.this);
                    otp = edit_otp.getText().toString();
                    if (otp.equals("")) {
                        functions.ShowSnack(edit_otp, "Please Enter Your Otp", v, context);
                    } else if (password.getText().toString().equals("")) {
                        functions.ShowSnack(password, "Please Enter Your Password", v, context);
                    } else if (confirm_password.getText().toString().equals("")) {
                        functions.ShowSnack(confirm_password, "Please Enter Your Password", v, context);
                    } else if (confirm_password.getText().toString().equals(password.getText().toString())) {
                        // Clears any error markers left on the three fields before sending.
                        edit_otp.setError(null);
                        password.setError(null);
                        confirm_password.setError(null);
                        Map<String, String> parms = new HashMap<String, String>();
                        parms.put("MobileNo", mobile_no);
                        parms.put("OTP", otp);
                        // The confirmed value is sent; it equals password at this point.
                        parms.put("Password", confirm_password.getText().toString());
                        JsonObject jsonObject = JsonSend.getParam(parms);
                        AllApiResponse api = new AllApiResponse();
                        api.post_api(jsonObject, context, api_result, "forgotPasswordUpdate", "login");
                    } else {
                        functions.ShowSnack(confirm_password, "Confirm password does not match", v, context);
                    }
                }
            }
        });
        // Empties the number field once the screen is set up.
        edit_mobile.setText("");

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens registration on top of this screen without finishing it, so back returns
                // here.
                Intent register = new Intent(context, RegisterActivity.class);
                startActivity(register);
            }
        });

    }

    @Override
    public void result(String result, String url_id) {
        if (url_id.equals("login")) {
            try {
                JSONObject object = new JSONObject(result);
                // Status "0" shows the server's response text, and status "1" goes to login and
                // finishes this screen; any other status leaves the screen unchanged.
                if (object.getString("status").equals("0")) {
                    functions.snac(layout, object.getString("response"), context);
                    loading_layout.setVisibility(View.GONE);
                } else if (object.getString("status").equals("1")) {
                    Toast.makeText(context, "Password Reset Successfully", Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(context, LoginActvity.class);
                    startActivity(i);
                    finish();
                }
            } catch (JSONException e) {
                // Reached when the reply is not JSON or lacks a needed key; the loading indicator
                // was already hidden before this request was sent.
                functions.snac(layout, "Some Went Wrong Try Again Later", context);
                e.printStackTrace();
            }

        } else {
            try {
                JSONObject object = new JSONObject(result);
                // On success the screen switches to step two: the OTP fields become visible, the
                // button is relabelled Login, and the OTP link is hidden.
                if (object.getString("status").equals("1")) {
                    functions.snac(layout, "Otp Sent To Your Number Successfully", this);
                    click_count = 1;
                    otp_view.setVisibility(View.VISIBLE);
                    login.setText("Login");
                    login_with_otp.setVisibility(View.GONE);
                    register.setClickable(true);
                    login.setClickable(true);
                    loading_layout.setVisibility(View.GONE);
                } else {
                    functions.snac(layout, object.getString("response"), this);
                    // let the user retry after a failed OTP request
                    register.setClickable(true);
                    login.setClickable(true);
                    loading_layout.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                // let the user retry after a malformed reply
                register.setClickable(true);
                login.setClickable(true);
                loading_layout.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }


    }
}
