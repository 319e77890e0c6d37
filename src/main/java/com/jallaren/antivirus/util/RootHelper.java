package com.jallaren.antivirus.util;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.melrelix.antivirus20.R;

/**
 * Help for users whose phone has no root, which the firewall needs.
 */
public final class RootHelper {

    private RootHelper() {
    }

    /**
     * Opens a web search on how to get root on this phone; without a browser a toast says that no
     * root is there.
     */
    public static void showRootGuide(Context context) {
        Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
        intent.putExtra(SearchManager.QUERY, context.getString(R.string.s5_root_guide_query));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.software_no_root_dialog_msg, Toast.LENGTH_SHORT).show();
        }
    }
}
