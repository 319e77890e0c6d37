package com.jallaren.antivirus.payment;

import com.jallaren.antivirus.appprotocol.AppValue;

import java.util.List;

/**
 * The multiple-charges screen, which is now the subscription screen; it keeps the charge options
 * left pending from an earlier charge, which the home screen drops.
 */
public class MultiChargesActivity extends BilllingActivity {
	public static List<AppValue.ChargeOption> pendingCharges = null;
}
