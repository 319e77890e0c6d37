package com.library.ad;

/**
 * How the last timed load went, as a network request writes it, for example "A1-2S" (AppLovin,
 * 1 to 2 seconds, success) or "Atimeout".
 */
public class AdStatus {

    public static String lastStatus;
}
