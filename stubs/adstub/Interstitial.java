/*
 * Stand-in for an ad network's interstitial ad: no ad SDK and no network. load() readies one
 * placeholder; show() puts it up as a plain dialog that the user closes, and uses it up.
 */
package adstub;

import android.app.AlertDialog;
import android.content.Context;

public class Interstitial {
    private final Context context;
    private boolean loaded;

    public Interstitial(Context context) {
        this.context = context;
    }

    public void load() {
        loaded = true;
    }

    /** Shows the loaded placeholder; without one it shows nothing. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        new AlertDialog.Builder(context)
                .setTitle("Advertisement")
                .setMessage("Placeholder ad")
                .setPositiveButton("Close", null)
                .show();
    }
}
