package com.android.camera;

/**
 * Told through ShutterCallbackImpl when the shutter has fired.
 */
interface ShutterListener {
}
