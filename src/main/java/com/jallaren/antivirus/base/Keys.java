package com.jallaren.antivirus.base;

/**
 * Keys of the "nq_contact" store (AppContext.prefs and settings). Most have the names of their
 * NQSPFManager.EnumContact twins; contacts_network and contacts_storagecard are kept only here.
 */
public enum Keys {
    bpfile_card,
    contacts_network,
    contacts_storagecard,
    contacts_backup_time,
    contactChanged,
    is_first_backup,
    need_auto_backup,
    next_remind_time,
    user,
    password
}
