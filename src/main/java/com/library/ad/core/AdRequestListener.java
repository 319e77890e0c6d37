package com.library.ad.core;

/**
 * The name some screens give to AdLoadListener.
 */
public interface AdRequestListener extends AdLoadListener {
}
