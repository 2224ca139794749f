/*
 * Shows the user ID and password sign-in screen, and goes straight to DrawerActivity when a user
 * ID is already stored in preferences. The login button checks both fields and posts username,
 * password and the FCM token kept in the "ah_firebase" preferences through AllApiResponse. While
 * that request is open it shows a loading overlay and disables the four clickable controls. The
 * reply arrives in result(). A failure there re-enables the screen and shows the server's message,
 * while status "1" writes the profile to preferences and opens DrawerActivity. The stored user ID
 * is the shared state that decides whether this screen is shown at all.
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
import comm.ani.aninetwork.util.GIFView;
import comm.ani.aninetwork.util.Parameters;
import comm.ani.aninetwork.util.UseFullFunction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActvity extends AppCompatActivity implements API_Result {

    Button login, register;
    EditText edit_user_id, edit_pass, edit_mobile, edit_address, edit_comment;
    TextView login_with_otp, forget_password;
    String TAG = "LoginActvity";
    UseFullFunction functions;
    Typeface bold, medium;
    /**
     * Both fields hold this activity, so the anonymous click listeners can pass it as the callback
     * and as the context without qualifying this.
     */
    API_Result api_result = this;
    Context context = this;
    LinearLayout layout, loading_layout;
    GIFView gif;
    SharedPreferences sp;
    /**
     * user_id first holds the stored ID read in onCreate and is later overwritten with the typed
     * ID. fcm_KEY is read once in onCreate, so a token saved after the screen opens is not sent
     * until the activity is created again.
     */
    String user_id, password, fcm_KEY;
    SharedPreferences SHARED_PREFKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_actvity);

        sp = getSharedPreferences(Parameters.PREF_TILE, MODE_PRIVATE);

        // An empty string is the default when no ID is stored, and the check further down treats
        // that as signed out.
        user_id = sp.getString(Parameters.PREF_USERID, "");
        // Same file and key that MyFirebaseService.setKey writes. If no token has arrived yet,
        // fcm_KEY is empty and an empty token_fcm is sent.
        SHARED_PREFKey = getSharedPreferences("ah_firebase", MODE_PRIVATE);
        fcm_KEY = SHARED_PREFKey.getString("regId", "");
        Log.e(TAG, "onCreate: " + fcm_KEY);

        edit_user_id = findViewById(R.id.edit_user_id);
        edit_pass = findViewById(R.id.edit_pass);
        edit_mobile = findViewById(R.id.edit_mobile);
        edit_address = findViewById(R.id.edit_address);
        edit_comment = findViewById(R.id.edit_comment);

        login_with_otp = findViewById(R.id.login_with_otp);
        login = findViewById(R.id.login);
        register = findViewById(R.id.register);

        layout = findViewById(R.id.layout);
        gif = findViewById(R.id.gif);
        gif.setImageResource(R.drawable.load);
        loading_layout = findViewById(R.id.loading_layout);
        forget_password = findViewById(R.id.forget_password);

        forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActvity.this, ForgetPasswordActivity.class);
                startActivity(intent);
            }
        });
        // A non-empty stored ID starts the dashboard and finishes this activity, but onCreate
        // still runs to its end and wires views that will not be shown.
        if (!user_id.equals("")) {
            startActivity(new Intent(this, DrawerActivity.class));
            finish();

        }


        // createFromAsset throws if the named font file is not in the app's assets.
        bold = Typeface.createFromAsset(getAssets(), "Quicksand-Bold.ttf");
        medium = Typeface.createFromAsset(getAssets(), "Quicksand-Medium.ttf");
        edit_user_id.setTypeface(medium);
        forget_password.setTypeface(bold);
        edit_pass.setTypeface(medium);
        login_with_otp.setTypeface(bold);
        login.setTypeface(bold);
        register.setTypeface(bold);

        functions.setupUI(layout, LoginActvity.this);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                functions.hideKeyboard(LoginActvity.this);
                // Both values are read at click time, so corrections typed after a failed attempt
                // are used on the next press.
                user_id = functions.GetEditValue(edit_user_id);
                password = functions.GetEditValue(edit_pass);
                // The checks run in order, so only the first empty field gets a snackbar; with
                // both fields empty, only the user ID message appears.
                if (user_id.equals("")){
                    functions.ShowSnack(edit_user_id,"Please Enter Your User ID",view,LoginActvity.this.context);
                }else if (password.equals("")){
                    functions.ShowSnack(edit_pass,"Please Enter Your Password",view,LoginActvity.this.context);
                }else {
                    // The overlay and the setClickable(false) calls below keep a second request
                    // from starting until result() turns the controls back on.
                    loading_layout.setVisibility(View.VISIBLE);

                    // The map keys are the request field names; JsonSend.getParam turns the map
                    // into the Gson JsonObject that is posted.
                    Map<String, String> map = new HashMap<>();
                    map.put("username", user_id);
                    map.put("password", password);
                    map.put("token_fcm",fcm_KEY);

                    JsonObject jsonObject = JsonSend.getParam(map);
                    AllApiResponse allApiResponse = new AllApiResponse();
                    // The last argument, "login", is the same tag result() checks for. Any other
                    // tag goes to its else branch, which shows the response as plain text.
                    allApiResponse.post_api(jsonObject, context, api_result, "login", "login");
                    login.setClickable(false);
                    forget_password.setClickable(false);
                    register.setClickable(false);
                    login_with_otp.setClickable(false);
                }

            }
        });

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, RegisterActivity.class);
                startActivity(intent);
            }
        });

        login_with_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opened on top of this screen; the OTP screen's link back only calls finish(),
                // which returns here.
                startActivity(new Intent(context, LoginWithOtpActivity.class));
            }
        });

    }

    /**
     * Called with the server reply and a tag. For "login", the body is parsed as JSON and branched
     * on its "status" string; any other tag treats the response as a message.
     */
    @Override
    public void result(String response, String type) {
        if (type.equals("login")) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Status is compared as a string, so a body like {"status":"0","response":"..."}
                // lands here and that response text is shown in a snackbar.
                if (jsonObject.getString("status").equals("0")) {
                    login.setClickable(true);
                    functions.snac(layout, jsonObject.getString("response"), context);
                    forget_password.setClickable(true);
                    loading_layout.setVisibility(View.GONE);
                    register.setClickable(true);
                    login_with_otp.setClickable(true);
                } else if (jsonObject.getString("status").equals("1")) {
                    login.setClickable(true);
                    // Unlike the failure paths, forget_password and register stay disabled here;
                    // the activity finishes a few lines below.
                    forget_password.setClickable(false);
                    login_with_otp.setClickable(true);
                    register.setClickable(false);
                    loading_layout.setVisibility(View.GONE);
                    Toast.makeText(context, "Login Successfull", Toast.LENGTH_SHORT).show();
                    // Each getString throws if its key is missing, which jumps to the catch block.
                    // Values already saved stay saved, but user_id goes last, so the next launch
                    // skips this screen only after a whole profile was stored.
                    functions.EditSharePreferences(context, Parameters.PREF_NAME, jsonObject.getString("billing_name"));
                    functions.EditSharePreferences(context, Parameters.PREF_CLIENTID, jsonObject.getString("client_id"));
                    functions.EditSharePreferences(context, Parameters.PREF_Email, jsonObject.getString("email"));
                    functions.EditSharePreferences(context, Parameters.PREF_MOBILE, jsonObject.getString("mobile"));
                    functions.EditSharePreferences(context,Parameters.PREF_TOKEN,jsonObject.getString("token"));
                    functions.EditSharePreferences(context, Parameters.PREF_USERID, jsonObject.getString("user_id"));

                    // finish() removes the login screen, so Back from DrawerActivity does not
                    // return to it.
                    Intent intent = new Intent(context, DrawerActivity.class);
                    startActivity(intent);
                    finish();
                }

            } catch (JSONException e) {
                // Reached when the body is not JSON or lacks a key read above. The screen is
                // restored without a message, and only a stack trace is logged.
                login.setClickable(true);
                forget_password.setClickable(true);
                register.setClickable(true);
                loading_layout.setVisibility(View.GONE);
                login_with_otp.setClickable(true);
                e.printStackTrace();
            }
        } else {
            // For tags other than "login", the response itself is the text shown, and then the
            // controls and overlay are restored.
            functions.snac(layout, response, LoginActvity.this);
            login.setClickable(true);
            forget_password.setClickable(true);
            register.setClickable(true);
            login_with_otp.setClickable(true);
            loading_layout.setVisibility(View.GONE);
        }
    }
}
