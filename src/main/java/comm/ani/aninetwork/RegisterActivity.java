/*
 * Collects a new connection request (name, email, mobile, address and an optional comment), checks
 * it, and posts it to the server with the tag "register". While the request is pending, the
 * loading layout is shown and both buttons are made unclickable. result makes the buttons
 * clickable again on every path it handles, and closes the screen when the server answers with
 * status "1". The login button just finishes the activity, returning to the screen that launched
 * it.
 */
package comm.ani.aninetwork;

import android.content.Context;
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

public class RegisterActivity extends AppCompatActivity implements API_Result{
    EditText edit_email,edit_name,edit_mobile,edit_address,edit_comment;
    Button login,register;
    /**
     * Field initializers run when the activity object is constructed, so both fields hold this
     * instance. api_result is the callback passed to post_api.
     */
    API_Result api_result = this;
    Context context = this;
    LinearLayout layout,loading_layout;
    UseFullFunction functions;
    Typeface bold,medium;
    /**
     * These are filled from the inputs on each register tap, replacing earlier values.
     */
    String name,email,mobile,address;
    TextView text_new,text_register,text_term;
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_actvity);

        sp = getSharedPreferences(Parameters.PREF_TILE, MODE_PRIVATE);
        edit_name = (EditText)findViewById(R.id.edit_name);
        edit_email = (EditText)findViewById(R.id.edit_email);
        edit_mobile = (EditText)findViewById(R.id.edit_mobile);
        edit_address = (EditText)findViewById(R.id.edit_address);
        edit_comment = (EditText)findViewById(R.id.edit_comment);
        login = (Button)findViewById(R.id.login);
        register = (Button)findViewById(R.id.register);
        layout = (LinearLayout)findViewById(R.id.layout);
        loading_layout = (LinearLayout)findViewById(R.id.loading_layout);
        text_new = (TextView)findViewById(R.id.text_new);
        text_register = (TextView)findViewById(R.id.text_register);
        text_term = (TextView)findViewById(R.id.text_term);

        functions.setupUI(layout,RegisterActivity.this);

        bold = Typeface.createFromAsset(getAssets(),"Quicksand-Bold.ttf");
        medium = Typeface.createFromAsset(getAssets(),"Quicksand-Medium.ttf");


        edit_name.setTypeface(medium);
        edit_email.setTypeface(medium);
        edit_mobile.setTypeface(medium);
        edit_comment.setTypeface(medium);
        edit_address.setTypeface(medium);

        login.setTypeface(bold);
        register.setTypeface(bold);
        text_new.setTypeface(bold);
        text_register.setTypeface(medium);
        text_term.setTypeface(medium);

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                name = functions.GetEditValue(edit_name);
                email = functions.GetEditValue(edit_email);
                mobile = functions.GetEditValue(edit_mobile);
                address = functions.GetEditValue(edit_address);


                // The checks run in order and only the first failure is reported. For example, an
                // empty name and an empty mobile show only the name message.
                if(name.equals("")){
                    functions.ShowSnack(edit_name,"Please Enter Your Name",view,context);
                }
                else if (mobile.equals("") | (mobile.length()<10)){
                    functions.ShowSnack(edit_mobile,"Please Enter Valid Mobile Number",view,context);
                }
                else if (email.equals("")){
                    functions.ShowSnack(edit_email,"Please Enter Your Email Address",view,context);
                }
                else if (address.equals("")){
                    functions.ShowSnack(edit_address,"Please Enter Your Address",view,context);
                }
                else {


                    Map<String, String> params = new HashMap<String, String>();
                    params.put("name",name);
                    params.put("email",email);
                    params.put("mobile",mobile);
                    params.put("address", address);
                    // The comment is read directly and is never checked, so it may be sent empty.
                    params.put("description",edit_comment.getText().toString());
                  JsonObject send_parms =   JsonSend.getParam(params);
                    Log.d("Gett",send_parms.toString());
                    // The tag "register" makes result take its JSON-parsing branch.
                    new AllApiResponse().post_api(send_parms,context,api_result,"register","register");
                    loading_layout.setVisibility(View.VISIBLE);
                    // Disabling both buttons prevents a second submission, or leaving the screen,
                    // while the request is pending.
                    register.setClickable(false);
                    login.setClickable(false);

                }


            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });



    }

    @Override
    public void result(String result, String tag) {
       // The tag separates a normal reply from any other callback, whose text is shown as it is.
       if(tag.equals("register")){

           try {
               JSONObject json = new JSONObject(result);
               // Status "0" shows the server's message and lets the user correct the form and
               // submit again.
               if(json.getString("status").equals("0")){
                   functions.snac(layout,json.getString("response"),context);
                   loading_layout.setVisibility(View.GONE);
                   register.setClickable(true);
                   login.setClickable(true);
               }
               else if(json.getString("status").equals("1")){
                   // Status "1" confirms the request; the activity then closes.
                   Toast.makeText(this, "We have received your new connection request, our team will be in touch with you soon.", Toast.LENGTH_LONG).show();
                   loading_layout.setVisibility(View.GONE);
                   register.setClickable(true);
                   login.setClickable(true);
                   finish();
               }


           } catch (JSONException e) {
               // This runs when the reply is not JSON or has no "status" key. The buttons are made
               // clickable again, but no message is shown.
               loading_layout.setVisibility(View.GONE);
               register.setClickable(true);
               login.setClickable(true);
               e.printStackTrace();
           }

       }
       else {
           // For any tag other than "register", the raw result text is shown in a snackbar on the
           // form.
           loading_layout.setVisibility(View.GONE);
           register.setClickable(true);
           login.setClickable(true);
           functions.snac(layout,result,RegisterActivity.this);
       }
    }
}
