package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

/*
 * The answers to the uninstall confirmations of PackageInstalledActivity: each confirm shows the
 * progress dialog and starts an UninstallTask, each cancel only closes its dialog. The risk-level
 * confirmations (110, 140, 160) and the default one differ only in the question asked.
 */

/** Starts the uninstall the confirmation asked about. */
abstract class UninstallStarter implements DialogInterface.OnClickListener {
    private final PackageInstalledActivity activity;
    private final CharSequence message;

    UninstallStarter(PackageInstalledActivity activity, CharSequence message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.scanProgressDialog.setMessage(message);
        activity.scanProgressDialog.show();
        new UninstallTask(activity).execute();
    }
}

/** Closes the confirmation and leaves everything as it was. */
abstract class DialogDismissListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

class UninstallConfirmListener extends UninstallStarter {
    UninstallConfirmListener(PackageInstalledActivity activity, CharSequence title) {
        super(activity, title);
    }
}

class UninstallCancelListener extends DialogDismissListener {
    UninstallCancelListener(PackageInstalledActivity activity) {
    }
}

class Status110ConfirmListener extends UninstallStarter {
    Status110ConfirmListener(PackageInstalledActivity activity, CharSequence name) {
        super(activity, name);
    }
}

class Status110CancelListener extends DialogDismissListener {
    Status110CancelListener(PackageInstalledActivity activity) {
    }
}

class Status140ConfirmListener extends UninstallStarter {
    Status140ConfirmListener(PackageInstalledActivity activity, String packageName, CharSequence name) {
        super(activity, name);
    }
}

class Status140CancelListener extends DialogDismissListener {
    Status140CancelListener(PackageInstalledActivity activity) {
    }
}

class Status160ConfirmListener extends UninstallStarter {
    Status160ConfirmListener(PackageInstalledActivity activity, String packageName, CharSequence name) {
        super(activity, name);
    }
}

class Status160CancelListener extends DialogDismissListener {
    Status160CancelListener(PackageInstalledActivity activity) {
    }
}

class DefaultUninstallConfirmListener extends UninstallStarter {
    DefaultUninstallConfirmListener(PackageInstalledActivity activity, CharSequence name) {
        super(activity, name);
    }
}

class DefaultUninstallCancelListener extends DialogDismissListener {
    DefaultUninstallCancelListener(PackageInstalledActivity activity) {
    }
}

/** Mode 2: the checked system apps are backed up, then removed. */
class DeleteSelectedConfirmListener extends UninstallStarter {
    DeleteSelectedConfirmListener(PackageInstalledActivity activity) {
        super(activity, "");
    }
}

class DeleteSelectedCancelListener extends DialogDismissListener {
    DeleteSelectedCancelListener(PackageInstalledActivity activity) {
    }
}

/** Mode 1: the checked apps are removed. */
class DeleteManyConfirmListener extends UninstallStarter {
    DeleteManyConfirmListener(PackageInstalledActivity activity) {
        super(activity, "");
    }
}

class DeleteManyCancelListener extends DialogDismissListener {
    DeleteManyCancelListener(PackageInstalledActivity activity) {
    }
}
