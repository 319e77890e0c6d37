/*
 * Offers two static queries against the payment backend, each building a PaymentApi for the given
 * base URL and turning every failure into a result value instead of throwing.
 * checkTransactionStatus asks for a service's status and wraps it in a BasicTransactionStatus,
 * using code "-1" with a reason for bad input, an unexpected response or an exception.
 * checkNetworkAvailability gathers device and SIM details, sends them with the availability URL
 * and returns the parsed BokuAvailability, or ERROR on any failure.
 */
package com.garsafen.mobile.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import availability.ReceiverCallback;

import api.PaymentApi;
import client.StatusRequest;

import com.garsafen.mobile.android.StringUtils;

import core.BasicTransactionStatus;
import core.SdkConfig;

import device.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import response.Response;

import phone.PhoneInfo;
import phone.PhoneInfoException;

import status.StatusResponse;

import text.DialogText;

public class BokuService {

    private static final String LOG_TAG = BokuService.class.getSimpleName();

    public static TransactionStatus checkTransactionStatus(final Context context, final CharSequence merchantId, final CharSequence  baseUrl, final CharSequence serviceId) {
        TransactionStatus status;

        try {

            // String.valueOf turns a null CharSequence into the text "null", so a null argument
            // does not fail this emptiness check; only empty values are rejected here.
            if (context != null &&
                !StringUtils.isEmpty(String.valueOf(merchantId)) &&
                !StringUtils.isEmpty(String.valueOf(baseUrl)) &&
                !StringUtils.isEmpty(String.valueOf(serviceId))) {

                PaymentApi paymentApi = new PaymentApi(String.valueOf(baseUrl));

                // The status URL comes from the shared SdkConfig singleton, while baseUrl is
                // passed both to the PaymentApi constructor and to the request.
                Response response = paymentApi.fetchTransactionStatus(StatusRequest.create(SdkConfig.getInstance().getTransactionStatusUrl(), String.valueOf(serviceId), String.valueOf(merchantId), String.valueOf(baseUrl)));
                // Any response that is not a StatusResponse, including null, is reported as a
                // network error.
                if (response != null && response instanceof StatusResponse) {
                    status = new BasicTransactionStatus(String.valueOf(serviceId), String.valueOf(response.getResultCode()), response.getResultMessage());
                } else {
                    Log.e(LOG_TAG, "Error. Cannot pull availability info.");
                    // "-1" marks a failure produced locally rather than a code from the server;
                    // the message says which branch was taken.
                    status = new BasicTransactionStatus(String.valueOf(serviceId), "-1", "Network Error");
                }
            } else {
                Log.e(LOG_TAG, "Invalid Parameters passed in");
                status = new BasicTransactionStatus(String.valueOf(serviceId), "-1", "Invalid Parameters");
            }

        } catch (Exception e) {
            Log.e(LOG_TAG, "Error. Problem checking transaction status", e);
            // Because every exception is caught, callers always receive a status object whose id
            // is the text of serviceId.
            status = new BasicTransactionStatus(String.valueOf(serviceId), "-1", "Error");
        }

        return status;
    }

    public static BokuAvailability checkNetworkAvailability(final Context context, final CharSequence merchantId, final CharSequence  baseUrl, final CharSequence serviceId) {

        BokuAvailability availability;
        try {
            if (context != null &&
                    !StringUtils.isEmpty(String.valueOf(merchantId)) &&
                    !StringUtils.isEmpty(String.valueOf(baseUrl)) &&
                    !StringUtils.isEmpty(String.valueOf(serviceId))) {

                // getActiveNetworkInfo can return null when no network is active; that value is
                // handed to DeviceInfo as it is.
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();

                DeviceInfo deviceInfo = new DeviceInfo(context.getContentResolver(), networkInfo);

                // Gather simcard info
                PhoneInfo phoneInfo = new PhoneInfo();
                try {
                    // A SIM that cannot be read ends the check with ERROR before any network
                    // request is made.
                    phoneInfo.load(context);
                } catch (PhoneInfoException ex) {
                    Log.e(LOG_TAG, "Sim Card not ready");
                    return BokuAvailability.ERROR;
                }

                PaymentApi paymentApi = new PaymentApi(String.valueOf(baseUrl));

                String url = SdkConfig.getInstance().getAvailabilityUrl();

                // These keys are the parameter names passed to DialogText.build; mcc, mnc and
                // msisdn come from the loaded SIM data, which is why load must succeed first.
                Map<String, String> params = new HashMap<String, String>();
                params.put("merchant-id", String.valueOf(merchantId));
                params.put("service-id", String.valueOf(serviceId));
                params.put("mcc", phoneInfo.getMcc());
                params.put("mnc", phoneInfo.getMnc());
                params.put("msisdn", phoneInfo.getMsisdn());
                params.put("handset-data", deviceInfo.getHandsetData());

                String endpoint = DialogText.build(url, params, String.valueOf(baseUrl));
                Response response = paymentApi.fetchAvailability(endpoint);
                // Only a ReceiverCallback response carries availability, and a null value inside
                // it is mapped to ERROR, so the method never returns null.
                if (response != null && response instanceof ReceiverCallback) {
                    availability = ((ReceiverCallback) response).getAvailability();
                    if (availability == null) {
                        availability = BokuAvailability.ERROR;
                    }
                } else {
                    Log.e(LOG_TAG, "Error. Cannot pull availability info.");
                    availability = BokuAvailability.ERROR;
                }

            } else {
                Log.e(LOG_TAG, "Invalid Parameters passed in");
                availability = BokuAvailability.ERROR;
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error", e);
            availability = BokuAvailability.ERROR;
        }

        return availability;
    }

}
