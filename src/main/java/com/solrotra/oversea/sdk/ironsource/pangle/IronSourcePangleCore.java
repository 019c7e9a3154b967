package com.solrotra.oversea.sdk.ironsource.pangle;

import android.app.Activity;
import android.text.TextUtils;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.core.RSAbsCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.unity3d.mediation.LevelPlay;

/**
 * Passes one Pangle setting from string resources into LevelPlay metadata. The appKey and
 * callback arguments are not used.
 */
public class IronSourcePangleCore extends RSAbsCore {

	@Override
	public final void init(Activity activity, String appKey, RastarCallback callback) {
		LogUtils.d("IronSource Pangle Ads Mediation initialize...........");
		String Pangle_COPPA = ResourcesUtils.getString("ironsource_pangle_coppa",activity);
		// An empty resource sends "0".
		LevelPlay.setMetaData("Pangle_COPPA",TextUtils.isEmpty(Pangle_COPPA) ? "0" : Pangle_COPPA);
	}

	@Override
	public final void dispose() {

	}

}
