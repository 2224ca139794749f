/*
 * Builds the package renewal screen, which offers either renewing the current package or switching
 * to another one picked from a dialog. onCreateView reads the user's details from shared
 * preferences, looks up the views through GetField, and sends two lookups: one fills the
 * current-package form, the other fills the list of other packages with their prices.
 * findPreviousPlan links the two replies by finding the current plan's id in the other-package
 * list and keeping it in prev_pack_id, which both renew buttons send as previous_plan. The buttons
 * build a renew_plan URL from the stored details and open RenewPackageBillPaymentActivity with it,
 * while a status of "3" or an unparseable reply in any callback swaps NoInternetFragment into
 * main_container.
 */
package comm.ani.aninetwork.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import comm.ani.aninetwork.Api_Service.API_Result;
import comm.ani.aninetwork.Api_Service.AllApiResponse;
import comm.ani.aninetwork.DrawerActivity;
import comm.ani.aninetwork.Model.ListData;
import comm.ani.aninetwork.R;
import comm.ani.aninetwork.RenewPackageBillPaymentActivity;
import comm.ani.aninetwork.util.GIFView;
import comm.ani.aninetwork.util.Parameters;
import comm.ani.aninetwork.util.UseFullFunction;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by DrawerActivity, because onCreateView casts its activity to that class to
 * change the toolbar title, and the cast throws with any other host.
 */
public class RenewelFragment extends Fragment {
    View v;
    Context thiscontext;
    /**
     * The user fields come from the PREF_TILE preferences file and default to "". prev_dues,
     * inv_amount and total_amount come from the current-package reply, while service_id and
     * other_inv_amount hold the latest pick in the package dialog.
     */
    String user_id, token, name, email_id, address, mobile, cleint_id, pack_name,
            prev_dues, inv_amount,other_inv_amount, expiry_date, service_id, new_pack_id,total_amount;
    SharedPreferences sp,spOther;
    EditText same_package_name, same_expiry_date, same_previous_dues, same_service_charge, same_amount_to_be_paid,
            other_package_name, other_expiry_date, other_previous_dues, other_service_charge, other_amount_to_be_paid;
    TextView text_same_package_name, text_same_expiry_date, text_same_service_charge, text_same_previous_dues, text_same_amount_to_be_paid,
            text_other_package_name, text_other_expiry_date, text_other_service_charge, text_other_previous_dues, text_other_amount_to_be_paid;
    UseFullFunction function;
    Button same_recharge, other_recharge;
    /**
     * Holds the names shown in the package dialog; entries are appended in the same loop as
     * listData, so index i names listData entry i.
     */
    ArrayList<String> packageNames = new ArrayList<>();
    /**
     * Entries of the other-package reply, in reply order; the dialog maps a clicked row back to
     * its entry by position alone.
     */
    ArrayList<ListData> listData = new ArrayList<>();
    LinearLayout layout_same_pack, layout_other_pack, loading_layout, package_data,lv_other_package;
    /**
     * prev_pack_id stays "" until findPreviousPlan finds a match, and the other-package callback
     * uses that emptiness to decide whether to try the match. OtherPackageStatus decides whether
     * the switch option is shown.
     */
    String prev_pack_id = "",Previousplan_id="",OtherPackageStatus;
    Typeface bold, medium;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_renewal, container, false);
        // A separate preferences file from the one holding the user details; a stored value of "1"
        // enables the switch option below.
        spOther=getActivity().getSharedPreferences(Parameters.PREF_TILE_PACKEAGE, Context.MODE_PRIVATE);
        OtherPackageStatus =spOther.getString(Parameters.PREF_OTHER_STATUS,"");
        UseFullFunction.setupUI(v, getActivity());
        thiscontext = container.getContext();
        function = new UseFullFunction();
        DrawerActivity dw = (DrawerActivity) getActivity();
        dw.changeToolBarText("RENEW PACKAGE");
        lv_other_package=v.findViewById(R.id.lv_other_package);
        GIFView gif = (GIFView) v.findViewById(R.id.gif);
        gif.setImageResource(R.drawable.load);
        // The user details read here are reused in every renew URL built by the buttons; any value
        // that is absent becomes "".
        sp = getActivity().getSharedPreferences(Parameters.PREF_TILE, Context.MODE_PRIVATE);
        user_id = sp.getString(Parameters.PREF_USERID, "");
        token = sp.getString(Parameters.PREF_TOKEN, "");
        name = sp.getString(Parameters.PREF_NAME, "");
        email_id = sp.getString(Parameters.PREF_Email, "");
        mobile = sp.getString(Parameters.PREF_MOBILE, "");
        cleint_id = sp.getString(Parameters.PREF_CLIENTID, "");
        address = sp.getString(Parameters.PREF_ADDRESS, "");

        // GetField reads v and thiscontext, so it must run after inflation and after thiscontext
        // is set, and before any listener or callback below touches the EditText fields it
        // assigns.
        GetField();
        same_recharge = (Button) v.findViewById(R.id.same_recharge);
        other_recharge = (Button) v.findViewById(R.id.other_recharge);

        package_data = (LinearLayout) v.findViewById(R.id.package_data);
        bold = Typeface.createFromAsset(thiscontext.getAssets(), "Quicksand-Bold.ttf");
        medium = Typeface.createFromAsset(thiscontext.getAssets(), "Quicksand-Medium.ttf");

        same_recharge.setTypeface(bold);
        other_recharge.setTypeface(bold);

        layout_same_pack = (LinearLayout) v.findViewById(R.id.layout_same_pack);
        layout_other_pack = (LinearLayout) v.findViewById(R.id.layout_other_pack);
        loading_layout = (LinearLayout) v.findViewById(R.id.loading_layout);
        loading_layout.setVisibility(View.VISIBLE);
        layout_same_pack.setVisibility(View.VISIBLE);
        RadioGroup radioGroup = (RadioGroup) v.findViewById(R.id.radioGroup1);
        RadioButton radio_same = (RadioButton) v.findViewById(R.id.radio1);
        RadioButton radio_other = (RadioButton) v.findViewById(R.id.radio2);
        // Only the value "1", in any letter case, shows the other-package radio button and its
        // section; any other value hides the section and leaves the radio button as the layout set
        // it.
        if (OtherPackageStatus!=null){
            if (OtherPackageStatus.equalsIgnoreCase("1")){
                radio_other.setVisibility(View.VISIBLE);

                lv_other_package.setVisibility(View.VISIBLE);
            } else{
                lv_other_package.setVisibility(View.GONE);

            }

        }
        radio_same.setTypeface(bold);
        radio_other.setTypeface(bold);
        radio_same.setChecked(true);

        // Radio 1 shows the current-package form and radio 2 the other-package form. The listener
        // is attached after setChecked, so the starting state comes from the visibility set
        // earlier, not from this callback.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio1:
                        layout_same_pack.setVisibility(View.VISIBLE);
                        layout_other_pack.setVisibility(View.GONE);
                        break;

                    case R.id.radio2:
                        layout_same_pack.setVisibility(View.GONE);
                        layout_other_pack.setVisibility(View.VISIBLE);
                        break;

                }
            }
        });

        // Tapping the package field opens the single-choice dialog built from listData, which
        // stays empty until the other-package reply has been parsed.
        other_package_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleChoiceWithRadioButton(other_package_name, listData);
            }
        });

        // The session token goes in the Authorization header of both package lookups; the renew
        // check further down sends an empty header map instead.
        final Map<String, String> header = new HashMap<String, String>();
        header.put("Authorization", "adafdsf " + token);
        final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        // Current-package lookup for this user. A status "1" reply fills the current-package form
        // and copies price, total and previous balance into the fields the current-package renew
        // button later sends.
        new AllApiResponse().get_api(getActivity(), new API_Result() {
            @Override
            public void result(String res, String tag) {
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    if (jsonObject.getString("status").equals("1")) {

                        JSONArray jsonArray = jsonObject.getJSONArray("response");
                        // Each element overwrites the same fields, so with several elements the
                        // form and the copied values show the last one.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            loading_layout.setVisibility(View.GONE);
                            same_expiry_date.setText(jsonObject1.getString("exp_date"));
                            same_previous_dues.setText(jsonObject1.getString("prev_balance"));
                            same_service_charge.setText(jsonObject1.getString("price"));
                            same_package_name.setText(jsonObject1.getString("service_name"));
                            // Kept for findPreviousPlan, which matches on this id together with
                            // the service name written to same_package_name.
                            Previousplan_id=jsonObject1.getString("plan_id");
                            same_amount_to_be_paid.setText(jsonObject1.getString("total_amount"));

                             // The expiry date is also copied into the other-package form, which
                             // its own lookup never fills.
                             other_expiry_date.setText(jsonObject1.getString("exp_date"));
                            inv_amount = jsonObject1.getString("price");
                            total_amount=jsonObject1.getString("total_amount");
                             prev_dues=jsonObject1.getString("prev_balance");
                        }
                        // the other-package reply may have come first
                        findPreviousPlan();

                    }  else if (jsonObject.getString("status").equals("0")) {
                        // Status "0" shows the server's "response" text in a snackbar through
                        // UseFullFunction.snac. Statuses other than "0", "1" and "3" change
                        // nothing and leave the loader as it is.
                        function.snac(v, jsonObject.getString("response"),
                                thiscontext);
                        loading_layout.setVisibility(View.GONE);
                    } else if (jsonObject.getString("status").equals("3")) {
                        // Status "3" and the JSON error path below both leave this screen for
                        // NoInternetFragment, passing this fragment's name and error "2" as
                        // arguments.
                        loading_layout.setVisibility(View.GONE);
                        Bundle bundle = new Bundle();
                        bundle.putString("fragment", "RenewelFragment");
                        bundle.putString("error","2");
                        function.snac(loading_layout, "Some Went Wrong Try Again Later",
                                thiscontext);
                        NoInternetFragment fragment = new NoInternetFragment();
                        fragment.setArguments(bundle);
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.replace(R.id.main_container, fragment);
                        transaction.commit();
                    }



                } catch (JSONException e) {
                    // Reached when the reply is not JSON or lacks a key read above, such as
                    // "response" or "exp_date"; fields set before the failing key keep their new
                    // values.
                    loading_layout.setVisibility(View.GONE);
                    Bundle bundle = new Bundle();
                    Log.d("Gett", ""+e);
                    bundle.putString("fragment", "RenewelFragment");
                    bundle.putString("error","2");
                    function.snac(loading_layout, "Some Went Wrong Try Again Later",
                            thiscontext);
                    NoInternetFragment fragment = new NoInternetFragment();
                    fragment.setArguments(bundle);
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.main_container, fragment);
                    transaction.commit();
                }

            }
        }, "https://billing.isp-renew.example:4800/ClientIspmateApi/samepackage/" + user_id, header, "status", fragmentManager, "RenewelFragment");

        // Other-package lookup. Its reply carries the previous balance once at the top level and
        // an "other" array of packages, each with an id, a name and a cost.
        new AllApiResponse().get_api(getActivity(), new API_Result() {
            @Override
            public void result(String res, String tag) {
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    if (jsonObject.getString("status").equals("1")) {

                        loading_layout.setVisibility(View.GONE);
                        JSONArray jsonArray = jsonObject.getJSONArray("other");
                        // This balance is the base to which the dialog adds a package's cost when
                        // it works out the amount to be paid.
                        other_previous_dues.setText(jsonObject.getString("prev_balance"));
                        // packageNames and listData grow here in step; a second status "1" reply
                        // would append to the entries already held rather than replace them.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            packageNames.add(jsonObject1.getString("service_name"));
                            listData.add(new ListData(jsonObject1.getString("service_id"), jsonObject1.getString("service_name"), jsonObject1.getString("service_cost"), jsonObject1.getString("service_name")));
                        }

                        // find the current plan among the available packages
                        if (prev_pack_id.equals("")){
                            // Skipped once prev_pack_id is set, which happens when the
                            // current-package callback already made the match.
                            findPreviousPlan();
                        }

                    } else if (jsonObject.getString("status").equals("0")) {
                        function.snac(v, jsonObject.getString("response"),
                                thiscontext);
                        loading_layout.setVisibility(View.GONE);
                    } else if (jsonObject.getString("status").equals("3")) {
                        loading_layout.setVisibility(View.GONE);
                        Bundle bundle = new Bundle();
                        bundle.putString("fragment", "RenewelFragment");
                        bundle.putString("error", "2");
                        function.snac(loading_layout, "Some Went Wrong Try Again Later",
                                thiscontext);
                        NoInternetFragment fragment = new NoInternetFragment();
                        fragment.setArguments(bundle);
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.replace(R.id.main_container, fragment);
                        transaction.commit();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    loading_layout.setVisibility(View.GONE);
                    Bundle bundle = new Bundle();
                    bundle.putString("fragment", "RenewelFragment");
                    bundle.putString("error", "2");
                    function.snac(loading_layout, "Some Went Wrong Try Again Later",
                            thiscontext);
                    NoInternetFragment fragment = new NoInternetFragment();
                    fragment.setArguments(bundle);
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.main_container, fragment);
                    transaction.commit();
                }


            }
        }, "https://billing.isp-renew.example:4800/ClientIspmateApi/otherpackage/" + user_id, header, "status", fragmentManager, "RenewelFragment");


        // Renewing the current package takes two steps: a renew_plan request with ipactcheck=0
        // checks first, and only a status "1" reply leads to the payment screen with ipactcheck=1.
        same_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loading_layout.setVisibility(View.VISIBLE);
                // Unlike the two package lookups, this check sends no Authorization header.
                Map<String, String> headers = new HashMap<>();
                new AllApiResponse().get_api(getActivity(), new API_Result() {
                    @Override
                    public void result(String res, String tag) {
                        try {
                            JSONObject jsonObject=new JSONObject(res);
                            Log.e("same_recharge", "result: "+res );
                            Log.e("url", "onClick: "+"https://billing.isp-renew.example/api/renew_plan?client_id="+user_id+"&ipactcheck=0" );
                            // This unencoded URL is only logged; the URL passed on to payment is
                            // built below with every value run through Uri.encode.
                            String url = "https://billing.isp-renew.example/api/renew_plan?client_id="+user_id+"&client_id_name="+cleint_id+"&due="
                                    +prev_dues+"&pack_amount="
                                    +inv_amount+"&address="
                                    +address+"&email="
                                    +email_id+"&clientName="+name+"&previous_plan="+prev_pack_id+"&phone="+mobile+"&account_cid=&mode=8";
                            Log.e("urlT1", "result: "+url );
                            if (jsonObject.getString("status").equals("1")){
                                loading_layout.setVisibility(View.GONE);
                                Log.e("same_recharge", "result: "+res );
                                // Uri.encode escapes spaces, "&" and "=", so an address such as
                                // "12 Main St & Co" becomes "12%20Main%20St%20%26%20Co" and cannot
                                // split into extra query parameters. prev_pack_id is "" here if no
                                // match was found, which gives an empty previous_plan.
                                String url1 = "https://billing.isp-renew.example/api/renew_plan?client_id="+Uri.encode(user_id)+"&ipactcheck=1&client_id_name="+Uri.encode(cleint_id)+"&due="
                                        +Uri.encode(prev_dues)+"&pack_amount="
                                        +Uri.encode(inv_amount)+"&address="
                                        +Uri.encode(address)+"&email="
                                        +Uri.encode(email_id)+"&clientName="+Uri.encode(name)+"&previous_plan="+Uri.encode(prev_pack_id)+"&phone="+Uri.encode(mobile)+"&account_cid=&mode=8";
                                Log.d("Gett",url1);

                                // The payment activity receives the full URL and type "1", which
                                // both renew buttons pass the same way.
                                Intent intent = new Intent(thiscontext, RenewPackageBillPaymentActivity.class);
                                intent.putExtra("url", url1);
                                intent.putExtra("type","1");
                                startActivity(intent);

                            }else if (jsonObject.getString("status").equals("0")){
                                loading_layout.setVisibility(View.GONE);
                                // The failure text is read from "msg" here, whereas the lookups
                                // read "response"; a reply without "msg" falls through to the JSON
                                // error path.
                                Toast.makeText(getActivity(), ""+jsonObject.getString("msg"), Toast.LENGTH_LONG).show();

                            }else if (jsonObject.getString("status").equals("3")){
                                loading_layout.setVisibility(View.GONE);
                                Bundle bundle = new Bundle();
                                bundle.putString("fragment", "RenewelFragment");
                                bundle.putString("error","2");
                                function.snac(loading_layout, "Some Went Wrong Try Again Later",
                                        thiscontext);
                                NoInternetFragment fragment = new NoInternetFragment();
                                fragment.setArguments(bundle);
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.replace(R.id.main_container, fragment);
                                transaction.commit();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            loading_layout.setVisibility(View.GONE);
                            Bundle bundle = new Bundle();
                            bundle.putString("fragment", "RenewelFragment");
                            bundle.putString("error","2");
                            function.snac(loading_layout, "Some Went Wrong Try Again Later",
                                    thiscontext);
                            NoInternetFragment fragment = new NoInternetFragment();
                            fragment.setArguments(bundle);
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.replace(R.id.main_container, fragment);
                            transaction.commit();
                        }


                    }
                }, "https://billing.isp-renew.example/api/renew_plan?client_id="+user_id+"&ipactcheck=0", headers, "status", fragmentManager, "RenewelFragment");


            }
        });

        // Switching package skips the ipactcheck step and opens payment straight away. new_package
        // and pack_amount come from the last dialog pick, and due comes from the current-package
        // reply.
        other_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               String url = "https://billing.isp-renew.example/api/renew_plan?client_id=" + Uri.encode(user_id)
                       + "&client_id_name=" + Uri.encode(cleint_id)
                       + "&new_package=" + Uri.encode(service_id)
                       + "&due=" + Uri.encode(prev_dues)
                       + "&pack_amount=" + Uri.encode(other_inv_amount)
                       + "&address=" + Uri.encode(address)
                       + "&email=" + Uri.encode(email_id)
                       + "&clientName=" + Uri.encode(name)
                       + "&previous_plan=" + Uri.encode(prev_pack_id)
                       + "&phone=" + Uri.encode(mobile)
                       + "&mode=8";


                Intent intent = new Intent(thiscontext, RenewPackageBillPaymentActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("type","1");
                startActivity(intent);


            }
        });
        return v;
    }

    /**
     * Sets prev_pack_id to the id of the listData entry whose getData() equals the shown
     * current-package name and whose getId() equals Previousplan_id. It needs both replies, so
     * each callback calls it, and it only finds a match once both have been parsed. For example,
     * name "Fiber 50" with plan_id "17" and an entry with id "17" and data "Fiber 50" give
     * prev_pack_id "17"; with no match, prev_pack_id keeps its old value.
     */
    private void findPreviousPlan() {
        for (int i =0;i<listData.size();i++){
            if (listData.get(i).getData().equals(same_package_name.getText().toString())
                    && listData.get(i).getId().equals(Previousplan_id)){

                // A match already requires the id to equal Previousplan_id, so the stored value is
                // that id; the name check only makes the match fail when the shown name differs.
                prev_pack_id=listData.get(i).getId();
            }
        }
    }

    /**
     * Shows packageNames as a single-choice list and, on a pick, writes the chosen entry of list
     * into editText and into the other-package fields. Rows are tied to entries by position only,
     * so packageNames and list must keep the same order and size.
     */
    private void SingleChoiceWithRadioButton(final EditText editText, final ArrayList<ListData> list) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        final View row = layoutInflater.inflate(R.layout.list_row, null);
        builder.setCustomTitle(row);

        // The array is sized from list but filled from packageNames; when the two sizes match, as
        // the shared loop keeps them, it holds exactly the names.
        ListAdapter listAdapter = new ArrayAdapter<String>(thiscontext, android.R.layout.simple_list_item_1, packageNames.toArray(new String[list.size()])) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView textView = (TextView) view;
                // Every row's TextView gets the medium font, and super.getView takes care of
                // reusing convertView.
                textView.setTypeface(medium);
                return textView;
            }
        };
        // -1 means no row starts checked, so each opening of the dialog starts with nothing
        // selected.
        int selectedIndex = -1;
        builder.setSingleChoiceItems(listAdapter, selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                editText.setText(list.get(i).getData());

                service_id = list.get(i).getId();

                try {
                    // The amount to pay is previous dues plus the package cost, added as
                    // BigDecimal so decimal text adds exactly: dues "120.50" and cost "499" give
                    // "619.50".
                    BigDecimal total_amount = new BigDecimal(other_previous_dues.getText().toString()).add(new BigDecimal(list.get(i).getCost()));
                    other_amount_to_be_paid.setText(""+total_amount);
                } catch (NumberFormatException e) {
                    // If either text is not a number, for instance empty dues before the lookup
                    // returns, the amount field is cleared instead of showing a partial value.
                    other_amount_to_be_paid.setText("");
                }
                other_service_charge.setText(list.get(i).getCost());
                // Kept for the other-package renew button, which sends it as pack_amount next to
                // the service_id set above.
                other_inv_amount=list.get(i).getCost();
                // The package detail block becomes visible only after the first pick.
                package_data.setVisibility(View.VISIBLE);
                dialogInterface.dismiss();
            }
        });

        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Looks up the labels and input fields of both forms in v, then sets the bold font on the
     * labels and the medium font on the inputs. It is public, but because it reads v and
     * thiscontext it only works after onCreateView has set both.
     */
    public void GetField() {
        bold = Typeface.createFromAsset(thiscontext.getAssets(), "Quicksand-Bold.ttf");
        medium = Typeface.createFromAsset(thiscontext.getAssets(), "Quicksand-Medium.ttf");

        text_same_package_name = (TextView) v.findViewById(R.id.text_same_package_name);
        text_same_expiry_date = (TextView) v.findViewById(R.id.text_same_expiry_date);
        text_same_service_charge = (TextView) v.findViewById(R.id.text_same_service_charge);
        text_same_previous_dues = (TextView) v.findViewById(R.id.text_same_previous_dues);
        text_same_amount_to_be_paid = (TextView) v.findViewById(R.id.text_same_amount_to_be_paid);

        same_package_name = (EditText) v.findViewById(R.id.same_package_name);
        same_expiry_date = (EditText) v.findViewById(R.id.same_expiry_date);
        same_previous_dues = (EditText) v.findViewById(R.id.same_previous_dues);
        same_service_charge = (EditText) v.findViewById(R.id.same_service_charge);
        same_amount_to_be_paid = (EditText) v.findViewById(R.id.same_amount_to_be_paid);

        text_other_package_name = (TextView) v.findViewById(R.id.text_other_package_name);
        text_other_expiry_date = (TextView) v.findViewById(R.id.text_other_expiry_date);
        text_other_service_charge = (TextView) v.findViewById(R.id.text_other_service_charge);
        text_other_previous_dues = (TextView) v.findViewById(R.id.text_other_previous_dues);
        text_other_amount_to_be_paid = (TextView) v.findViewById(R.id.text_other_amount_to_be_paid);

        other_package_name = (EditText) v.findViewById(R.id.other_package_name);
        other_expiry_date = (EditText) v.findViewById(R.id.other_expiry_date);
        other_previous_dues = (EditText) v.findViewById(R.id.other_previous_dues);
        other_service_charge = (EditText) v.findViewById(R.id.other_service_charge);
        other_amount_to_be_paid = (EditText) v.findViewById(R.id.other_amount_to_be_paid);

        text_same_package_name.setTypeface(bold);
        text_same_expiry_date.setTypeface(bold);
        text_same_service_charge.setTypeface(bold);
        text_same_previous_dues.setTypeface(bold);
        text_same_amount_to_be_paid.setTypeface(bold);
        text_other_package_name.setTypeface(bold);
        text_other_expiry_date.setTypeface(bold);
        text_other_service_charge.setTypeface(bold);
        text_other_previous_dues.setTypeface(bold);
        text_other_amount_to_be_paid.setTypeface(bold);

        same_package_name.setTypeface(medium);
        same_expiry_date.setTypeface(medium);
        same_previous_dues.setTypeface(medium);
        same_service_charge.setTypeface(medium);
        same_amount_to_be_paid.setTypeface(medium);
        other_package_name.setTypeface(medium);
        other_expiry_date.setTypeface(medium);
        other_previous_dues.setTypeface(medium);
        other_service_charge.setTypeface(medium);
        other_amount_to_be_paid.setTypeface(medium);

    }
}
