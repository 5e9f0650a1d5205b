// Stand-in for the Apsalar analytics SDK, which no registry serves: it logs each event.
package com.apsalar.sdk;

import android.util.Log;

import org.json.JSONObject;

public final class Apsalar {
    private Apsalar() {
    }

    public static void event(String name, JSONObject attributes) {
        // Only logs; nothing is sent to Apsalar.
        Log.i("Apsalar", name + " " + attributes);
    }
}
