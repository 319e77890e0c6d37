package com.jallaren.antivirus.util;

/**
 * Keys of the "nq_contact" store (SettingsManager.commonPrefs), with the names of their
 * NQSPFManager.EnumContact twins.
 */
public enum PrefKeys3 {
    contacts_network_num,
    contacts_restore_num,
    contacts_backup_time,
    contacts_restore_time,
    is_first_backup,
    need_auto_backup,
    contactChanged,
    next_remind_time
}
