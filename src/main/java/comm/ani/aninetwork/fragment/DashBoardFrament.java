/*
 * Shows the signed-in user's package dashboard. It reads the saved user id and token, calls the
 * dashboard endpoint, and fills in the package name, days left, expiry date, dues and a usage arc
 * from the JSON reply. The reply callback also writes several reply values back to preferences. On
 * any status other than "1" it replaces itself with NoInternetFragment, passing its own class name
 * so the retry button can rebuild it. Each tile and button replaces the main container with
 * another fragment, starts a phone call or opens another activity. dueAmount is written by the
 * callback and read by the Pay Now listener.
 */
package comm.ani.aninetwork.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import comm.ani.aninetwork.Api_Service.API_Result;
import comm.ani.aninetwork.Api_Service.AllApiResponse;
import comm.ani.aninetwork.DrawerActivity;
import comm.ani.aninetwork.R;
import comm.ani.aninetwork.abc;
import comm.ani.aninetwork.util.GIFView;
import comm.ani.aninetwork.util.Parameters;
import comm.ani.aninetwork.util.SeekArc;
import comm.ani.aninetwork.util.UseFullFunction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DashBoardFrament extends Fragment {
    TextView package_name, days_remaining, expiry_on, dues_text, dues_amount, text_payment, text_complaints, text_profile, text_call_us, text_faqs,text_finesoft,package_percent;
    LinearLayout layout_payment, layout_complaint, layout_profile, layout_call_us, layout_faqs, loading_layout,lv_due_pay;
    Context thiscontext;
    Button pay_now, recharge_button;
    Context context = getActivity();
    SeekArc progress;
    String user_id,token;
    API_Result api_result;
    FragmentManager fragmentManager;
    FragmentTransaction transaction;
    SharedPreferences sp,spother;
    UseFullFunction function;
    Typeface bold, medium;
    GIFView gif;
    /**
     * Parsed outstanding balance. It stays 0 until the reply has been parsed.
     */
    float dueAmount=0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_dash, container, false);

        // Taken from the container, so the fragment must be inflated into a parent. It is used
        // later for preferences, permission checks and snackbars.
        thiscontext = container.getContext();

        function=new UseFullFunction();

        // Preference file kept apart from sp. Of the reply values, only otherStatus is written to
        // it here.
        spother = getActivity().getSharedPreferences(Parameters.PREF_TILE_PACKEAGE, Context.MODE_PRIVATE);

        ((DrawerActivity)getActivity()).changeToolBarText("DASHBOARD");

        sp = getActivity().getSharedPreferences(Parameters.PREF_TILE, Context.MODE_PRIVATE);
        // Empty strings are the defaults when no login values are saved, and the request is still
        // sent with them.
        user_id = sp.getString(Parameters.PREF_USERID, "");
        token = sp.getString(Parameters.PREF_TOKEN, "");

        package_name = (TextView) v.findViewById(R.id.package_name);
        lv_due_pay=(LinearLayout)v.findViewById(R.id. lv_due_pay);
        package_percent = (TextView) v.findViewById(R.id.package_percent);
        days_remaining = (TextView) v.findViewById(R.id.days_remaining);
        expiry_on = (TextView) v.findViewById(R.id.expiry_on);
        dues_text = (TextView) v.findViewById(R.id.dues_text);
        dues_amount = (TextView) v.findViewById(R.id.dues_amount);
        text_payment = (TextView) v.findViewById(R.id.text_payment);
        text_complaints = (TextView) v.findViewById(R.id.text_complaints);
        text_profile = (TextView) v.findViewById(R.id.text_profile);
        text_call_us = (TextView) v.findViewById(R.id.text_call_us);
        text_faqs = (TextView) v.findViewById(R.id.text_faqs);
        text_finesoft=(TextView)v.findViewById(R.id.text_finesoft);

        layout_payment = (LinearLayout) v.findViewById(R.id.layout_payment);
        layout_complaint = (LinearLayout) v.findViewById(R.id.layout_complaint);
        layout_profile = (LinearLayout) v.findViewById(R.id.layout_profile);
        layout_call_us = (LinearLayout) v.findViewById(R.id.layout_call_us);
        layout_faqs = (LinearLayout) v.findViewById(R.id.layout_faqs);
        loading_layout = (LinearLayout) v.findViewById(R.id.loading_layout);
        // The loading overlay stays visible until the reply is handled. It is hidden on success
        // and on a parse error, while the status-failure branch replaces the whole fragment
        // instead.
        loading_layout.setVisibility(View.VISIBLE);
        gif = (GIFView) v.findViewById(R.id.gif);
        gif.setImageResource(R.drawable.load);

        recharge_button = (Button) v.findViewById(R.id.recharge_button);
        pay_now = (Button) v.findViewById(R.id.pay_now);
        progress = (SeekArc) v.findViewById(R.id.seekArcComplete);

        // Both typefaces must be loaded, and every view looked up, before GetTyperface runs,
        // because it only assigns these fields to views.
        bold = Typeface.createFromAsset(getActivity().getAssets(), "Quicksand-Bold.ttf");
        medium = Typeface.createFromAsset(getActivity().getAssets(), "Quicksand-Medium.ttf");

        GetTyperface();

        Map<String, String> headersMap = new HashMap<>();
        // The header value is the fixed prefix, a space, then the saved token.
        headersMap.put("Authorization","adafdsf"+" "+token);
        // Captured once here so the reply callback can later replace this fragment through the
        // same manager.
        FragmentManager fm=getActivity().getSupportFragmentManager();
        new AllApiResponse().get_api(getActivity(), new API_Result() {
            @Override
            public void result(String detail, String tag) {

                try {
                    JSONObject object = new JSONObject(detail);

                    // Only the string "1" counts as success. Any other status value takes the
                    // error branch.
                    if (object.getString("status").equals("1"))
                    {
                        package_name.setText(object.getString("service_name"));
                        days_remaining.setText(object.getString("days") + " Days Remaining to Use ");
                        expiry_on.setText("Expire On : " + object.getString("exp_date"));
                        try {
                            // A missing or non-numeric bal_amount is caught right here and only
                            // logged, leaving dueAmount at its previous value. For example, "abc"
                            // keeps 0 and shows no dues.
                            dueAmount=Float.parseFloat(object.getString("bal_amount"));
                        }catch (Exception e){
                            Log.e("error",e.toString());
                        }
                        // Example: bal_amount "150.50" gives 150.5 and shows the due row and Pay
                        // Now. "0" or a negative value hides them, Pay Now as INVISIBLE (its space
                        // is kept) and the due row as GONE (its space collapses).
                        if(dueAmount>0)
                        {
                            dues_text.setText("Hi, You have some dues");
                            pay_now.setVisibility(View.VISIBLE);
                            lv_due_pay.setVisibility(View.VISIBLE);
                        }else
                        {
                            dues_text.setText("Hi, You have no dues");
                            pay_now.setVisibility(View.INVISIBLE);
                            lv_due_pay.setVisibility(View.GONE);
                        }
                        String otherStatus = object.getString("otherStatus");
                        SharedPreferences.Editor otherEditer = spother.edit();
                        otherEditer.putString(Parameters.PREF_OTHER_STATUS,otherStatus);
                        // commit writes synchronously, so the value is saved before the callback
                        // goes on.
                        otherEditer.commit();
                        // Shows the raw server string rather than the parsed float, so "150.50" is
                        // displayed as "150.50".
                        dues_amount.setText("DUE AMOUNT : RS." + object.getString("bal_amount"));
                        // Unlike bal_amount, a non-numeric percentageCal is not caught locally. It
                        // throws NumberFormatException into the outer catch, which only hides the
                        // loader, and the fields already set stay on screen.
                        float percentage = Float.parseFloat(object.getString("percentageCal"));
                        new UseFullFunction().EditSharePreferences(thiscontext,Parameters.PREF_ADDRESS,object.getString("address"));
                        // Example: "66.5" parses to 66.5f and rounds to 67, so the arc is set to
                        // 67 and the label reads "67%".
                        int percent = Math.round(percentage);
                        progress.setProgress(percent);
                        package_percent.setText(percent + "%");
                        function.EditSharePreferences(thiscontext,Parameters.PREF_PACKAGENAME,object.getString("service_name"));
                        // Expiry is stored with its display prefix, so readers get "Expire On : "
                        // followed by the date.
                        function.EditSharePreferences(thiscontext,Parameters.PREF_EXPIRYDATE,"Expire On : " + object.getString("exp_date"));
                        loading_layout.setVisibility(View.GONE);
                    } else {
                        // "fragment" must be this class's simple name and "error" must be "2".
                        // NoInternetFragment rebuilds the screen from that name and shows its
                        // technical-issue text for code 2.
                        Bundle b = new Bundle();
                        b.putString("fragment", "DashBoardFrament");
                        b.putString("error", "2");
                        function.snac(loading_layout, "Some Went Wrong Try Again Later", thiscontext);
                        NoInternetFragment fragment = new NoInternetFragment();
                        fragment.setArguments(b);
                        // The transaction replaces rather than adds, and nothing is put on the
                        // back stack, so the error screen fully takes this fragment's place.
                        FragmentTransaction fragmentTransaction = fm.beginTransaction();
                        fragmentTransaction.replace(R.id.main_container, fragment);
                        fragmentTransaction.commit();
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    loading_layout.setVisibility(View.GONE);
                }
            }
        }, "https://billing.isp.example:4800/ClientIspmateApi/Dashboard/" + user_id, headersMap, "status", fm, "DashBoardFrament");

        // This and each navigation listener below commit a fresh fragment instance into
        // main_container, without adding to the back stack.
        recharge_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RenewelFragment fragment = new RenewelFragment();
                fragmentManager = getActivity().getSupportFragmentManager();
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.main_container, fragment);
                transaction.commit();
            }
        });
        pay_now.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Re-checks the parsed balance at tap time. A tap before the reply arrives, while
                // dueAmount is still 0, only shows the toast.
                if(dueAmount > 0) {
                    BillPaymentFragment fragment = new BillPaymentFragment();
                    fragmentManager = getActivity().getSupportFragmentManager();
                    transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.main_container, fragment);
                    transaction.commit();
                }else
                {
                    Toast.makeText(getActivity(), "No Bill", Toast.LENGTH_LONG).show();
                }

            }
        });
        layout_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PaymentHistoryFragment fragment = new PaymentHistoryFragment();
                fragmentManager = getActivity().getSupportFragmentManager();
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.main_container, fragment);
                transaction.commit();
            }
        });
        layout_complaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ComplaintHistoryFragment fragment = new ComplaintHistoryFragment();
                fragmentManager = getActivity().getSupportFragmentManager();
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.main_container, fragment);
                transaction.commit();
            }
        });

        layout_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProfileFragment fragment = new ProfileFragment();
                fragmentManager = getActivity().getSupportFragmentManager();
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.main_container, fragment);
                transaction.commit();
            }
        });
        layout_faqs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetFaQs fragment = new GetFaQs();
                fragmentManager = getActivity().getSupportFragmentManager();
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.main_container, fragment);
                transaction.commit();
            }
        });
        layout_call_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number comes from the string resources, not from the server reply.
                String phone=getActivity().getResources().getString(R.string.phone_no);
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:"+phone));
                // ACTION_CALL needs CALL_PHONE granted at runtime. When it is missing, the user
                // only gets a toast; no permission request is made here.
                if (ActivityCompat.checkSelfPermission(thiscontext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(thiscontext, "Please Give Permision to make call in setting ", Toast.LENGTH_SHORT).show();
                    return;
                }else {
                    startActivity(intent);
                }

            }
        });

        text_finesoft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts activity abc using the container's context.
                startActivity(new Intent(thiscontext,abc.class));
            }
        });



        return v;
    }

    /**
     * Applies the two typefaces loaded in onCreateView to the header texts, tile labels and both
     * buttons. Calling it before those lookups and loads would dereference unset view fields.
     */
    public void GetTyperface() {
        package_percent.setTypeface(bold);
        days_remaining.setTypeface(medium);
        expiry_on.setTypeface(medium);
        dues_text.setTypeface(medium);
        package_name.setTypeface(bold);
        dues_amount.setTypeface(bold);
        text_payment.setTypeface(medium);
        text_complaints.setTypeface(medium);
        text_profile.setTypeface(medium);
        text_call_us.setTypeface(medium);
        text_faqs.setTypeface(medium);
        text_finesoft.setTypeface(bold);
        recharge_button.setTypeface(bold);
        pay_now.setTypeface(bold);
    }


}
