/*
 * Keeps the role currently in use in memory and writes its fields through RoleInfoProvider.
 * updateRole, createRole and refreshRole each store the creation time under the key roleName +
 * serverId, make the role current and persist its fields. They differ only when the creation time
 * reads "-1". updateRole then stores 0 as creation time and the current second as level-up time.
 * The other two store the current second as creation time and 0 as level-up time. The role object
 * passed in is changed in place, so the caller and currentRole see the adjusted times.
 */
package com.solrotra.sdk.oversea.na.user;

import android.content.Context;
import android.text.TextUtils;

import com.solrotra.sdk.oversea.na.framework.common.RoleInfoProvider;
import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;

public class RoleInfoCache {

    private final RoleInfoProvider roleCache;
    /**
     * Set only by the three role methods and cleared by clearCurrentRole; it lives only in memory,
     * while its fields are written through roleCache.
     */
    private RoleInfo currentRole;

    public RoleInfoCache(Context context) {
        roleCache = new RoleInfoProvider(context);
    }

    /**
     * 持久化角色信息
     */
    private void applyRoleToCache(RoleInfo role) {
        // A null role writes nothing.
        if (null == role) {
            return;
        }
        roleCache.saveRoleId(role.getRoleId());
        roleCache.saveRoleName(role.getRoleName());
        roleCache.saveRoleLevel(role.getRoleLevel());
        roleCache.saveServerId(role.getServerId());
        roleCache.saveServerName(role.getServerName());
        roleCache.saveVip(role.getVip());
        roleCache.savePartyName(role.getPartyName());
        roleCache.saveBalance(role.getBalance());
        roleCache.saveExtra(role.getExtra());
        roleCache.saveRolePay(role.getRolePay());
        roleCache.saveAccountPay(role.getAccountPay());
        roleCache.savePayCurrency(role.getPayCurrency());
    }

    public void clearCurrentRole() {
        this.currentRole = null;
    }

    public RoleInfo getCurrentRole() {
        return this.currentRole;
    }

    public void updateRole(RoleInfo role) {
        // 创建时间无效时，创建时间置0，升级时间取当前秒数
        String timeCreate = String.valueOf(role.getTimeCreate());
        // A creation time of 12345 passes this test and is stored as "12345". Only a value whose
        // string form is "-1" goes to the else branch.
        if (!TextUtils.isEmpty(timeCreate) && !"-1".equals(timeCreate)) {
            // The key joins name and server id with no separator, e.g. "Ann" and "12" give
            // "Ann12".
            roleCache.saveRoleCreateTime(role.getRoleName() + role.getServerId(), timeCreate);
            currentRole = role;
            applyRoleToCache(role);
        }
        else {
            // For an update with an unknown creation time, creation becomes 0 and the level-up
            // time becomes now.
            role.setTimeCreate(0L);
            // Milliseconds divided by 1000 give whole seconds; the remainder is dropped.
            role.setTimeLevelUp(System.currentTimeMillis() / 1000L);
            // The adjusted 0 is what gets stored, read back from the role after setTimeCreate.
            roleCache.saveRoleCreateTime(role.getRoleName() + role.getServerId(), String.valueOf(role.getTimeCreate()));
            currentRole = role;
            applyRoleToCache(role);
        }
    }

    /**
     * Same as refreshRole: an unknown creation time becomes the current second and the level-up
     * time becomes 0.
     */
    public void createRole(RoleInfo role) {
        // 创建时间无效时，以当前秒数作为创建时间
        String timeCreate = String.valueOf(role.getTimeCreate());
        if (!TextUtils.isEmpty(timeCreate) && !"-1".equals(timeCreate)) {
            roleCache.saveRoleCreateTime(role.getRoleName() + role.getServerId(), timeCreate);
            currentRole = role;
            applyRoleToCache(role);
        }
        else {
            // The value set here is read back below, so the stored creation time and the role
            // object match.
            role.setTimeCreate(System.currentTimeMillis() / 1000L);
            role.setTimeLevelUp(0L);
            roleCache.saveRoleCreateTime(role.getRoleName() + role.getServerId(), String.valueOf(role.getTimeCreate()));
            currentRole = role;
            applyRoleToCache(role);
        }
    }

    /**
     * Its body is the same as createRole, so a change to one likely needs the same change in the
     * other.
     */
    public void refreshRole(RoleInfo role) {
        // 创建时间无效时，以当前秒数作为创建时间
        String timeCreate = String.valueOf(role.getTimeCreate());
        if (!TextUtils.isEmpty(timeCreate) && !"-1".equals(timeCreate)) {
            roleCache.saveRoleCreateTime(role.getRoleName() + role.getServerId(), timeCreate);
            currentRole = role;
            applyRoleToCache(role);
        }
        else {
            role.setTimeCreate(System.currentTimeMillis() / 1000L);
            role.setTimeLevelUp(0L);
            roleCache.saveRoleCreateTime(role.getRoleName() + role.getServerId(), String.valueOf(role.getTimeCreate()));
            currentRole = role;
            applyRoleToCache(role);
        }
    }
}
