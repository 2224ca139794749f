/*
 * Lets a signed-in user file a complaint under a server-supplied category. When the view is
 * created, it reads the saved token and user id and styles the form. It then requests the
 * complaint categories, filling two lists that share indexes: one of names and one of ids. Tapping
 * the category field opens a single-choice dialog over the names, and the chosen row's index picks
 * the matching id into category_id. The submit button requires a category and a description, posts
 * them with the token, and switches to complaint history when the reply status is "1". It switches
 * to NoInternetFragment when the status is "3" or the reply cannot be parsed.
 */
package comm.ani.aninetwork.fragment;

import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddComplaintFragment extends Fragment
{
    /**
     * Preferences holding the saved session; token and user id are read from them once, when the
     * view is created.
     */
    SharedPreferences sp;
    Context thiscontext;

    EditText category,message;
    TextView text_category,text_sub_cat,text_message;
    Typeface bold,medium;
    UseFullFunction function;
    /**
     * An empty string means no category has been chosen yet, and submit refuses to send while it
     * stays empty; only the dialog's item click sets it.
     */
    String category_id="";
    ArrayList<String> complaint_category = new ArrayList<>();
    /**
     * Category names shown as dialog rows, in server order; row i of the dialog is entry i of this
     * list.
     */
    ArrayList<String> complaint_sub_category = new ArrayList<>();
    /**
     * Category ids at the same indexes as the names, so a reply data of [{"id":"7","name":"Slow"}]
     * gives row 0 the id "7".
     */
    ArrayList<String> getCategoryId = new ArrayList<>();

    String token,user_id,TAG = "AddComplaintFragment";
    FragmentManager fragmentManager ;

    Button add_complaint;

    LinearLayout sub_layout,loading_layout;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_add_complaint, container, false);
         // Fonts are loaded later through this context's assets, so it must be set before the
         // Typeface calls below.
         thiscontext = container.getContext();
        function = new UseFullFunction();

        function.setupUI(view,getActivity());
        ((DrawerActivity) getActivity()).changeToolBarText("ADD COMPLAINT");
        sp = getActivity().getSharedPreferences(Parameters.PREF_TILE, Context.MODE_PRIVATE);
        // Missing preferences give empty strings rather than null, so the header and the request
        // body are still built, just with empty values.
        token = sp.getString(Parameters.PREF_TOKEN, "");
        user_id = sp.getString(Parameters.PREF_USERID,"");
        category = view.findViewById(R.id.category);
        message = view.findViewById(R.id.message);
        text_category = view.findViewById(R.id.text_category);
        text_sub_cat = view.findViewById(R.id.text_sub_cat);
        text_message = view.findViewById(R.id.text_message);
        bold = Typeface.createFromAsset(thiscontext.getAssets(), "Quicksand-Bold.ttf");
        medium = Typeface.createFromAsset(thiscontext.getAssets(), "Quicksand-Medium.ttf");
        add_complaint = view.findViewById(R.id.add_complaint);
        sub_layout = view.findViewById(R.id.sub_layout);
        loading_layout = view.findViewById(R.id.loading_layout);

        fragmentManager = getActivity().getSupportFragmentManager();

        category.setTypeface(medium);message.setTypeface(medium);
        GIFView gif_view = view.findViewById(R.id.gif);
        gif_view.setImageResource(R.drawable.load);
        text_category.setTypeface(bold); text_sub_cat.setTypeface(bold); text_message.setTypeface(bold);add_complaint.setTypeface(bold);
// The category request runs asynchronously, so until its reply arrives the two lists are empty and
// the dialog opens with no rows to pick.
getComplaintCategoryDetails();

category.setOnClickListener(new View.OnClickListener()
{
    @Override
    public void onClick(View view)
    {
        // The dialog writes the chosen name into this same field and the matching id into
        // category_id.
        SingleChoiceWithRadioButton("Select Category",category,"1",complaint_sub_category);
    }
});


        add_complaint.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Category is checked before description, and only an exact empty string counts as
                // missing, so a description made only of spaces is accepted.
                if (category_id.equals(""))
                {
                    function.ShowSnack(category,"Please Select Complaint Category First",view,thiscontext);
                }
                else if (message.getText().toString().equals(""))
                {
                    function.ShowSnack(message,"Please Add Description of Problem You Facing",view,thiscontext);
                }
                else
                {

                    // The overlay stays up while the request runs; each handled status and the
                    // parse-error path hide it again.
                    loading_layout.setVisibility(View.VISIBLE);
                    Map<String, String> header = new HashMap<>();
                    // The saved token is sent behind a fixed scheme word, the same way the
                    // category request sends it.
                    header.put("Authorization", "adafdsf " + token);
                    Map<String, String> object_request = new HashMap<>();
                    object_request.put("userid",user_id);
                    object_request.put("categories",category_id);
                    // No sub-category is ever chosen on this screen, so subcat is always sent
                    // empty.
                    object_request.put("subcat","");
                    object_request.put("description",message.getText().toString());
                    object_request.put("callsource","App-Android");
                    final JsonObject jsonObject = JsonSend.getParam(object_request);
                    Log.e("send data ", jsonObject.toString());
                    // The reply arrives as a raw string in the callback below; the tag strings and
                    // fragment name are passed through to AllApiResponse.
                    new AllApiResponse().post_api_with_header(header, jsonObject, getActivity(), new API_Result()
                    {
                        @Override
                        public void result(String responce, String tag)
                        {
                            try {
                                JSONObject jsonObject = new JSONObject(responce);
                                // Status "1" means the complaint was stored; the form is replaced
                                // by the history list in the main container.
                                if (jsonObject.getString("status").equals("1"))
                                {
                                    loading_layout.setVisibility(View.GONE);
                                    Toast.makeText(thiscontext, "Added Successfully", Toast.LENGTH_SHORT).show();
                                    ComplaintHistoryFragment fragment = new ComplaintHistoryFragment();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    fragmentTransaction.replace(R.id.main_container, fragment);
                                    fragmentTransaction.commit();
                                }
                                else if(jsonObject.getString("status").equals("0"))
                                {
                                    loading_layout.setVisibility(View.GONE);
                                    function.snac(view,jsonObject.getString("response"),thiscontext);
                                }
                                else if (jsonObject.getString("status").equals("3"))
                                {
                                    loading_layout.setVisibility(View.GONE);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("fragment","AddComplaintFragment");
                                    bundle.putString("error","2");
                                    function.snac(loading_layout,"Some Went Wrong Try Again Later",thiscontext);
                                    NoInternetFragment fragment = new NoInternetFragment();
                                    fragment.setArguments(bundle);
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    fragmentTransaction.replace(R.id.main_container, fragment);
                                    fragmentTransaction.commit();
                                }
                            }
                            catch (JSONException e)
                            {
                                loading_layout.setVisibility(View.GONE);
                                Bundle bundle = new Bundle();
                                bundle.putString("fragment","AddComplaintFragment");
                                bundle.putString("error","2");
                                function.snac(loading_layout,"Some Went Wrong Try Again Later",thiscontext);
                                NoInternetFragment fragment = new NoInternetFragment();
                                fragment.setArguments(bundle);
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.main_container, fragment);
                                fragmentTransaction.commit();
                                e.printStackTrace();
                            }
                        }
                    }, "addComplaint", "Profile_update", fragmentManager, "AddComplaintFragment");
                }

            }
        });

        return view;
    }

    /**
     * Builds and shows a single-choice list dialog with a custom title inflated from list_row; -1
     * starts it with no row preselected.
     */
    private void SingleChoiceWithRadioButton(final String select_text, final EditText editText, String type,
                                             final ArrayList<String> arrayList)
    {
        final AlertDialog.Builder db = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View titleView = inflater.inflate(R.layout.list_row, null);
        TextView heading_text = titleView.findViewById(R.id.heading);
        heading_text.setText(select_text);
        db.setCustomTitle(titleView);


        db.setSingleChoiceItems(arrayList.toArray(new String[arrayList.size()]), -1,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the row index, used for both arrayList and getCategoryId, so
                        // the two lists must stay the same length and order.
                        editText.setText(arrayList.get(which));
                        // Picking any row hides sub_layout.
                        sub_layout.setVisibility(View.GONE);
                        Log.e(TAG, "onClick: getDetails-  "+arrayList.get(which));
                        Log.e(TAG, "onClick:  which- "+which );
                        // For example, picking row 2 puts getCategoryId.get(2) here, and that id
                        // is what submit sends as categories.
                        category_id = getCategoryId.get(which);
                        Log.e(TAG, "onClick: category_id- "+category_id);
                        dialog.dismiss();
                    }
                });

        // Cancelling closes the dialog without touching the field or category_id, so any earlier
        // choice stays in effect.
        db.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        final AlertDialog db_list = db.create();
        db_list.show();
    }

    /**
     * Posts an empty JSON body with the auth header and appends every entry of the reply's "data"
     * array to the name and id lists.
     */
    private void getComplaintCategoryDetails()
    {
        loading_layout.setVisibility(View.VISIBLE);
        Map<String, String> header = new HashMap<>();
        header.put("Authorization", "adafdsf " + token);
        Map<String, String> object_request = new HashMap<>();
        final JsonObject jsonObject = JsonSend.getParam(object_request);
        Log.e("send data ", jsonObject.toString());
        new AllApiResponse().post_api_with_header(header, jsonObject, getActivity(), new API_Result()
        {
            @Override
            public void result(String responce, String tag)
            {

             // The overlay is hidden as soon as any reply arrives, before parsing, so a success
             // path needs no separate hide.
             loading_layout.setVisibility(View.GONE);
               try
                {
                    JSONObject jsonObject = new JSONObject(responce);
                    Log.e(TAG, "result: "+jsonObject.toString() );
                    // A reply without a "data" array throws JSONException and sends the user to
                    // the error screen.
                    JSONArray jsonArray =  jsonObject.getJSONArray("data");

                    for (int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        // Name and id are appended in the same loop pass, which keeps index i in
                        // both lists pointing at the same category.
                        complaint_sub_category.add(jsonObject1.getString("name"));
                        getCategoryId.add(jsonObject1.getString("id"));
                    }

                  }
              catch (JSONException e)
                {
                    loading_layout.setVisibility(View.GONE);
                    Bundle bundle = new Bundle();
                    bundle.putString("fragment","AddComplaintFragment");
                    bundle.putString("error","2");
                    function.snac(loading_layout,"Some Went Wrong Try Again Later",thiscontext);
                    NoInternetFragment fragment = new NoInternetFragment();
                    fragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.main_container, fragment);
                    fragmentTransaction.commit();
                    e.printStackTrace();
                }
            }
        }, "getcomplaintcategorylist", "getComplaintDetails", fragmentManager, "AddComplaintFragment");

    }
}
