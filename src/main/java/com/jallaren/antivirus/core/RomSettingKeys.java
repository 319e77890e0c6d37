package com.jallaren.antivirus.core;

/**
 * Keys of the "jallaren" store as AppContext.romSettings reads them; upload_suspect_2_server_url
 * has the name of its NQSPFManager.EnumJallaRen twin.
 */
public enum RomSettingKeys {
    firstUseRomManager,
    guidetomember,
    neverscan,
    nodeletevirusnum,
    upload_suspect_2_server_url
}
