/*
 * Static helpers for screens: hiding the keyboard on touches outside text fields, reading trimmed
 * text, showing an error on a field with a Snackbar, and writing a string into the session
 * preferences.
 */
package comm.ani.aninetwork.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.android.material.snackbar.Snackbar;

public class UseFullFunction {

    /** Touching any view that is not a text field hides the keyboard. */
    @SuppressLint("ClickableViewAccessibility")
    public static void setupUI(View view, final Activity activity) {
        if (!(view instanceof EditText)) {
            // setOnTouchListener replaces any touch listener the view already had; returning false
            // leaves the touch to the view's normal handling, so clicks still work.
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard(activity);
                    return false;
                }
            });
        }
        // Recursing into every child means one call on the root view covers the whole screen.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setupUI(group.getChildAt(i), activity);
            }
        }
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing happens.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static String GetEditValue(EditText editText) {
        // Leading and trailing spaces are dropped, e.g. "  abc " gives "abc".
        return editText.getText().toString().trim();
    }

    public static void ShowSnack(EditText editText, String msg, View view, Context context) {
        // The error is set on the field and focus moved to it before the Snackbar appears on the
        // given view.
        editText.setError(msg);
        editText.requestFocus();
        Snackbar.make(view, msg, Snackbar.LENGTH_LONG).show();
    }

    public static void snac(View view, String msg, Context context) {
        Snackbar.make(view, msg, Snackbar.LENGTH_LONG).show();
    }

    public static void EditSharePreferences(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(Parameters.PREF_TILE, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread, and its true or false result is
        // ignored.
        editor.commit();
    }
}
