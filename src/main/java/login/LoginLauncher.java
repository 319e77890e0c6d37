package login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jallaren.antivirus.CrashApplication;

/**
 * Opens the membership screen (BilllingActivity), where a user signs up or renews; from says
 * which screen sent the user there.
 */
public class LoginLauncher {
    private static final String MEMBER_SCREEN = "com.jallaren.antivirus.payment.BilllingActivity";

    public static void launch() {
        launch(null, CrashApplication.getInstance(), 0);
    }

    public static void launch(Activity activity, Context context, int from) {
        Context starter = activity != null ? activity : context;
        Intent intent = new Intent();
        intent.setClassName(starter, MEMBER_SCREEN);
        intent.putExtra("from", from);
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        starter.startActivity(intent);
    }
}
