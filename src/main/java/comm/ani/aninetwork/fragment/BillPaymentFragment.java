/*
 * Shows the balance the user owes and starts an online payment for it. When the view is created,
 * it reads the user's id, token and contact details from preferences. It then fetches the balance
 * for that user: status "1" fills the label and the editable amount. Status "0" shows the server
 * message, and any other status or an unparseable reply switches to NoInternetFragment. The pay
 * button cleans and checks the typed amount, builds a payment URL from it and the saved details,
 * and opens RenewPackageBillPaymentActivity. The button stays unclickable from that tap until
 * onResume runs.
 */
package comm.ani.aninetwork.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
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

import comm.ani.aninetwork.Api_Service.API_Result;
import comm.ani.aninetwork.Api_Service.AllApiResponse;
import comm.ani.aninetwork.DrawerActivity;
import comm.ani.aninetwork.R;
import comm.ani.aninetwork.RenewPackageBillPaymentActivity;
import comm.ani.aninetwork.util.GIFView;
import comm.ani.aninetwork.util.Parameters;
import comm.ani.aninetwork.util.UseFullFunction;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BillPaymentFragment extends Fragment
{
    TextView text_online,text_total_due_amount,text_due_amount,text_toPay;
    EditText edit_amount_pay;
    Button pay_button;
    SharedPreferences sp;
    /**
     * due_amount holds the raw balance text from the server and stays null until a status "1"
     * reply arrives; pay_amount holds the cleaned text of the amount field.
     */
    String token,user_id,pay_amount,due_amount,name,mobile,email_id,address,cleint_id;
    LinearLayout loading_layout;
    UseFullFunction function;
    Typeface medium,bold;

    Context thiscontext;

    int click_count =0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_bill_payment, container, false);
       // Fonts below are loaded through this context's assets, so it must be set before the
       // Typeface calls.
       thiscontext = container.getContext();
        function = new UseFullFunction();

       function.setupUI(view,getActivity());

        ((DrawerActivity) getActivity()).changeToolBarText("BILL PAYMENT");
        sp = getActivity().getSharedPreferences(Parameters.PREF_TILE, Context.MODE_PRIVATE);

        user_id  = sp.getString(Parameters.PREF_USERID,"");
        token = sp.getString(Parameters.PREF_TOKEN,"");

        text_online =  view.findViewById(R.id.text_online);
        text_total_due_amount = view.findViewById(R.id.text_total_due_amount);
         text_due_amount = view.findViewById(R.id.text_due_amount);
         text_toPay = view.findViewById(R.id.text_toPay);
         edit_amount_pay = view.findViewById(R.id.edit_amount_pay);
         GIFView gif_view = view.findViewById(R.id.gif);
         gif_view.setImageResource(R.drawable.load);
         pay_button = view.findViewById(R.id.pay_button);
        loading_layout = view.findViewById(R.id.loading_layout);
        // The overlay is shown before the balance request; each branch of the callback hides it
        // again.
        loading_layout.setVisibility(View.VISIBLE);

        bold = Typeface.createFromAsset(thiscontext.getAssets(), "Quicksand-Bold.ttf");
        medium = Typeface.createFromAsset(thiscontext.getAssets(), "Quicksand-Medium.ttf");

        // These contact values go into the payment URL; any that were never stored come back as
        // empty strings.
        name = sp.getString(Parameters.PREF_NAME, "");
        email_id = sp.getString(Parameters.PREF_Email, "");
        mobile = sp.getString(Parameters.PREF_MOBILE, "");
        cleint_id = sp.getString(Parameters.PREF_CLIENTID, "");
        address = sp.getString(Parameters.PREF_ADDRESS, "");


        // setFont runs only after every view it styles has been found and both typefaces are
        // loaded.
        setFont();
        Map<String,String> header = new HashMap<>();
        header.put("Authorization","adafdsf " + token);

        final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        // The balance GET is keyed by user id in the URL path; the token travels in the header map
        // built just above.
        new AllApiResponse().get_api(getActivity(), new API_Result()
        {
            @Override
            public void result(String responce, String tag)
            {
                try {
                    JSONObject jsonObject = new JSONObject (responce);
                    if (jsonObject.getString("status").equals("1"))
                    {
                        loading_layout.setVisibility(View.GONE);
                        // A bal_amount of "500" shows as "₹ 500" both in the label and in the
                        // editable field that the pay button later reads.
                        text_due_amount.setText("₹ "+jsonObject.getString("bal_amount"));
                        edit_amount_pay.setText("₹ "+jsonObject.getString("bal_amount"));
                        due_amount = jsonObject.getString("bal_amount");
                    }
                    else if(jsonObject.getString("status").equals("0"))
                    {
                        function.snac(loading_layout,jsonObject.getString("response"),thiscontext);
                        loading_layout.setVisibility(View.GONE);
                    }
                    else
                        {
                        Bundle bundle = new Bundle();
                        bundle.putString("fragment", "BillPaymentFragment");
                        bundle.putString("error","2");
                        function.snac(loading_layout,"Some Went Wrong Try Again Later",thiscontext);
                        NoInternetFragment fragment = new NoInternetFragment();
                        fragment.setArguments(bundle);
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.main_container,fragment);
                        fragmentTransaction.commit();
                        loading_layout.setVisibility(View.GONE);
                        }


                    }
                catch (JSONException e)
                {
                    loading_layout.setVisibility(View.GONE);
                    Bundle bundle = new Bundle();
                    bundle.putString("fragment","BillPaymentFragment");
                    bundle.putString("error","2");
                    function.snac(loading_layout,"Some Went Wrong Try Again Later",thiscontext);
                    NoInternetFragment fragment = new NoInternetFragment();
                    fragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.main_container, fragment);
                    fragmentTransaction.commit();
                }
                }
        }, "https://billing.isp.example:4800/ClientIspmateApi/payonline_view/" + user_id, header, "status",fragmentManager,"BillPaymentFragment");

pay_button.setOnClickListener(new View.OnClickListener()
{
    @Override
    public void onClick(View v)
   {
       boolean status_its_zero,status_its_smaller_zero;

       // Only the rupee sign is removed here, so "₹ 500" becomes " 500", with the leading space
       // dealt with below.
       pay_amount = edit_amount_pay.getText().toString().replace("₹","");

        // a negative balance means nothing is owed
        try {
            // Any minus sign anywhere turns the whole amount into "0", so "-120" later fails the
            // zero check and shows the no-dues message.
            if (pay_amount.contains("-"))
            {
                pay_amount = "0";
            }
    }catch (Exception E){}

            // Removing spaces turns " 500" into "500" so BigDecimal can parse it.
            pay_amount = pay_amount.replace(" ","");
            try {
                // BigDecimal is used only for its sign. Text it cannot parse, such as an emptied
                // field or "1,000", ends in the invalid-amount message, and the button stays
                // clickable.
                int sign = new BigDecimal(pay_amount).signum();
                status_its_zero = sign==0;
                status_its_smaller_zero = sign<0;
            } catch (NumberFormatException e) {
                function.snac(v,"Please Enter Valid Amount",thiscontext);
                return;
            }

            // The non-short-circuit | evaluates both flags, but the result matches ||: a zero or
            // negative amount blocks payment.
            if (status_its_zero | status_its_smaller_zero)
            {
                function.snac(v,"There is no dues, You can't make payment.",thiscontext);
            }
            else
                {

                    pay_amount = pay_amount.replaceAll(" ","");
                    // Disabling the button stops a second tap from launching another payment;
                    // onResume makes it clickable again.
                    pay_button.setClickable(false);
                    // The amount sent is what the user typed, which may differ from due_amount.
                    // City, pincode, state and mode are fixed, and invoice_id is sent empty.
                    final String url = "https://billing.isp.example/api/api_payment?"+"pay_amount="+encodeParam(pay_amount)+ "&client_id="+encodeParam(user_id)+"&invoice_id=&due_amount=" +
                            encodeParam(due_amount)+"&address=" + encodeParam(address)+"&city=Delhi&pincode=110092&state=Delhi&name=" + encodeParam(name) +
                            "&email=" + encodeParam(email_id)+"&phone=" + encodeParam(mobile)+"&client_name_id=" + encodeParam(cleint_id) + "&mode=8";

                    Log.e("pay_amount ","onClick: "+url);

                    // The payment activity receives the amount, a type of "0" and the full URL as
                    // extras.
                    Intent intent = new Intent(thiscontext,RenewPackageBillPaymentActivity.class);
                    intent.putExtra("pay_amount",pay_amount + "");
                    intent.putExtra("type","0");
                    intent.putExtra("url",url);
                    loading_layout.setVisibility(View.GONE);
                    startActivity(intent);
                }
    }
});

        return view;
    }

    /**
     * Runs on the first display and again after returning from the payment activity, clearing the
     * lock set by the pay button.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        pay_button.setClickable(true);
    }

    /**
     * String.valueOf turns a null argument into the text "null", and Uri.encode percent-escapes
     * reserved characters, so a space becomes "%20" and "@" becomes "%40".
     */
    private static String encodeParam(String value)
    {
        return Uri.encode(String.valueOf(value));
    }

    /**
     * Titles and the button use the bold face, and the amount views use the medium face.
     */
    public void setFont()
    {
        text_online.setTypeface(bold);
        text_total_due_amount.setTypeface(bold);
        text_due_amount.setTypeface(medium);
        pay_button.setTypeface(bold);
        edit_amount_pay.setTypeface(medium);
        text_toPay.setTypeface(bold);
    }
}
