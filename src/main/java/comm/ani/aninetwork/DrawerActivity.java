/*
 * Builds the main screen around a left navigation drawer: a toolbar, a version label read from the
 * installed package, a greeting built from the stored name, and an eleven-entry drawer list.
 * Tapping an entry passes its position to selectItem. That method either swaps a new fragment into
 * main_container and closes the drawer, dials the phone number from resources, or wipes the stored
 * preferences and returns to the login screen. The drawer list order and the switch cases in
 * selectItem share one numbering, so the two must change together.
 */
package comm.ani.aninetwork;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import comm.ani.aninetwork.Adapters.CustomDrawerAdapter;
import comm.ani.aninetwork.Model.DrawerItem;
import comm.ani.aninetwork.fragment.AddComplaintFragment;
import comm.ani.aninetwork.fragment.BillPaymentFragment;
import comm.ani.aninetwork.fragment.ChangePassword;
import comm.ani.aninetwork.fragment.ComplaintHistoryFragment;
import comm.ani.aninetwork.fragment.DashBoardFrament;
import comm.ani.aninetwork.fragment.GetFaQs;
import comm.ani.aninetwork.fragment.PaymentHistoryFragment;
import comm.ani.aninetwork.fragment.ProfileFragment;
import comm.ani.aninetwork.fragment.RenewelFragment;
import comm.ani.aninetwork.util.Parameters;

import java.util.ArrayList;

public class DrawerActivity extends AppCompatActivity {
    Toolbar mToolbar;
    /**
     * Reassigned from getSupportFragmentManager on every fragment switch; transaction holds only
     * the most recently begun transaction, which is committed right away.
     */
    FragmentManager fragmentManager;
    FragmentTransaction transaction;
    DrawerLayout mDrawerLayout;
    ListView drawerListview;
    ActionBarDrawerToggle mDrawerToggle;
    Typeface bold, medium;
    TextView username, tool_title;
    CustomDrawerAdapter adapter;
    ArrayList<DrawerItem> dataList;
    SharedPreferences sp;
    /**
     * Alias for the activity, used as the Context for the toast in onBackPressed.
     */
    Context context = this;
    /**
     * Back-press counter: 0 until the first back press, then 1, after which the next press
     * finishes the activity; nothing in the shown code sets it back to 0.
     */
    int count = 0;

    /**
     * Wires up views, fonts, the drawer list and the toggle, then shows the dashboard on a fresh
     * start; when savedInstanceState is non-null the fragment manager restores the previous
     * fragment, so no new dashboard is added.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer_actvity);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // Asks for CALL_PHONE up front on API 23 and above; the boolean result is discarded here,
        // and the CALL US entry checks the permission again when tapped.
        isCallPermissionGranted();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Same preference file that the LOGOUT entry clears; PREF_NAME falls back to an empty
        // string, giving "Hey ! " when no name is stored.
        sp = getSharedPreferences(Parameters.PREF_TILE, Context.MODE_PRIVATE);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerListview = (ListView) findViewById(R.id.drawer_listview);
        tool_title = (TextView) findViewById(R.id.tool_title);
        TextView tv_version = (TextView) findViewById(R.id.tv_version);

        // If the package lookup throws, the exception is printed and tv_version keeps whatever
        // text the layout gave it.
        try {
            PackageInfo packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            tv_version.setText("v" + packInfo.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        username = (TextView) findViewById(R.id.username);
        username.setText("Hey ! " + sp.getString(Parameters.PREF_NAME, ""));
        tool_title.setText("DASHBOARD");

        bold = Typeface.createFromAsset(getAssets(), "Quicksand-Bold.ttf");
        medium = Typeface.createFromAsset(getAssets(), "Quicksand-Medium.ttf");
        tool_title.setTypeface(bold);
        username.setTypeface(medium);
        // Positions in this list are the positions selectItem switches on, 0 for DASHBOARD through
        // 10 for LOGOUT; for example, tapping the eighth row gives position 7 and places a call.
        dataList = new ArrayList<>();
        dataList.add(new DrawerItem("DASHBOARD", R.drawable.dashboard));
        dataList.add(new DrawerItem("PROFILE", R.drawable.profile));
        dataList.add(new DrawerItem("BILL PAYMENT", R.drawable.payment_history));
        dataList.add(new DrawerItem("RENEW PACKAGE", R.drawable.renewal));
        dataList.add(new DrawerItem("PAYMENT HISTORY", R.drawable.offers));
        dataList.add(new DrawerItem("ADD COMPLAINT", R.drawable.add_complaint));
        dataList.add(new DrawerItem("COMPLAINT HISTORY", R.drawable.complaint_history));
        dataList.add(new DrawerItem("CALL US", R.drawable.call_us));
        dataList.add(new DrawerItem("FAQ'S", R.drawable.question));
        dataList.add(new DrawerItem("CHANGE PASSWORD", R.drawable.change_password));
        dataList.add(new DrawerItem("LOGOUT", R.drawable.logout));
        adapter = new CustomDrawerAdapter(DrawerActivity.this, R.layout.inflator_left_drawer, dataList);
        drawerListview.setAdapter(adapter);
        // Waits 100 ms on a background thread, then closes any open drawer through runOnUiThread,
        // because view methods must run on the UI thread.
        Thread t1 = new Thread() {
            public void run() {
                SystemClock.sleep(100);
                DrawerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDrawerLayout.closeDrawers();
                    }
                });
            }
        };
        t1.start();
        drawerListview.setOnItemClickListener(new DrawerItemClickListener());
        // Ties the toolbar's navigation icon to the drawer; both overrides call
        // invalidateOptionsMenu so the options menu is rebuilt whenever the drawer opens or
        // closes.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();

            }

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu();

            }
        };

        // syncState is posted so it runs after the drawer layout has been attached and laid out,
        // letting the icon match the drawer's actual state, including a state restored from
        // savedInstanceState.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

        // Registers the toggle so drawer slide, open and close events reach it.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // On a fresh start the dashboard is committed here and again by the block below, so the
        // second replace is the one left in main_container.
        if (savedInstanceState == null) {
            selectItem(0);
        }
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }

        if (savedInstanceState == null) {
            DashBoardFrament mFrag = new DashBoardFrament();
            fragmentManager = getSupportFragmentManager();
            transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.main_container, mFrag);
            transaction.commit();
        }
    }

    /**
     * Lets code holding this activity replace the toolbar title, which onCreate sets to DASHBOARD.
     */
    public void changeToolBarText(String title) {
        tool_title.setText(title);
    }

    /**
     * Forwards the tapped row's position unchanged to selectItem.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectItem(position);
        }
    }

    /**
     * Each fragment case builds a new fragment instance, replaces whatever is in main_container
     * without adding to the back stack, commits, and closes the drawer. Positions outside 0 to 10
     * match no case and do nothing.
     */
    private void selectItem(int position) {

        // Locate Position
        switch (position) {
            case 0:
                DashBoardFrament mFrag = new DashBoardFrament();
                fragmentManager = getSupportFragmentManager();
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.main_container, mFrag);
                transaction.commit();
                mDrawerLayout.closeDrawers();
                break;
            case 1:
                ProfileFragment profileFragment = new ProfileFragment();
                fragmentManager = getSupportFragmentManager();
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.main_container, profileFragment);
                transaction.commit();
                mDrawerLayout.closeDrawers();
                break;
            case 2:
                BillPaymentFragment paymentFragment = new BillPaymentFragment();
                fragmentManager = getSupportFragmentManager();
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.main_container, paymentFragment);
                transaction.commit();
                mDrawerLayout.closeDrawers();
                break;
            case 3:
                RenewelFragment renewelFragment = new RenewelFragment();
                fragmentManager = getSupportFragmentManager();
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.main_container, renewelFragment);
                transaction.commit();
                mDrawerLayout.closeDrawers();
                break;
            case 4:
                PaymentHistoryFragment paymentHistoryFragment = new PaymentHistoryFragment();
                fragmentManager = getSupportFragmentManager();
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.main_container, paymentHistoryFragment);
                transaction.commit();
                mDrawerLayout.closeDrawers();
                break;

            case 5:
                AddComplaintFragment addComplaintFragment = new AddComplaintFragment();
                fragmentManager = getSupportFragmentManager();
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.main_container, addComplaintFragment);
                transaction.commit();
                mDrawerLayout.closeDrawers();
                break;
            case 6:
                ComplaintHistoryFragment complaintHistoryFragment = new ComplaintHistoryFragment();
                fragmentManager = getSupportFragmentManager();
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.main_container, complaintHistoryFragment);
                transaction.commit();
                mDrawerLayout.closeDrawers();
                break;
            case 7:
                // ACTION_CALL places the call directly rather than opening the dialer, so it needs
                // CALL_PHONE, which is rechecked here because the user may have denied or revoked
                // it. Without it a toast is shown and the method returns with the drawer still
                // open.
                String phone = getResources().getString(R.string.phone_no);
                Intent call = new Intent(Intent.ACTION_CALL);
                call.setData(Uri.parse("tel:" + phone));
                if (ActivityCompat.checkSelfPermission(DrawerActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(DrawerActivity.this, "Please Give Permision to make call in setting ", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    startActivity(call);
                }
                break;
            case 8:

                GetFaQs getFaQs = new GetFaQs();
                fragmentManager = getSupportFragmentManager();
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.main_container, getFaQs);
                transaction.commit();
                mDrawerLayout.closeDrawers();
                break;
            case 9:
                ChangePassword changePassword = new ChangePassword();
                fragmentManager = getSupportFragmentManager();
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.main_container, changePassword);
                transaction.commit();
                mDrawerLayout.closeDrawers();
                break;
            case 10:
                // Clears every key in the preference file, including the stored name, then opens
                // the login screen; finish removes this activity so back does not return to the
                // drawer.
                SharedPreferences pref = getSharedPreferences(Parameters.PREF_TILE, MODE_PRIVATE);
                pref.edit().clear().commit();
                Intent intent = new Intent(DrawerActivity.this, LoginActvity.class);
                startActivity(intent);
                finish();
                break;

        }

    }

    /**
     * Two-press exit: the first press only shows a toast and sets count to 1, so the default back
     * behaviour never runs; the next press finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (count == 0) {
            Toast.makeText(context, "Press Back Again To Exit", Toast.LENGTH_SHORT).show();
            count = 1;
        } else {
            finish();
        }
    }

    /**
     * On API 23 and above, returns true only when CALL_PHONE is already granted; otherwise it
     * starts the system prompt with request code 1 and returns false without waiting for the
     * answer. Below API 23, permissions are granted at install time, so it returns true.
     */
    public boolean isCallPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {

                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE}, 1);
                return false;
            }
        } else {

            return true;
        }
    }


}
