/*
 * Shows the signed-in user's complaint history. onCreateView reads the stored user id and token,
 * shows the loading overlay and issues a GET with the user id appended to the path. The callback
 * parses the JSON reply into ComplaintHistory objects and shows the list, the empty placeholder
 * or, on status "3" or a parse error, replaces this fragment with NoInternetFragment. The fragment
 * hands itself to the adapter as ComplaintClickInteface, so row taps return to
 * ComplaintDetailsClick, which opens ComplaintDetailActivity. A button swaps in
 * AddComplaintFragment in the same container.
 */
package comm.ani.aninetwork.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import comm.ani.aninetwork.Adapters.ComplaintClickInteface;
import comm.ani.aninetwork.Adapters.ComplaintHistoryAdapter;
import comm.ani.aninetwork.Api_Service.API_Result;
import comm.ani.aninetwork.Api_Service.AllApiResponse;
import comm.ani.aninetwork.ComplaintDetailActivity;
import comm.ani.aninetwork.DrawerActivity;
import comm.ani.aninetwork.Model.ComplaintHistory;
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

public class ComplaintHistoryFragment extends Fragment implements ComplaintClickInteface{
    TextView no_data_text, message;
    View v;
    RecyclerView recyclerView;

    Context thiscontext;
    UseFullFunction function;
    Typeface bold, medium;
    SharedPreferences sp;
    String user_id, token;
    LinearLayout loading_layout;
    FrameLayout no_data;
    Button bt_aad_complaint;
    FragmentManager fragmentManager;
    /**
     * Used only for the log line in ComplaintDetailsClick.
     */
    String TAG="ComplaintHistoryFragment";

    /**
     * Filled by the GET callback and never cleared in this class, so another onCreateView on the
     * same instance appends the fetched items to those already held.
     */
    ArrayList<ComplaintHistory> complaintHistories = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_complaint_history, container, false);
        thiscontext = container.getContext();
        function = new UseFullFunction();
        // Kept as a field for the add-complaint button; the callback below captures a separate
        // local with the same name.
        fragmentManager = getActivity().getSupportFragmentManager();
        ((DrawerActivity)getActivity()).changeToolBarText("COMPLAINT HISTORY");

        ((GIFView) v.findViewById(R.id.gif)).setImageResource(R.drawable.load);

        sp = getActivity().getSharedPreferences(Parameters.PREF_TILE, Context.MODE_PRIVATE);
        user_id = sp.getString(Parameters.PREF_USERID, "");
        token = sp.getString(Parameters.PREF_TOKEN, "");

        bt_aad_complaint = v.findViewById(R.id.bt_aad_complaint);
        recyclerView=(RecyclerView)v.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(thiscontext));

        loading_layout=(LinearLayout)v.findViewById(R.id.loading_layout);
        // Visible from the start; a status other than "1", "0" or "3" matches no branch, so the
        // overlay then stays visible.
        loading_layout.setVisibility(View.VISIBLE);
        no_data_text=(TextView)v.findViewById(R.id.no_data_text);
        message=(TextView)v.findViewById(R.id.message);
        no_data=(FrameLayout) v.findViewById(R.id.frame);

        bt_aad_complaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddComplaintFragment addComplaintFragment = new AddComplaintFragment();

                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Replaces this fragment without adding the transaction to the back stack.
                fragmentTransaction.replace(R.id.main_container, addComplaintFragment);
                fragmentTransaction.commit();
            }
        });

        Map<String, String> header = new HashMap<String, String>();
        // Same Authorization scheme as elsewhere: a fixed prefix plus the stored token.
        header.put("Authorization", "adafdsf " + token);

        AllApiResponse allApiResponse = new AllApiResponse();
        final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        allApiResponse.get_api(getActivity(), new API_Result() {
            @Override
            public void result(String response, String tag) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("1")) {
                        // For status "1", "response" must be an array; any other type throws and
                        // ends in the catch block.
                        JSONArray jsonArray = jsonObject.getJSONArray("response");
                        Log.e("response -- ", "result: " + jsonArray);
                        // Each element must carry every key read below, including those only
                        // logged; one missing key throws JSONException and abandons the whole
                        // list.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object1 = jsonArray.getJSONObject(i);

                            Log.e("categories", " "+object1.getString("subcat"));
                            Log.e("categories", object1.getString("categories"));
                            Log.e("categories", object1.getString("categories_name"));
                            Log.e("categories cat ti ", object1.getString("complaint"));
                            // Values go to the constructor in this order: id, comp_no, status,
                            // create_date, categories_name, subcat, complaint.
                            complaintHistories.add(new ComplaintHistory(object1.getString("id"),
                                    object1.getString("comp_no"),
                                    object1.getString("status"),
                                    object1.getString("create_date"),
                                    object1.getString("categories_name"),
                                    object1.getString("subcat"),
                                    object1.getString("complaint")));

                        }
                        // A status of "1" with an empty array shows the same placeholder as status
                        // "0".
                        if (complaintHistories.size() == 0) {
                            loading_layout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            no_data.setVisibility(View.VISIBLE);
                        } else {
                            loading_layout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            no_data.setVisibility(View.GONE);
                            // Passing this fragment as the click interface routes row taps to
                            // ComplaintDetailsClick.
                            ComplaintHistoryAdapter complaintHistoryAdapter = new ComplaintHistoryAdapter(complaintHistories, thiscontext, ComplaintHistoryFragment.this);
                            recyclerView.setAdapter(complaintHistoryAdapter);
                        }
                    }else if (jsonObject.getString("status").equals("0")) {
                        loading_layout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        no_data.setVisibility(View.VISIBLE);

                    } else if (jsonObject.getString("status").equals("3")) {
                        // Arguments tell NoInternetFragment which screen it replaced
                        // ("ComplaintHistoryFragment") and carry an error code of "2".
                        Bundle bundle = new Bundle();
                        bundle.putString("fragment", "ComplaintHistoryFragment");
                        bundle.putString("error", "2");
                        function.snac(loading_layout, "Some Went Wrong Try Again Later", thiscontext);
                        NoInternetFragment noInternetFragment = new NoInternetFragment();
                        noInternetFragment.setArguments(bundle);
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.main_container, noInternetFragment);
                        fragmentTransaction.commit();
                        // Views are hidden after the replace is committed; commit only schedules
                        // the transaction, so these calls still run on this fragment's views.
                        recyclerView.setVisibility(View.GONE);
                        no_data.setVisibility(View.GONE);
                        loading_layout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // Handles malformed replies exactly as status "3": snack, then replacement by
                    // NoInternetFragment with the same arguments.
                    Bundle bundle = new Bundle();
                    bundle.putString("fragment", "ComplaintHistoryFragment");
                    bundle.putString("error", "2");
                    function.snac(loading_layout, "Some Went Wrong Try Again Later", thiscontext);
                    NoInternetFragment noInternetFragment = new NoInternetFragment();
                    noInternetFragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.main_container, noInternetFragment);
                    fragmentTransaction.commit();
                    recyclerView.setVisibility(View.GONE);
                    no_data.setVisibility(View.GONE);
                    loading_layout.setVisibility(View.GONE);
                    e.printStackTrace();
                }

            }
        }, "https://billing.example:4800/ClientIspmateApi/complainthistory/" + user_id, header, "status", fragmentManager, "ComplaintHistoryFragment");
        // Log output only; the request URL is the one passed to get_api above.
        Log.d("Gett", "https://billing.example:4800/ClientIspmateApi/complainhistory/" + user_id);


        // Fonts are loaded after the request is started; the callback never touches these two text
        // views.
        bold = Typeface.createFromAsset(thiscontext.getAssets(), "Quicksand-Bold.ttf");
        medium = Typeface.createFromAsset(thiscontext.getAssets(), "Quicksand-Medium.ttf");

        no_data_text.setTypeface(bold);
        message.setTypeface(medium);


        return v;
    }

    @Override
    public void ComplaintDetailsClick(ComplaintHistory complaintHistory) {
        Intent intent = new Intent(getContext(), ComplaintDetailActivity.class);
        intent.putExtra("com_id", complaintHistory.getCom_id());
        Log.e(TAG, "ComplaintDetailsClick: "+complaintHistory.getStatus() );
        // Guards against a null status, which would otherwise throw on equalsIgnoreCase.
        if(complaintHistory.getStatus()!=null)
        {
            if (complaintHistory.getStatus().equalsIgnoreCase("2") || complaintHistory.getStatus().equalsIgnoreCase("3")) {
                intent.putExtra("show", true);
            } else {
                intent.putExtra("show", false);
            }

        }else
        {
            intent.putExtra("show", false);
        }

        startActivity(intent);


    }
}
