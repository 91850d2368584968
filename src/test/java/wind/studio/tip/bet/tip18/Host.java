package wind.studio.tip.bet.tip18;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * Runs the app on Robolectric as a device would (the main looper is paused, so Parse's callbacks
 * arrive only while it is idled), reads what screens show, and puts data on the Parse Server
 * through its REST API with the master key of stubs/parse-server/run.
 */
public class Host {

    /** A device grants it at install; Parse's saveEventually needs it. */
    public static void grantNetworkState() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
    }

    /**
     * Returns true as soon as done holds after an idle, and false once millis have passed; done is
     * checked only after idling, so work that is already queued runs first.
     */
    public static boolean idleUntil(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean())
                return true;
            try {
                // Sleeping gives background threads, such as network calls, time to post their
                // results to the main looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return false;
    }

    public static void idleFor(long millis) {
        // A condition that never holds makes this idle the main looper for the whole time.
        idleUntil(() -> false, millis);
    }

    public static Intent waitForStartedActivity(Activity activity) {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the intent is kept in the array
        // as soon as one appears; the result is null if none starts within 30 seconds.
        idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null, 30000);
        return started[0];
    }

    /** The texts that each row of a list shows, a line a row. */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            StringBuilder row = new StringBuilder();
            // Builds each row afresh with a null convertView, so rows that are off screen are read
            // too.
            texts(list.getAdapter().getView(i, null, list), row);
            // trim drops the final space, so a row ends in ' |', as in 'Liga | Late |'.
            rows.add(row.toString().trim());
        }
        return rows;
    }

    private static void texts(View view, StringBuilder row) {
        // A hidden or gone view adds nothing, and neither do any of its children.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView)
            row.append(((TextView) view).getText()).append(" | ");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), row);
    }

    public static void printRows(ListView list) {
        for (String row : rows(list))
            System.out.println("  " + row);
    }

    /** One call to the Parse Server's REST API with the master key; answers its JSON. */
    public static JSONObject server(String method, String path, JSONObject body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:1337/parse/" + path).openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("X-Parse-Application-Id", "tip18");
            connection.setRequestProperty("X-Parse-Master-Key", "tip18-master");
            connection.setRequestProperty("Content-Type", "application/json");
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes("UTF-8"));
                }
            }
            // A status of 400 or above carries its body on the error stream, so the server's JSON
            // error is returned instead of an exception.
            try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                // The \A delimiter makes next() return the whole stream as one token.
                return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            }
        } catch (Exception e) {
            // Any failure, such as a server that is not running, fails the calling test with a
            // RuntimeException.
            throw new RuntimeException(e);
        }
    }

    /** Deletes every row of a class. */
    public static void clear(String className) throws Exception {
        // Fetches up to 1000 rows in one GET, then deletes each one by its objectId.
        JSONArray results = server("GET", "classes/" + className + "?limit=1000", null).getJSONArray("results");
        for (int i = 0; i < results.length(); i++)
            server("DELETE", "classes/" + className + "/" + results.getJSONObject(i).getString("objectId"), null);
    }

    public static JSONObject date(long millis) throws Exception {
        // Parse's REST Date type holds an ISO time in UTC with milliseconds, so 0 becomes
        // 1970-01-01T00:00:00.000Z.
        java.text.SimpleDateFormat iso = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        iso.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return new JSONObject().put("__type", "Date").put("iso", iso.format(new java.util.Date(millis)));
    }
}
