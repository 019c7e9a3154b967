/*
 * Forwards a game role's entry to the LevelPlay mediation SDK by setting the role ID as its
 * dynamic user ID, skipping null or empty IDs; disposal does nothing.
 */
package com.solrotra.sdk.oversea.ironsource.track;

import android.text.TextUtils;

import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;
import com.solrotra.sdk.oversea.na.track.RSAbsTrack;
import com.unity3d.mediation.LevelPlay;

public class RSIronSourceTrack extends RSAbsTrack {
    @Override
    public void roleEnterGame(RoleInfo info) {
        String roleId = info.getRoleId();
        if (!TextUtils.isEmpty(roleId)) {
            LevelPlay.setDynamicUserId(roleId);
        }
    }

    @Override
    public void dispose() {

    }
}
