/*
 * Declares one no-argument callback, onLoaded, for reporting a finished load.
 */
package com.renbevik.legal.listener;

public interface OnLoadedListener {
    void onLoaded();
}
