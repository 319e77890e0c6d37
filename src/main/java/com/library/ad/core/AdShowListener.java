package com.library.ad.core;

/**
 * The name some screens give to AdListener.
 */
public abstract class AdShowListener extends AdListener {
}
