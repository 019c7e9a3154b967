/*
 * Copies three AdMob settings from string resources into LevelPlay metadata when init runs,
 * writing a fixed default whenever a resource is null or empty. The appKey and callback arguments
 * are never read, and dispose has nothing to undo.
 */
package com.solrotra.oversea.sdk.ironsource.google;

import android.app.Activity;
import android.text.TextUtils;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.core.RSAbsCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.unity3d.mediation.LevelPlay;

public class IronSourceGoogleCore extends RSAbsCore {

	@Override
	public final void init(Activity activity, String appKey, RastarCallback callback) {
		LogUtils.d("IronSource Google AdMob Mediation initialize...........");
		// The child-directed and under-age flags both fall back to the string false, so an app
		// with neither resource sends explicit false values instead of leaving the keys unset.
		String AdMob_TFCD = ResourcesUtils.getString("ironsource_google_admob_tag_for_child_directed_treatment",activity);
		LevelPlay.setMetaData("AdMob_TFCD",TextUtils.isEmpty(AdMob_TFCD) ? "false" : AdMob_TFCD);
		String AdMob_TFUA = ResourcesUtils.getString("ironsource_google_admob_tag_for_under_age_of_consent",activity);
		LevelPlay.setMetaData("AdMob_TFUA",TextUtils.isEmpty(AdMob_TFUA) ? "false" : AdMob_TFUA);
		String AdMob_MaxContentRating = ResourcesUtils.getString("ironsource_google_admob_max_content_rating",activity);
		// With no resource, the content rating is sent as MAX_AD_CONTENT_RATING_G.
		LevelPlay.setMetaData("AdMob_MaxContentRating",TextUtils.isEmpty(AdMob_MaxContentRating) ? "MAX_AD_CONTENT_RATING_G" : AdMob_MaxContentRating);
	}

	/**
	 * Empty because init stores no state on this object.
	 */
	@Override
	public final void dispose() {

	}

}
