package com.jallaren.antivirus.net.processor;

/**
 * A charge request; its answer is shown by the screen's base handling.
 */
public class ChargeRequest extends BaseProcessor {
}
