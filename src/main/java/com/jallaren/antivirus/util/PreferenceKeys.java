package com.jallaren.antivirus.util;

/**
 * Keys of the "nq_antiharass" store (SettingsManager.antiHarassPrefs), with the names of their
 * NQSPFManager.EnumAntiHarass twins.
 */
public enum PreferenceKeys {
    antiharass_enable_blocker,
    antiharass_block_model,
    antiharass_reject_way,
    antiharass_block_spam_sms,
    antiharass_block_prank_call,
    antiharass_updata_engine
}
