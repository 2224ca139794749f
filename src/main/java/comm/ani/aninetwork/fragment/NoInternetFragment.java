/*
 * Shows an error screen whose button rebuilds the fragment that failed. The caller passes that
 * fragment's simple class name under "fragment" and an error code under "error". Code "2" swaps in
 * technical-issue texts, a different image and a Refresh label, while other codes keep the
 * layout's own texts.
 */
package comm.ani.aninetwork.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import comm.ani.aninetwork.R;

public class NoInternetFragment extends Fragment {

    String fragment_name, error_code;
    Typeface bold, medium;
    TextView error_message, error_message_description;
    Button button;
    View v;
    ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.no_internet, container, false);
        error_message = (TextView) v.findViewById(R.id.error_message);
        error_message_description = (TextView) v.findViewById(R.id.error_message_description);
        button = (Button) v.findViewById(R.id.button);
        imageView = (ImageView) v.findViewById(R.id.imageView);
        bold = Typeface.createFromAsset(getActivity().getAssets(), "Quicksand-Bold.ttf");
        medium = Typeface.createFromAsset(getActivity().getAssets(), "Quicksand-Medium.ttf");
        error_message.setTypeface(medium);
        error_message_description.setTypeface(bold);
        button.setTypeface(bold);
        // Both argument keys must be set. error_code is dereferenced with equals below, so a
        // missing "error" key would throw there.
        fragment_name = getArguments().getString("fragment");
        error_code = getArguments().getString("error");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    try {
                        // Recreate the fragment that failed, by its simple class name
                        Fragment fr = (Fragment) Class.forName("comm.ani.aninetwork.fragment." + fragment_name).newInstance();
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.main_container, fr);
                        fragmentTransaction.commit();

                    } catch (java.lang.InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }

                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

            }
        });
        if (error_code.equals("2")) {
            error_message_description.setText("Something Went Wrong !!!");
            // These sizes are scaled pixels, the unit setTextSize(float) uses by default.
            error_message_description.setTextSize(19);
            imageView.setImageResource(R.drawable.rr);
            error_message.setTextSize(16);
            error_message.setText("Sorry We Are Facing Some Technical Issue . Please Refresh Page After Sometime . ");
            button.setText("Refresh");
        }
        return v;
    }
}
