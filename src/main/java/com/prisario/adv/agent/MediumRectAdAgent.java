/*
 * Banner agent variant that reports type code 3 and asks for the medium-rectangle ad size.
 * Everything else it inherits from BannerAdAgent.
 */
package com.prisario.adv.agent;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.prisario.adv.request.AdmobIdGroup;

public class MediumRectAdAgent extends BannerAdAgent {
    public MediumRectAdAgent(Context context, AdmobIdGroup adUnit) {
        super(context, adUnit);
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    protected AdSize getAdSize() {
        return AdSize.MEDIUM_RECTANGLE;
    }
}
