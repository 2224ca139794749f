/*
 * Loads the signed-in user's payment records from the billing API and shows them in a list that
 * can be filtered by radio buttons. The user id and token come from shared preferences and are
 * used for the request URL and the Authorization header. The response callback sorts each record
 * into three lists that live on the fragment: completed, failed and all. The radio listener later
 * swaps the adapter between those lists, so it depends on the callback having filled them. If the
 * response has status 3 or cannot be parsed, the main container is replaced with
 * NoInternetFragment.
 */
package comm.ani.aninetwork.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import comm.ani.aninetwork.Adapters.PaymentHistoryAdapter;
import comm.ani.aninetwork.Api_Service.API_Result;
import comm.ani.aninetwork.Api_Service.AllApiResponse;
import comm.ani.aninetwork.DrawerActivity;
import comm.ani.aninetwork.Model.PaymentHistory;
import comm.ani.aninetwork.R;
import comm.ani.aninetwork.util.GIFView;
import comm.ani.aninetwork.util.Parameters;
import comm.ani.aninetwork.util.UseFullFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the three filtered lists as fields so that both the API callback and the radio listener
 * can read the same data.
 */
public class PaymentHistoryFragment extends Fragment {
    SharedPreferences sp;
    Context thiscontext;
    PaymentHistoryAdapter paymentHistoryAdapter;
    RecyclerView recyclerView;
    UseFullFunction function;
    String user_id, token;
    LinearLayout loading_layout;
    /**
     * Only records whose status is exactly "Complete" go here; this is the list shown first.
     */
    ArrayList<PaymentHistory> completed = new ArrayList<>();
    ArrayList<PaymentHistory> failed = new ArrayList<>();
    /**
     * Every parsed record goes here whatever its status, so its size is at least the sum of the
     * other two lists.
     */
    ArrayList<PaymentHistory> all = new ArrayList<>();
    TextView no_data_text, message;
    FrameLayout no_data;
    Typeface bold, medium;

    public PaymentHistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_payment_history, container, false);
        // Takes the context from the parent container, so this relies on a non-null container
        // being passed in.
        thiscontext = container.getContext();
        function = new UseFullFunction();
        ((DrawerActivity) getActivity()).changeToolBarText("PAYMENT HISTORY");
        GIFView gifImageView = (GIFView) v.findViewById(R.id.gif);
        gifImageView.setImageResource(R.drawable.load);
        sp = getActivity().getSharedPreferences(Parameters.PREF_TILE, Context.MODE_PRIVATE);
        // Both values default to an empty string when the preference is missing, and then go
        // unchanged into the URL and the header.
        user_id = sp.getString(Parameters.PREF_USERID, "");
        token = sp.getString(Parameters.PREF_TOKEN, "");
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(thiscontext));
        loading_layout = (LinearLayout) v.findViewById(R.id.loading_layout);
        // The loading view stays visible until the callback reaches one of its status branches.
        loading_layout.setVisibility(View.VISIBLE);
        no_data_text = (TextView) v.findViewById(R.id.no_data_text);
        message = (TextView) v.findViewById(R.id.message);
        final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        no_data = v.findViewById(R.id.frame);
        Map<String, String> header = new HashMap<>();
        // The header value is this fixed prefix followed by the stored token.
        header.put("Authorization", "adafdsf " + token);
        AllApiResponse allApiResponse = new AllApiResponse();
        // The response arrives in result() as raw text and is parsed with org.json; any getString
        // on a missing key throws JSONException and lands in the catch block.
        allApiResponse.get_api(getActivity(), new API_Result() {
            @Override
            public void result(String res, String tag) {
                try {
                    JSONObject jobj = new JSONObject(res);
                    if (jobj.getString("status").equals("1")) {
                        loading_layout.setVisibility(View.GONE);
                        JSONArray josArray = jobj.getJSONArray("response");
                        // Records are added in the order the response array lists them, and each
                        // list keeps that order.
                        for (int i = 0; i < josArray.length(); i++) {
                            JSONObject josnn = josArray.getJSONObject(i);
                            // Map the numeric payment mode to a display label
                            String payment_name = "";
                            // Any mode outside the handled codes leaves the label empty, and modes
                            // 6 and 8 get the same label.
                            String mode = josnn.getString("mode");
                            if (mode.equals("1")) {
                                payment_name = "Cash";
                            } else if (mode.equals("2")) {
                                payment_name = "Cheque";
                            } else if (mode.equals("3")) {
                                payment_name = "Demand Draft";
                            } else if (mode.equals("4")) {
                                payment_name = "Online";
                            } else if (mode.equals("5")) {
                                payment_name = "Visit";
                            } else if (mode.equals("9")) {
                                payment_name = "Online-Ios";
                            } else if (mode.equals("6")) {
                                payment_name = "Online-Android";
                            } else if (mode.equals("8")) {
                                payment_name = "Online-Android";
                            }
                            // The status match is case-sensitive, so "complete" would only reach
                            // the all list.
                            if (josnn.getString("status").equals("Complete")) {
                                completed.add(new PaymentHistory(
                                        josnn.getString("payment_date"),
                                        payment_name,
                                        josnn.getString("pay_amt"),
                                        josnn.getString("status"),
                                        josnn.getString("receipt_no"),
                                        josnn.getString("bal_amt")));
                            } else if (josnn.getString("status").equals("Failed")) {
                                failed.add(new PaymentHistory(
                                        josnn.getString("payment_date"),
                                        payment_name,
                                        josnn.getString("pay_amt"),
                                        josnn.getString("status"),
                                        josnn.getString("receipt_no"),
                                        josnn.getString("bal_amt")));
                            }
                            // This add runs after the status branch on every pass, so a "Failed"
                            // record ends up in both failed and all.
                            all.add(new PaymentHistory(
                                    josnn.getString("payment_date"),
                                    payment_name,
                                    josnn.getString("pay_amt"),
                                    josnn.getString("status"),
                                    josnn.getString("receipt_no"),
                                    josnn.getString("bal_amt")));
                        }
                        // The first view matches radio1, which is checked by default, so it is
                        // based only on the completed list.
                        if(completed.size() == 0){
                            recyclerView.setVisibility(View.GONE);
                            no_data.setVisibility(View.VISIBLE);
                        }else {
                            recyclerView.setVisibility(View.VISIBLE);
                            no_data.setVisibility(View.GONE);
                        }
                        // The adapter is set even when completed is empty; the list is then just
                        // hidden behind the no-data frame.
                        paymentHistoryAdapter = new PaymentHistoryAdapter(completed,thiscontext);
                        recyclerView.setAdapter(paymentHistoryAdapter);
                        paymentHistoryAdapter.notifyDataSetChanged();

                    } else if (jobj.getString("status").equals("0")) {
                        // Status 0 is treated as no payments: the list is hidden and no_data is
                        // shown.
                        recyclerView.setVisibility(View.GONE);
                        no_data.setVisibility(View.VISIBLE);
                        loading_layout.setVisibility(View.GONE);
                    }else if (jobj.getString("status").equals("3")){
                        // Status 3 shows a snackbar and then replaces main_container with
                        // NoInternetFragment; its arguments carry this fragment's name and error
                        // code "2".
                        loading_layout.setVisibility(View.GONE);
                        Bundle bu = new Bundle();
                        bu.putString("fragment","PaymentHistoryFragment");
                        bu.putString("error","2");
                        function.snac(loading_layout,"Some Went Wrong Try Again Later",thiscontext);
                        NoInternetFragment noInternetFragment = new NoInternetFragment();
                        noInternetFragment.setArguments(bu);
                        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.main_container,noInternetFragment);
                        fragmentTransaction.commit();
                    }
                } catch (JSONException e) {
                    // A parse failure takes the same route as status 3, so malformed JSON and
                    // server status 3 look alike to the user.
                    loading_layout.setVisibility(View.GONE);
                    Bundle bu = new Bundle();
                    bu.putString("fragment","PaymentHistoryFragment");
                    bu.putString("error","2");
                    function.snac(loading_layout,"Some Went Wrong Try Again Later",thiscontext);
                    NoInternetFragment noInternetFragment = new NoInternetFragment();
                    noInternetFragment.setArguments(bu);
                    FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.main_container,noInternetFragment);
                    fragmentTransaction.commit();

                    e.printStackTrace();

                }
            }

        }, "https://billing.example:4800/ClientIspmateApi/paymenthistory/" + user_id, header, "status", fragmentManager, "PaymentHistoryFragment");
        // The typefaces are loaded from assets by file name; a missing file fails here, while the
        // view is being created.
        bold = Typeface.createFromAsset(thiscontext.getAssets(), "Quicksand-Bold.ttf");
        medium = Typeface.createFromAsset(thiscontext.getAssets(), "Quicksand-Medium.ttf");
        no_data_text.setTypeface(bold);
        message.setTypeface(medium);
        RadioGroup rg = (RadioGroup) v.findViewById(R.id.radioGroup1);
        RadioButton radio1 = (RadioButton)v.findViewById(R.id.radio1);
        RadioButton radio2 = (RadioButton)v.findViewById(R.id.radio2);
        RadioButton radio3 = (RadioButton)v.findViewById(R.id.radio3);
        radio1.setTypeface(bold);
        radio2.setTypeface(bold);
        radio3.setTypeface(bold);
        // The check is made before the listener is attached, so it fires no callback; the first
        // list comes only from the API response.
        radio1.setChecked(true);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case builds a fresh adapter over the chosen list. When that list is empty,
                // the old adapter is kept but the RecyclerView is hidden.
                switch (checkedId) {
                    case R.id.radio1:
                        if(completed.size() == 0){
                            recyclerView.setVisibility(View.GONE);
                            no_data.setVisibility(View.VISIBLE);
                        }else {
                            recyclerView.setVisibility(View.VISIBLE);
                            no_data.setVisibility(View.GONE);
                            paymentHistoryAdapter = new PaymentHistoryAdapter(completed, thiscontext);
                            recyclerView.setAdapter(paymentHistoryAdapter);
                            paymentHistoryAdapter.notifyDataSetChanged();
                        }
                        break;
                    case R.id.radio2:
                        if(failed.size() == 0){
                            recyclerView.setVisibility(View.GONE);
                            no_data.setVisibility(View.VISIBLE);
                        }else {
                            recyclerView.setVisibility(View.VISIBLE);
                            no_data.setVisibility(View.GONE);
                            paymentHistoryAdapter = new PaymentHistoryAdapter(failed, thiscontext);
                            recyclerView.setAdapter(paymentHistoryAdapter);
                            paymentHistoryAdapter.notifyDataSetChanged();
                        }
                        break;
                    // radio3 shows every record, including statuses that are neither Complete nor
                    // Failed.
                    case R.id.radio3:
                        if(all.size() == 0){
                            recyclerView.setVisibility(View.GONE);
                            no_data.setVisibility(View.VISIBLE);
                        }else {
                            recyclerView.setVisibility(View.VISIBLE);
                            no_data.setVisibility(View.GONE);
                            paymentHistoryAdapter = new PaymentHistoryAdapter(all, thiscontext);
                            recyclerView.setAdapter(paymentHistoryAdapter);
                            paymentHistoryAdapter.notifyDataSetChanged();
                        }
                        break;

                }
            }
        });
        return v;
    }

}
