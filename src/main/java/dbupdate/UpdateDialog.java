package dbupdate;

import android.app.Dialog;
import android.content.Context;

/**
 * The dialog a scan screen shows while the virus database updates.
 */
public class UpdateDialog extends Dialog {

    public UpdateDialog(Context context) {
        super(context);
    }
}
