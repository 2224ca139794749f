/*
 * Shows the payment history list and opens a receipt dialog for a row. Each holder sets fonts
 * once, and onBindViewHolder fills the date, amount, mode and status from the PaymentHistory at
 * that position. It hides the receipt icon for failed payments. Tapping the icon reads the client
 * id and name from SharedPreferences and builds a dialog from the recipte layout filled from that
 * payment. The dialog's save button captures a screenshot into the shared bitmap field. If write
 * storage permission is granted, saveScreenshot stores it in the pictures folder; otherwise
 * permission is requested through the context, which must then be an Activity.
 */
package comm.ani.aninetwork.Adapters;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import comm.ani.aninetwork.Model.PaymentHistory;
import comm.ani.aninetwork.R;
import comm.ani.aninetwork.RuntimePermissionUtil;
import comm.ani.aninetwork.util.Parameters;
import comm.ani.aninetwork.util.ScreenShott;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class PaymentHistoryAdapter extends RecyclerView.Adapter<PaymentHistoryAdapter.MyViewHolder> {

    private List<PaymentHistory> payments;
    Context context;
    /**
     * Shared by all rows and dialogs. Each save tap overwrites it, and saveScreenshot writes
     * whatever it holds at that moment.
     */
    Bitmap bitmap;
    /**
     * Assigned on each receipt tap, not in the constructor, so it is null until the first tap.
     */
    SharedPreferences sp;
    /**
     * The single permission requested, with request code 100, when saving is attempted without it.
     */
    private static final String[] requestWritePermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};


    /**
     * Inner class that uses the outer context to load fonts, so the adapter's context must be set
     * before holders are created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView text_date,text_mode,text_amount,text_status, date,mode,amount,status;
        ImageView recipte;


    public MyViewHolder(@NonNull View itemView) {
        super(itemView);
        text_date=(TextView)itemView.findViewById(R.id.text_date);
        text_mode=(TextView)itemView.findViewById(R.id.text_mode);
        text_amount=(TextView)itemView.findViewById(R.id.text_amount);
        text_status=(TextView)itemView.findViewById(R.id.text_status);
        date=(TextView)itemView.findViewById(R.id.date);
        mode=(TextView)itemView.findViewById(R.id.mode);
        amount=(TextView)itemView.findViewById(R.id.amount);
        status=(TextView)itemView.findViewById(R.id.status);
        recipte=(ImageView)itemView.findViewById(R.id.recipte);
        Typeface bold_font=Typeface.createFromAsset(context.getAssets(),"Quicksand-Bold.ttf");
        Typeface medium_font=Typeface.createFromAsset(context.getAssets(),"Quicksand-Medium.ttf");
        text_date.setTypeface(bold_font);
        text_amount.setTypeface(bold_font);
        text_status.setTypeface(bold_font);
        text_mode.setTypeface(bold_font);
        date.setTypeface(medium_font);
        mode.setTypeface(medium_font);
        amount.setTypeface(medium_font);
        status.setTypeface(medium_font);

    }
}

    public PaymentHistoryAdapter(List<PaymentHistory> payments, Context context) {
        this.payments = payments;
        this.context=context;
    }

    @NonNull
    @Override
    public PaymentHistoryAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView=LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_row,parent,false);
        return new PaymentHistoryAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull PaymentHistoryAdapter.MyViewHolder holder, int position) {
        // This is final so the click listener below can capture the payment bound at this
        // position.
        final PaymentHistory payment=payments.get(position);
         holder.date.setText(payment.getDate());
        holder.amount.setText(payment.getAmount());
        String mode_text = payment.getMode();
        holder.mode.setText(mode_text);
        holder.status.setText(payment.getStatus());
        // A failed payment has no receipt icon; a null status throws here.
        if (payment.getStatus().equals("Failed")){
              holder.recipte.setVisibility(View.GONE);
        } else {
              holder.recipte.setVisibility(View.VISIBLE);
        }

        // The listener is set again on every bind, so a recycled row opens the receipt for its
        // current payment.
        holder.recipte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sp=context.getSharedPreferences(Parameters.PREF_TILE,Context.MODE_PRIVATE);
                // Missing preference keys fall back to empty strings, so the dialog shows blank
                // client fields rather than failing.
                String clientID=(sp.getString(Parameters.PREF_CLIENTID,""));
                String Client_name=(sp.getString(Parameters.PREF_NAME,""));
                String receipt=payment.getReceipt();
                // The view is inflated with no parent, and the dialog becomes its parent once
                // setContentView is called below.
                final Dialog dialog=new Dialog(context,R.style.CustomDialog);
                View view1= LayoutInflater.from(context).inflate(R.layout.recipte,null,false);
                Button button=(Button)view1.findViewById(R.id.b1);
                TextView a=(TextView)view1.findViewById(R.id.a);
                TextView b=(TextView)view1.findViewById(R.id.b);
                TextView b22=(TextView)view1.findViewById(R.id.b22);
                TextView b33=(TextView)view1.findViewById(R.id.b33);
                TextView b44=(TextView)view1.findViewById(R.id.b44);
                TextView c=(TextView)view1.findViewById(R.id.c);
                TextView d=(TextView)view1.findViewById(R.id.d);
                TextView e=(TextView)view1.findViewById(R.id.e);
                TextView h1=(TextView)view1.findViewById(R.id.h1);
                TextView h2=(TextView)view1.findViewById(R.id.h2);
                TextView h22=(TextView)view1.findViewById(R.id.h22);
                TextView h3=(TextView)view1.findViewById(R.id.h3);
                TextView h33=(TextView)view1.findViewById(R.id.h33);
                TextView h4=(TextView)view1.findViewById(R.id.h4);
                TextView h44=(TextView)view1.findViewById(R.id.h44);
                TextView h5=(TextView)view1.findViewById(R.id.h5);
                TextView h6=(TextView)view1.findViewById(R.id.h6);
                TextView h7=(TextView)view1.findViewById(R.id.h7);
                TextView close=(TextView)view1.findViewById(R.id.close);

                Typeface bold_font=Typeface.createFromAsset(context.getAssets(),"Quicksand-Bold.ttf");
                Typeface medium_font=Typeface.createFromAsset(context.getAssets(),"Quicksand-Medium.ttf");

                a.setTypeface(medium_font);
                b.setTypeface(medium_font);
                c.setTypeface(medium_font);
                d.setTypeface(medium_font);
                e.setTypeface(medium_font);
                h7.setTypeface(medium_font);
                h1.setTypeface(bold_font);
                h2.setTypeface(bold_font);
                h22.setTypeface(bold_font);
                h33.setTypeface(bold_font);
                h44.setTypeface(bold_font);
                h3.setTypeface(bold_font);
                h4.setTypeface(bold_font);
                h5.setTypeface(bold_font);
                h6.setTypeface(bold_font);
                button.setTypeface(medium_font);
                b22.setTypeface(bold_font);
                b33.setTypeface(medium_font);
                // The receipt number, balance and amount are read through the position captured at
                // bind time, while the status text is fixed to "Success". This can hold because
                // failed payments have no visible receipt icon.
                b22.setText((payments.get(position).getReceipt()));
                b33.setText("Bill Payement");
                b44.setText((payments.get(position).getBalamount()));
                Calendar calendar=Calendar.getInstance();

                // Checked when the dialog opens, and again at each save tap.
                boolean result= RuntimePermissionUtil.checkPermissonGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                SimpleDateFormat simpleDateFormat=new SimpleDateFormat("dd-MMM-yyyy");

                c.setText((payments.get(position).getDate()));
                b.setText(clientID);
                a.setText(Client_name);
                d.setText((payments.get(position).getAmount()));
                e.setText("Success");
                // The content view is set before show so that the dialog appears already filled.
                dialog.setContentView(view1);

                dialog.show();

                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialog.dismiss();

                    }
                });



                // ScreenShott is given the tapped button's view to capture. If it returns null,
                // the tap does nothing.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        bitmap = ScreenShott.getInstance().takeScreenShotOfRootView(view);
                        if (bitmap != null) {
                            // result was checked when the dialog opened. If it was false,
                            // permission is checked again here, so a grant made after opening
                            // still allows saving.
                            if (result || RuntimePermissionUtil.checkPermissonGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                saveScreenshot();
                            } else {
                                // This cast fails unless the adapter was built with an Activity
                                // context. saveScreenshot is private and only called above, so
                                // after a grant the user has to tap save again.
                                RuntimePermissionUtil.requestPermission((Activity) context, requestWritePermission,
                                        100);
                            }
                        }



                    }
                });

            }
        });


    }

    @Override
    public int getItemCount() {
        return payments.size();
    }

    /**
     * Saves the shared bitmap with the "payment_" prefix and always shows the "Image Saved!" toast
     * afterwards. Nothing here inspects the outcome of the save call.
     */
    private void saveScreenshot() {

        ScreenShott.getInstance().saveScreenshotToPicturesFolder(context,bitmap, "payment_");
        Toast.makeText(context, "Image Saved!", Toast.LENGTH_SHORT).show();

    }
}
