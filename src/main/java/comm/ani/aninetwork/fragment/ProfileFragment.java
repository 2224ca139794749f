/*
 * Shows the stored profile of the signed-in user in editable fields and sends changes to the
 * profile-update API. All starting values come from shared preferences, and the fields are made
 * editable as soon as the view is created. A button click checks the fields in a fixed order,
 * stops at the first failing check with a snackbar, and otherwise posts a JSON body built from the
 * fields. On status 1 the new values are written back to shared preferences; status 3 or a parse
 * error replaces main_container with NoInternetFragment.
 */
package comm.ani.aninetwork.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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

public class ProfileFragment extends Fragment {
    SharedPreferences sp;
    EditText edit_name, edit_email, edit_mobile, edit_address;
    Button edit_profile;
    TextView package_name, expiry_on;
    String name, email_id, mobile, address, pack_name, expiry_date, user_id, token;
    Context thiscontext;
    LinearLayout loading_layout;
    UseFullFunction function;
    /**
     * Chooses the button branch: 0 means re-enable editing, and any other value means validate and
     * submit. It starts at 1 and is set to 1 again after a successful update.
     */
    int clickcount = 1;
    Typeface medium, bold;

    public ProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile, container, false);
        // Relies on a non-null container, because the context is taken from it.
        thiscontext = container.getContext();
        function = new UseFullFunction();
        ((DrawerActivity) getActivity()).changeToolBarText("MY PROFILE");
        GIFView gifImageView = (GIFView) v.findViewById(R.id.gif);
        gifImageView.setImageResource(R.drawable.load);
        UseFullFunction.setupUI(v, getActivity());
        sp = getActivity().getSharedPreferences(Parameters.PREF_TILE, Context.MODE_PRIVATE);
        name = sp.getString(Parameters.PREF_NAME, "");
        email_id = sp.getString(Parameters.PREF_Email, "");
        mobile = sp.getString(Parameters.PREF_MOBILE, "");
        address = sp.getString(Parameters.PREF_ADDRESS, "");
        pack_name = sp.getString(Parameters.PREF_PACKAGENAME, "");
        expiry_date = sp.getString(Parameters.PREF_EXPIRYDATE, "");
        user_id = sp.getString(Parameters.PREF_USERID, "");
        token =sp.getString(Parameters.PREF_TOKEN,"");
        // The client id is used only for display; the update request sends user_id instead.
        String clientid = sp.getString(Parameters.PREF_CLIENTID,"");
        loading_layout = (LinearLayout) v.findViewById(R.id.loading_layout);
        edit_name = (EditText) v.findViewById(R.id.edit_name);
        edit_email = (EditText) v.findViewById(R.id.edit_email);
        edit_mobile = (EditText) v.findViewById(R.id.edit_mobile);
        edit_address = (EditText) v.findViewById(R.id.edit_address);
        package_name = (TextView) v.findViewById(R.id.package_name);
        expiry_on = (TextView) v.findViewById(R.id.expiry_on);
        TextView id = v.findViewById(R.id.tv_user_id);
        edit_profile = (Button) v.findViewById(R.id.edit_profile);
        edit_profile.setText("UPDATE Profile");
        bold = Typeface.createFromAsset(thiscontext.getAssets(), "Quicksand-Bold.ttf");
        medium = Typeface.createFromAsset(thiscontext.getAssets(), "Quicksand-Medium.ttf");

        id.setTypeface(bold);
        id.setText("User Id: "+clientid);
        edit_name.setText(name);
        edit_email.setText(email_id);
        edit_mobile.setText(mobile);
        edit_address.setText(address);
        package_name.setText(pack_name);
        expiry_on.setText(expiry_date);
        setFont();
        // Called after the text is filled, so the fields are editable from the start and not only
        // after a click.
        setEdit();
        edit_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In this branch nothing is sent; editing is turned on, the label is reset and
                // clickcount goes back to 1.
                if (clickcount == 0) {
                    setEdit();
                    edit_profile.setText("Update Profile");
                    clickcount = 1;
                } else {
                    // Checks run top to bottom and only the first failure shows a snackbar. For
                    // example, an empty name with an empty mobile reports only the name.
                    if (edit_name.getText().toString().equals("")) {
                        function.ShowSnack(edit_name, "Please Enter Name", view, thiscontext);
                    } else if (edit_mobile.getText().toString().equals("")) {
                        function.ShowSnack(edit_mobile, "Please Enter Mobile Number", view, thiscontext);
                    } else if (edit_mobile.getText().toString().length() < 10) {
                        function.ShowSnack(edit_mobile, "Mobile Should Be Of 10 Digit", view, thiscontext);
                    } else if (edit_email.getText().toString().equals("")) {
                        function.ShowSnack(edit_email, "Please Enter Email Address", view, thiscontext);
                    } else if (!edit_email.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
                        function.ShowSnack(edit_email, "Please Enter Valid Email Address", view, thiscontext);
                    } else if (edit_address.getText().toString().equals("")) {
                        function.ShowSnack(edit_address, "Please Enter Address", view, thiscontext);
                    } else {
                        // Uses the same prefix-plus-token header form as the stored-token
                        // requests.
                        Map<String, String> header = new HashMap<>();
                        header.put("Authorization", "adafdsf " + token);
                        loading_layout.setVisibility(View.VISIBLE);
                        Map<String, String> params = new HashMap<String, String>();
                        // The server field names differ from the field labels: the name goes under
                        // billing_name and the mobile under mobile1.
                        params.put("user_id", user_id);
                        params.put("billing_name", edit_name.getText().toString());
                        params.put("email", edit_email.getText().toString());
                        params.put("mobile1", edit_mobile.getText().toString());
                        params.put("address", edit_address.getText().toString());
                        final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        // The string map is turned into the Gson JsonObject that
                        // post_api_with_header sends, and its text is written to the debug log.
                        final JsonObject jsonParams = JsonSend.getParam(params);
                        Log.d("Gett", jsonParams.toString());
                        AllApiResponse allApiResponse = new AllApiResponse();
                        allApiResponse.post_api_with_header(header, jsonParams, getActivity(), new API_Result() {
                            @Override
                            public void result(String res, String tag) {
                                try {
                                    JSONObject jobj = new JSONObject(res);
                                    // Only after the server answers 1 are the preferences
                                    // overwritten, so a rejected update leaves the stored profile
                                    // unchanged.
                                    if (jobj.getString("status").equals("1")) {
                                        setEdit();
                                        clickcount = 1;
                                        edit_profile.setText("UPDATE Profile");
                                        loading_layout.setVisibility(View.GONE);
                                        function.snac(view, "Profile Details Successfully Updated", thiscontext);
                                        // The values are read again from the fields when the
                                        // response arrives, so text edited while the request is in
                                        // flight is what gets stored.
                                        function.EditSharePreferences(thiscontext, Parameters.PREF_NAME, edit_name.getText().toString());
                                        function.EditSharePreferences(thiscontext, Parameters.PREF_Email, edit_email.getText().toString());
                                        function.EditSharePreferences(thiscontext, Parameters.PREF_MOBILE, edit_mobile.getText().toString());
                                        function.EditSharePreferences(thiscontext, Parameters.PREF_ADDRESS, edit_address.getText().toString());
                                    } else if (jobj.getString("status").equals("0")) {
                                        function.snac(view, jobj.getString("response"), thiscontext);
                                        loading_layout.setVisibility(View.GONE);
                                    } else if (jobj.getString("status").equals("3")) {
                                        loading_layout.setVisibility(View.GONE);
                                        Bundle bu = new Bundle();
                                        bu.putString("fragment", "ProfileFragment");
                                        bu.putString("error", "2");
                                        function.snac(loading_layout, "Some Went Wrong Try Again Later", thiscontext);
                                        NoInternetFragment noInternetFragment = new NoInternetFragment();
                                        noInternetFragment.setArguments(bu);
                                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                        fragmentTransaction.replace(R.id.main_container, noInternetFragment);
                                        fragmentTransaction.commit();
                                    }
                                } catch (JSONException e) {
                                    // A malformed response is handled exactly like status 3.
                                    loading_layout.setVisibility(View.GONE);
                                    Bundle bu = new Bundle();
                                    bu.putString("fragment", "ProfileFragment");
                                    bu.putString("error", "2");
                                    function.snac(loading_layout, "Some Went Wrong Try Again Later", thiscontext);
                                    NoInternetFragment noInternetFragment = new NoInternetFragment();
                                    noInternetFragment.setArguments(bu);
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    fragmentTransaction.replace(R.id.main_container, noInternetFragment);
                                    fragmentTransaction.commit();
                                    e.printStackTrace();
                                }
                            }
                        }, "Profile_update", "Profile_update", fragmentManager, "ProfileFragment");
                    }
                }
            }
        });
        return v;
    }

    /**
     * package_name is given medium and then bold, so it ends up bold; the edit fields are medium.
     */
    public void setFont() {
        edit_name.setTypeface(medium);
        edit_email.setTypeface(medium);
        edit_mobile.setTypeface(medium);
        edit_address.setTypeface(medium);
        package_name.setTypeface(medium);
        package_name.setTypeface(bold);
        expiry_on.setTypeface(bold);
        edit_profile.setTypeface(bold);
    }

    /**
     * All three flags are set on each field so it takes focus from both key navigation and touch.
     */
    public void setEdit() {
        edit_name.setClickable(true);
        edit_name.setFocusable(true);
        edit_name.setFocusableInTouchMode(true);
        edit_email.setClickable(true);
        edit_email.setFocusable(true);
        edit_email.setFocusableInTouchMode(true);
        edit_mobile.setClickable(true);
        edit_mobile.setFocusable(true);
        edit_mobile.setFocusableInTouchMode(true);
        edit_address.setClickable(true);
        edit_address.setFocusable(true);
        edit_address.setFocusableInTouchMode(true);
    }

    /**
     * Turns the four fields read-only by clearing clickable and focusable; it leaves the package
     * and expiry views unchanged.
     */
    public void DisEdit() {
        edit_name.setClickable(false);
        edit_name.setFocusable(false);
        edit_email.setClickable(false);
        edit_email.setFocusable(false);
        edit_mobile.setClickable(false);
        edit_mobile.setFocusable(false);
        edit_address.setClickable(false);
        edit_address.setFocusable(false);
    }

}
