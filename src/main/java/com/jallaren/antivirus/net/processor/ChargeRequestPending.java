package com.jallaren.antivirus.net.processor;

/**
 * A charge that the server has not settled yet; a message it sends with it goes to the home's
 * security report.
 */
public class ChargeRequestPending extends BaseProcessor {
}
