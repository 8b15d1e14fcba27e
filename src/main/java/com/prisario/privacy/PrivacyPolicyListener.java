/*
 * Callbacks for the user's answer in the privacy policy dialog.
 */
package com.prisario.privacy;

public interface PrivacyPolicyListener {
    void onRefused();

    void onAgreed();
}
