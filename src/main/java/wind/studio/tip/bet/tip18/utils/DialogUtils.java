package wind.studio.tip.bet.tip18.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

/**
 * Alerts with up to three buttons, and the one loading dialog of the app.
 */
public class DialogUtils {
    private static DialogUtils instance;
    /**
     * Only one loading dialog exists at a time. Showing another replaces it.
     */
    private ProgressDialog loading;

    public static synchronized DialogUtils sharedInstance() {
        if (instance == null)
            instance = new DialogUtils();
        return instance;
    }

    /**
     * Button i gets listener i: the first button is the positive one, the second the negative and
     * the third the neutral.
     */
    public void showAlert(Context context, String title, String message, List<String> buttons, DialogInterface.OnClickListener... listeners) {
        // Not cancelable, so only a button closes the alert.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false);
        // listeners needs an entry for each button given, or indexing throws. A fourth button and
        // any after it are ignored.
        if (buttons.size() > 0)
            builder.setPositiveButton(buttons.get(0), listeners[0]);
        if (buttons.size() > 1)
            builder.setNegativeButton(buttons.get(1), listeners[1]);
        if (buttons.size() > 2)
            builder.setNeutralButton(buttons.get(2), listeners[2]);
        builder.show();
    }

    public void showLoading(Context context) {
        // Dismisses an earlier dialog first, so it is not left on screen with no reference.
        hideLoading();
        loading = ProgressDialog.show(context, "", "Loading...", true, false);
    }

    /**
     * Does nothing when no loading dialog is showing.
     */
    public void hideLoading() {
        if (loading != null && loading.isShowing())
            loading.dismiss();
        // Cleared even when the dialog was already dismissed, so the next show starts fresh.
        loading = null;
    }
}
