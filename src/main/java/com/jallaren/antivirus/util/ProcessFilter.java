package com.jallaren.antivirus.util;

/**
 * Which running processes a list shows. {@link #mode} is a mask of the process types in
 * {@link ProcessInfo.Flags}: 1 user apps with a launcher entry, 2 system apps with a launcher
 * entry, 4 apps without one. While {@link #scanState} is 1 (the service is filling its cache) every
 * process of a known type matches, so each list can later pick its own types from the cache.
 */
public class ProcessFilter {
    public int mode = 1;
    public int scanState = 0;
}
