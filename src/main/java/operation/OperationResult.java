package operation;

import com.jallaren.antivirus.softwaremanager.ApkManager.ApkItem;

/**
 * The outcome of restoring or deleting one backed-up APK: 0 for success, otherwise the failure
 * code of the step (an installer exit value, or 2 for a failed delete).
 */
public class OperationResult {
    private final int code;
    private final ApkItem item;

    public OperationResult(int code, ApkItem item) {
        this.code = code;
        this.item = item;
    }

    public int getCode() {
        return code;
    }

    public ApkItem getItem() {
        return item;
    }
}
