/*
 * Holds a static game state value and opens the rating page for this app's own package.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class AppHelper {
    private static int gameState;

    public static void setGameState(int state) {
        gameState = state;
    }

    /**
     * 打开应用商店评分页，没有商店时打开网页
     */
    public static void openRating(Activity activity) {
        String id = activity.getPackageName();
        try {
            // When no app handles the market scheme, startActivity throws
            // ActivityNotFoundException and the web store page is opened instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }
}
