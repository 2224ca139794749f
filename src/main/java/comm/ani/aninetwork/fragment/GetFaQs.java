/*
 * Loads the FAQ list with an authorized GET, turns each entry of the reply's "faq" array into a
 * FAQs object, and shows them in a RecyclerView whose rows expand to reveal the answer. The inner
 * adapter tracks a single selected position, so opening one question collapses the one opened
 * before it. Each row scrolls itself into view while it expands. The loading overlay stays shown
 * until the reply is parsed or fails to parse.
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
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import comm.ani.aninetwork.Api_Service.API_Result;
import comm.ani.aninetwork.Api_Service.AllApiResponse;
import comm.ani.aninetwork.DrawerActivity;
import comm.ani.aninetwork.Model.ExpandableLayout;
import comm.ani.aninetwork.Model.FAQs;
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

public class GetFaQs extends Fragment {
    ListView lv;
    String token;
    Context thiscontext;
    SharedPreferences sp;
    LinearLayout loading_layout;
    ArrayList<FAQs> arrayList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View vv = inflater.inflate(R.layout.getfaq1, container, false);
        // This local RecyclerView, not the lv field, is the list the adapter is attached to and
        // the one captured by the callback.
        final RecyclerView lv = (RecyclerView) vv.findViewById(R.id.list);
        lv.setLayoutManager(new LinearLayoutManager(getContext()));
        sp = getActivity().getSharedPreferences(Parameters.PREF_TILE, Context.MODE_PRIVATE);
        token = sp.getString(Parameters.PREF_TOKEN, "");
        // Filled by the callback and handed to the adapter by reference. The adapter reads it on
        // every bind and count.
        arrayList = new ArrayList<>();
        Map<String, String> headersMap = new HashMap<>();
        headersMap.put("Authorization", "adafdsf"+" "+token);
        thiscontext = container.getContext();
        loading_layout = (LinearLayout) vv.findViewById(R.id.loading_layout);
        loading_layout.setVisibility(View.VISIBLE);

        ((DrawerActivity)getActivity()).changeToolBarText("FAQS");
        GIFView gif = (GIFView) vv.findViewById(R.id.gif);
        gif.setImageResource(R.drawable.load);
        FragmentManager fm=getActivity().getSupportFragmentManager();
        new AllApiResponse().get_api(thiscontext, new API_Result() {
            @Override
            public void result(String detail, String tag) {
                try {
                    JSONObject obj = new JSONObject(detail);
                    JSONArray jsonArray=obj.getJSONArray("faq");
                    // Entries are added in reply order. An entry missing question, answer or id
                    // throws into the catch, so no adapter is set and nothing is shown, even for
                    // entries already added.
                    for(int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject object=jsonArray.getJSONObject(i);
                        FAQs faq=new FAQs();
                        faq.setQuestion(object.getString("question"));
                        faq.setAnswer(object.getString("answer"));
                        faq.setId(object.getString("id"));
                        arrayList.add(faq);
                    }
                    loading_layout.setVisibility(View.GONE);
                    // The adapter is built only after every entry parses. It receives the
                    // RecyclerView it needs for finding other rows' holders on click.
                    SimpleAdapter adapter = new SimpleAdapter(lv, arrayList, getActivity());
                    lv.setNestedScrollingEnabled(true);
                    lv.setAdapter(adapter);
                } catch (JSONException e) {
                    // Any JSON error, including a reply without an "faq" array, hides the loader
                    // and shows a snackbar instead of the list.
                    loading_layout.setVisibility(View.GONE);
                    UseFullFunction.snac(loading_layout, "Some Went Wrong Try Again Later", thiscontext);
                    e.printStackTrace();
                }

            }
        },"https://erp.vendor.example/api/getFAQ", headersMap, "", fm, "GetFaQs");

        return vv;
    }

    /**
     * Accordion adapter. selectedItem holds the adapter position of the open row, or UNSELECTED
     * (-1) when no row is open, and it is shared by all holders.
     */
    class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.ViewHolder> {
        private static final int UNSELECTED = -1;

        private RecyclerView recyclerView;
        private int selectedItem = UNSELECTED;
        ArrayList<FAQs> arrayList;
        Context context;

        public SimpleAdapter(RecyclerView recyclerView, ArrayList<FAQs> arrayList, Context context) {
            this.recyclerView = recyclerView;
            this.arrayList = arrayList;
            this.context = context;
        }

        @Override
        public SimpleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_item, parent, false);
            return new SimpleAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SimpleAdapter.ViewHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                ExpandableLayout.OnExpansionUpdateListener {

            private TextView expandButton;
            private TextView answerText;
            private ExpandableLayout expandableLayout;
            private int position;
            /**
             * Both typefaces are loaded from assets again for every new holder, using the
             * adapter's context.
             */
            Typeface bold = Typeface.createFromAsset(context.getAssets(), "Quicksand-Bold.ttf");
            Typeface medium = Typeface.createFromAsset(context.getAssets(), "Quicksand-Medium.ttf");
            public ViewHolder(View itemView) {
                super(itemView);
                expandableLayout = (ExpandableLayout) itemView.findViewById(R.id.expandable_layout);
                expandableLayout.setInterpolator(new OvershootInterpolator());
                expandableLayout.setOnExpansionUpdateListener(this);
                expandButton = (TextView) itemView.findViewById(R.id.expand_button);
                answerText=(TextView)itemView.findViewById(R.id.ans);
                expandButton.setTypeface(bold);
                answerText.setTypeface(bold);
                expandButton.setOnClickListener(this);

            }

            /**
             * Binding always shows the row collapsed without animation and clears its selected
             * state, since a recycled holder may still be expanded from an earlier position.
             */
            public void bind(int position) {
                this.position = position;
                FAQs faq = arrayList.get(position);
                String q = faq.getQuestion();
                String ans = faq.getAnswer();
                expandButton.setText(q);
                answerText.setText(ans);
                expandButton.setSelected(false);
                expandableLayout.collapse(false);
            }

            @Override
            public void onClick(View view) {
                // Returns null when no row is selected or the open row is off screen. In that case
                // there is no holder to collapse visually.
                ViewHolder holder =
                        (ViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedItem);
                if (holder != null) {
                    holder.expandButton.setSelected(false);
                    holder.expandButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drop, 0);
                    holder.expandableLayout.collapse();
                }

                // Example: row 0 is open and row 2 is tapped. Row 0's holder collapses, 2 differs
                // from 0, so row 2 expands and selectedItem becomes 2. If row 2 is tapped again,
                // its own holder is collapsed above, the positions match, and selectedItem resets
                // to -1.
                if (position == selectedItem) {
                    selectedItem = UNSELECTED;
                    expandButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drop, 0);
                } else {
                    expandButton.setSelected(true);
                    expandableLayout.expand();
                    expandButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up, 0);
                    selectedItem = position;
                }
            }

            @Override
            public void onExpansionUpdate(float expansionFraction, int state) {
                Log.d("ExpandableLayout", "State: " + state);
                // Scrolls only during the expanding state, so the opening answer is brought into
                // view, while collapsing never scrolls.
                if (state == ExpandableLayout.EXPANDING) {
                    recyclerView.smoothScrollToPosition(getAdapterPosition());
                }
            }
        }
    }

}
