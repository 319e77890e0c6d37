package com.jallaren.antivirus.util;

/**
 * Keys of the imconfig store under their older enum; each constant has the name of its
 * NQSPFManager.EnumIMConfig twin, so both address one entry.
 */
public enum PrefKey {
    ShowFirstPage,
    IsRunMonitor,
    virusDBVer,
    chanelid,
    exit_mainhome_times
}
