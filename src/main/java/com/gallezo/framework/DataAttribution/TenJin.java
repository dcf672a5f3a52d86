/*
 * Each construction calls connect once; the package-private constructor limits creation to this
 * package.
 */
package com.gallezo.framework.DataAttribution;

import com.gallezo.framework.AppConfig;
import com.gallezo.framework.Core.Tools.ToolBase;
import com.tenjin.android.TenjinSDK;

/**
 * Connects Tenjin install attribution with AppConfig.TenJinApiKey.
 */
public class TenJin extends ToolBase {

    TenJin() {
        TenjinSDK.getInstance(getContext(), AppConfig.TenJinApiKey).connect();
    }
}
