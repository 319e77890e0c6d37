package com.jallaren.antivirus.settings;

/**
 * Keys of the "imconfig" store as AppContext.versionSettings reads them, with the names of their
 * NQSPFManager.EnumIMConfig twins.
 */
public enum VersionSettingKeys {
    virusDBVer
}
