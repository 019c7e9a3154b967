package com.solrotra.sdk.oversea.na.track;

import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;

import java.util.Map;

/**
 * Base for tracking components. Only dispose is abstract; each event hook does nothing unless a
 * subclass overrides it, so a component handles only the events its service takes.
 */
public abstract class RSAbsTrack {

    /**
     * 创建角色
     */
    public void roleCreate(RoleInfo roleInfo) {

    }

    /**
     * 角色进入游戏
     */
    public void roleEnterGame(RoleInfo roleInfo) {

    }

    /**
     * 角色升级
     */
    public void roleUpgrade(RoleInfo roleInfo) {

    }

    /**
     * 渠道自定义事件
     */
    public void channelEventTracking(String event, Map<String, Object> values) {

    }

    /**
     * 用户登出
     */
    public void logout() {

    }

    /**
     * 释放资源
     */
    public abstract void dispose();
}
