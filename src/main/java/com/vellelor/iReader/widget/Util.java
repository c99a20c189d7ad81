/*
 * Static helpers: a null-or-empty list check, string storage in one private shared-preferences
 * file, a connectivity check, dp-to-pixel rounding and opening a uri in a new task.
 */
package com.vellelor.iReader.widget;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.util.List;

public class Util {
    private static final String PREFERENCES = "widget_book_data";

    public static boolean listEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static void setBookData(Context context, String key, String data) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, data).apply();
    }

    public static String getBookData(Context context, String key) {
        // A key that was never stored reads back as the empty string, not null.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, "");
    }

    public static boolean isNoNet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Both a missing connectivity service and having no active network count as no net.
        return info == null || !info.isConnected();
    }

    public static int dipToPixel2(Context context, int dip) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3 dp at density
        // 1.5 is 4.5, plus 0.5 gives 5.0, which casts to 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Opens the uri with ACTION_VIEW in a new task.
     */
    public static void starAppByUri(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // NEW_TASK is needed because the context may not be an activity, and starting an activity
        // from a non-activity context requires that flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
