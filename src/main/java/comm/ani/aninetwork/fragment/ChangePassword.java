/*
 * Builds a password-change screen: on create it inflates the layout, reads the stored user id and
 * token from shared preferences and applies the bundled fonts. Tapping the button checks the three
 * fields in a fixed order and stops at the first problem with a snack message. Otherwise it shows
 * the loading overlay and posts the user id and both passwords, with an Authorization header,
 * through AllApiResponse. The callback reads the reply's "status" to pick a message, and each
 * branch, including a JSON parse failure, hides the overlay again.
 */
package comm.ani.aninetwork.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;

import comm.ani.aninetwork.Api_Service.API_Result;
import comm.ani.aninetwork.Api_Service.AllApiResponse;
import comm.ani.aninetwork.DrawerActivity;
import comm.ani.aninetwork.R;
import comm.ani.aninetwork.Retroifit.JsonSend;
import comm.ani.aninetwork.util.GIFView;
import comm.ani.aninetwork.util.Parameters;
import comm.ani.aninetwork.util.UseFullFunction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends Fragment {
    TextView text_old,text_new,text_confirm;
    EditText old_pass,new_pass,confirm_pass;
    Button change_pass;
    View v;
    Context thiscontext;
    UseFullFunction function;
    Typeface bold,medium;
    SharedPreferences sp;
    /**
     * Read once in onCreateView; when nothing is stored both default to an empty string, and the
     * request is still sent with those values.
     */
    String user_id,token;
    LinearLayout loading_layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v= inflater.inflate(R.layout.fragment_change_password, container, false);
        // Takes the context from the parent ViewGroup, so this relies on the fragment being
        // inflated into a non-null container.
        thiscontext=container.getContext();
        function=new UseFullFunction();
        ((DrawerActivity)getActivity()).changeToolBarText("CHANGE PASSWORD");
        UseFullFunction.setupUI(v,getActivity());
        ((GIFView) v.findViewById(R.id.gif)).setImageResource(R.drawable.load);

        // Preferences are read only when the view is created, so a token saved later is not seen
        // until the view is rebuilt.
        sp=getActivity().getSharedPreferences(Parameters.PREF_TILE, Context.MODE_PRIVATE);
        user_id = sp.getString(Parameters.PREF_USERID, "");
        token = sp.getString(Parameters.PREF_TOKEN, "");

        text_old=(TextView)v.findViewById(R.id.text_old);
        text_new=(TextView)v.findViewById(R.id.text_new);
        text_confirm=(TextView)v.findViewById(R.id.text_confirm);

        old_pass=(EditText)v.findViewById(R.id.old_pass);
        new_pass=(EditText)v.findViewById(R.id.new_pass);
        confirm_pass=(EditText)v.findViewById(R.id.confirm_pass);
        change_pass=(Button)v.findViewById(R.id.change_pass);

        loading_layout=(LinearLayout)v.findViewById(R.id.loading_layout);



        bold= Typeface.createFromAsset(getActivity().getAssets(), "Quicksand-Bold.ttf");
        medium=Typeface.createFromAsset(getActivity().getAssets(), "Quicksand-Medium.ttf");

        text_old.setTypeface(bold);
        text_new.setTypeface(bold);
        text_confirm.setTypeface(bold);
        old_pass.setTypeface(medium);
        confirm_pass.setTypeface(medium);
        new_pass.setTypeface(medium);
        change_pass.setTypeface(bold);

        change_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                function.hideKeyboard(getActivity());
                // Checks run in order old, new, confirm, then match, and only the first failing
                // check shows a snack; an all-empty form reports only the old password.
                if(old_pass.getText().toString().equals("")) {
                    function.ShowSnack(old_pass, "Please Enter Old Password", view,thiscontext);
                }else if(new_pass.getText().toString().equals("")) {
                    function.ShowSnack(new_pass, "Please Enter New Password", view,thiscontext);
                }else if(confirm_pass.getText().toString().equals("")) {
                    function.ShowSnack(confirm_pass, "Please Enter Confirm Password", view,thiscontext);
                }else if(!new_pass.getText().toString().equals(confirm_pass.getText().toString())) {
                    function.ShowSnack(confirm_pass, "Confirm Password Does not Matched", view,thiscontext);
                }else {
                    Map<String, String> fields = new HashMap<String, String>();
                    // The overlay is shown before the request goes out; every path in the callback
                    // below hides it.
                    loading_layout.setVisibility(View.VISIBLE);
                    fields.put("user_id",user_id);
                    fields.put("oldPasswod",old_pass.getText().toString());
                    fields.put("newPassword",new_pass.getText().toString());
                    // The field map is turned into the JSON request body by JsonSend.getParam.
                    JsonObject jsonObject = JsonSend.getParam(fields);
                    Map<String, String> header = new HashMap<String, String>();
                    // The header value is a fixed prefix followed by the stored token.
                    header.put("Authorization", "adafdsf "+token);
                    final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    AllApiResponse allApiResponse=new AllApiResponse();
                    allApiResponse.post_api_with_header(header, jsonObject, thiscontext, new API_Result() {
                        @Override
                        public void result(String response, String tag) {
                            try {
                                JSONObject jsonObject1=new JSONObject(response);
                                // Status "1" reports success with both a toast and a snack; the
                                // entered fields are left as they are.
                                if(jsonObject1.getString("status").equals("1")) {
                                    Toast.makeText(thiscontext,"Password Changed Successfully",Toast.LENGTH_SHORT).show();
                                    function.snac(v,"Password Changed Successfully",thiscontext);
                                    loading_layout.setVisibility(View.GONE);
                                }else if(jsonObject1.getString("status").equals("0")) {
                                    // For status "0" the message shown is the server's own text
                                    // from the "response" key.
                                    function.snac(v,jsonObject1.getString("response"),thiscontext);
                                    loading_layout.setVisibility(View.GONE);
                                }else {
                                    function.snac(v,"Some Went Wrong Try Again Later",thiscontext);
                                    loading_layout.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                loading_layout.setVisibility(View.GONE);
                                e.printStackTrace();
                            }
                        }
                    }, "passwordChange", "login", fragmentManager, "ChangePassword");
                }
            }
        });

        return v;
    }
}
