package com.library.ad.data.net.response;

/**
 * Base type of the ad server's answers, as Gson reads them.
 */
public abstract class ApiResponse {
}
