package com.melrelix.insurance.activation;

import android.content.Context;
import android.view.View;

import com.melrelix.antivirus20.R;
import com.melrelix.insurance.StringRes;
import com.melrelix.insurance.activation.channel.Payment;
import com.melrelix.insurance.activity.BaseActivity;
import com.melrelix.insurance.appprotocol.AppProtocolClient;
import com.melrelix.insurance.payment.ChargeListener;
import com.melrelix.insurance.ui.dialog.ConfirmDialog;

/**
 * The screens' way into buying a policy and activating a point card. No billing channel can take
 * a payment in this build, so a purchase ends unpaid and says so; a point card is never
 * activated.
 */
public final class ActivationHelper {
    /** The server's activation (registration) command, as the background activation sends it. */
    static final int CMD_ACTIVATE = 2;

    /** The server's command for the plans on offer. */
    static final int CMD_CHARGES = 9;

    private static BaseActivity chargeActivity;
    private static ChargeListener chargeListener;

    /** The purchase under way, if any. */
    private static Payment payment;

    private ActivationHelper() {
    }

    public static Payment getPayment() {
        return payment;
    }

    /**
     * Reminds the user to buy a policy; confirming goes on with the purchase.
     */
    public static void remindBuy(final BaseActivity activity, final Context context, final int csType) {
        final ConfirmDialog dialog = new ConfirmDialog(context, context.getString(StringRes.prompt_title),
                context.getString(StringRes.remind_message), context.getString(StringRes.confirm),
                context.getString(StringRes.cancel));
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                continueBuy(activity, context, csType);
            }
        });
        dialog.show();
    }

    /**
     * Goes on with the purchase of a policy of the given type. The billing answers unpaid: the
     * user is told the policy was not bought, and nothing is stored.
     */
    public static void continueBuy(BaseActivity activity, Context context, int type) {
        payment = null;
        ConfirmDialog.showConfirmDialog(context, R.string.ins_pay_unpaid, StringRes.prompt_title, StringRes.ok);
    }

    /**
     * Starts buying a policy of the given service type; see continueBuy.
     */
    public static void startFlow(BaseActivity activity, Context context, int csType) {
        continueBuy(activity, context, csType);
    }

    /**
     * Starts buying when the phone number is not known yet; see continueBuy.
     */
    public static void startFlowWithOptions(BaseActivity activity, Context context, int csType, int scene,
            boolean background) {
        continueBuy(activity, context, csType);
    }

    /**
     * Goes on with a purchase that waited for the policy to load; see continueBuy.
     */
    public static void requestPendingBuy(BaseActivity activity, Context context, int type) {
        continueBuy(activity, context, type);
    }

    /**
     * Activates (registers) the user with the server, the SIM identifying the phone.
     */
    public static void activateWithSim(BaseActivity activity, Context context, int scene) {
        request(activity, context, CMD_ACTIVATE, scene);
    }

    /**
     * Activates (registers) the user with the server by the number the user gave.
     */
    public static void activateWithoutSim(BaseActivity activity, Context context, int scene, int type,
            boolean background) {
        request(activity, context, CMD_ACTIVATE, scene);
    }

    /**
     * Binds the user's details (phone number, e-mail) to the policy on the server.
     */
    public static void bindUser(BaseActivity activity, Context context, int command) {
        request(activity, context, command, 0);
    }

    /**
     * Activates the user (with the details just entered) on the server.
     */
    public static void activateUser(BaseActivity activity, Context context, int command, int scene,
            boolean background) {
        request(activity, context, command, scene);
    }

    /**
     * Starts activating the user's policy for a screen.
     */
    public static void startActivation(BaseActivity activity, Context context, int scene) {
        request(activity, context, CMD_ACTIVATE, scene);
    }

    /**
     * Pays for the user's policy; see continueBuy.
     */
    public static void startPayment(BaseActivity activity, Context context, int type) {
        continueBuy(activity, context, type);
    }

    /**
     * Renews the user's policy, a purchase; see continueBuy.
     */
    public static void startRenewRequest(BaseActivity activity, Context context, int csType) {
        continueBuy(activity, context, csType);
    }

    /**
     * Runs an action on the user's policy for a screen.
     */
    public static void performAction(BaseActivity activity, Context context, int action) {
        request(activity, context, action, 0);
    }

    /**
     * Sends a command, for a screen or (without one) in the background.
     */
    public static void startRequest(BaseActivity activity, Context context, int command) {
        if (activity != null) {
            request(activity, context, command, 0);
        } else {
            AppProtocolClient.request(null, context, command, 0, true);
        }
    }

    /**
     * Sends a command; the callback hears how it ended.
     */
    public static void startRequestWithCallback(Context context, int command, int scene,
            AccessNetworkCallback callback) {
        loadPolicyInfo(context, command, scene, callback);
    }

    /**
     * The screen a charge request is for (the one that opened the plans).
     */
    public static void setActivity(BaseActivity activity) {
        chargeActivity = activity;
    }

    public static void setChargeListener(ChargeListener listener) {
        chargeListener = listener;
    }

    /**
     * Asks the server for the plans the user can buy; the charge listener hears when the request
     * fails.
     */
    public static void requestCharges(Context context, BaseActivity activity) {
        AppProtocolClient.setCallback(new AppProtocolClient.Callback() {
            @Override
            public void onNetConnectFail(int cmd) {
                if (chargeListener != null) {
                    chargeListener.onChargesFailed();
                }
            }
        });
        AppProtocolClient.request(activity, context, CMD_CHARGES, 0, false);
    }

    /**
     * Stops hearing the charge request.
     */
    public static void cancelRequest() {
        AppProtocolClient.setCallback(null);
    }

    /**
     * Forgets the charge request's screen and listener.
     */
    public static void release() {
        chargeActivity = null;
        chargeListener = null;
    }

    /**
     * Loads the policy's details (prices, state) from the server; the callback hears the end.
     */
    public static void loadPolicyInfo(final Context context, int command, int scene,
            final AccessNetworkCallback callback) {
        AppProtocolClient.setCallback(new AppProtocolClient.Callback() {
            @Override
            public void onNetConnectFail(int cmd) {
                callback.onFailure(String.valueOf(cmd), context.getString(R.string.ins_request_failed));
            }
        });
        AppProtocolClient.request(null, context, command, scene, true);
    }

    /**
     * Sends a command for a screen: the screen hears the start, a failed connection and the end.
     */
    private static void request(final BaseActivity activity, Context context, int command, int scene) {
        activity.onRequestStart();
        AppProtocolClient.setCallback(new AppProtocolClient.Callback() {
            @Override
            public void onNetConnectFail(int cmd) {
                activity.onNetConnectFail();
                activity.onRequestEnd();
            }
        });
        AppProtocolClient.request(activity, context, command, scene, false);
    }

    /**
     * Submits a point card's code for activation. The activation always refuses: the user is told
     * the card could not be activated.
     */
    public static void submitCardCode(BaseActivity activity, Context context, String cardCode) {
        ConfirmDialog.showConfirmDialog(context, R.string.ins_pointcard_refused, StringRes.dialog_title,
                StringRes.dialog_confirm_button);
    }
}
