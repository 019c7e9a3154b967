package com.solrotra.sdk.oversea.na.framework.permission;

/**
 * A runtime permission that the game (or the SDK) asks for, with the name and the description
 * that the permission dialogs show, and whether the game cannot go on without it.
 */
public class RSPermissionWrapper {

    private final String permission;
    private final String name;
    private final String description;
    private final boolean necessary;

    /**
     * @param permission  the manifest permission, e.g. android.permission.CAMERA
     * @param name        the short name shown in the permission lists
     * @param description why it is needed, shown under the name and in the single dialogs
     * @param necessary   true when a refusal ends in the settings dialog and code 1006
     */
    public RSPermissionWrapper(String permission, String name, String description, boolean necessary) {
        this.permission = permission;
        this.name = name;
        this.description = description;
        this.necessary = necessary;
    }

    public String getPermission() {
        return permission;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public boolean isNecessary() {
        return necessary;
    }
}
