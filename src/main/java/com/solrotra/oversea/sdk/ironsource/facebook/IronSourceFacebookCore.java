/*
 * Reads two Meta adapter settings from string resources at init and stores each one as LevelPlay
 * metadata. A fixed default is written whenever a resource is empty, so both keys are always set.
 * dispose has nothing to release.
 */
package com.solrotra.oversea.sdk.ironsource.facebook;

import android.app.Activity;
import android.text.TextUtils;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.core.RSAbsCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.unity3d.mediation.LevelPlay;

/**
 * Only passes Meta adapter settings from string resources into LevelPlay metadata. The appKey
 * and callback arguments are not used.
 */
public class IronSourceFacebookCore extends RSAbsCore {

	@Override
	public final void init(Activity activity, String appKey, RastarCallback callback) {
		LogUtils.d("IronSource Facebook meta Mediation initialize...........");
		// TextUtils.isEmpty treats a null lookup result and an empty string alike, so a missing
		// resource still produces the metadata value NONE rather than no key at all.
		String Facebook_IS_CacheFlag = ResourcesUtils.getString("ironsource_facebook_is_cache_flag",activity);
		LevelPlay.setMetaData("Facebook_IS_CacheFlag",TextUtils.isEmpty(Facebook_IS_CacheFlag) ?  "NONE" : Facebook_IS_CacheFlag);
		String META_Mixed_Audience = ResourcesUtils.getString("ironsource_facebook_is_mixed_audience",activity);
		// When the resource is empty, the mixed-audience flag is sent as the string false, not as
		// a boolean.
		LevelPlay.setMetaData("META_Mixed_Audience",TextUtils.isEmpty(META_Mixed_Audience) ? "false" : META_Mixed_Audience);
	}

	/**
	 * Left empty because init keeps no fields or listeners that would need releasing.
	 */
	@Override
	public final void dispose() {

	}

}
