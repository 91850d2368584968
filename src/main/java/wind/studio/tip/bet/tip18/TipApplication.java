package wind.studio.tip.bet.tip18;

import android.app.Application;

import com.parse.Parse;

/**
 * Connects Parse, with the local datastore that the splash screen pins into, to the server that
 * the parse_* strings name.
 */
public class TipApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity, so every screen finds Parse, local
        // datastore included, already set up.
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_application_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .enableLocalDataStore()
                .build());
    }
}
