/*
 * An immutable role report that the game passes to WyGame.commitRoleInfo. All five values are
 * strings, including the level.
 */
package com.lorlenix.wygamesdk.bean.cp;

/**
 * The game's role, reported after it is created, enters or levels up.
 */
public class RoleInfo {
    private final String serverId;
    private final String serverName;
    private final String roleId;
    private final String roleName;
    private final String roleLev;

    /**
     * The arguments are in the order server id, server name, role id, role name, level; a swap
     * would not be caught, since all five are strings.
     */
    public RoleInfo(String serverId, String serverName, String roleId, String roleName, String roleLev) {
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLev = roleLev;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLev() {
        return roleLev;
    }
}
