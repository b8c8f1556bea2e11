/*
 * Carries one game role's details from the game to the channels. Every field but uid is write-only
 * here, which is why the test reads the rest by reflection. Values are stored as given, with no
 * check or conversion, so null or empty strings pass through unchanged; only the creation time is
 * a Date rather than a string.
 */
package com.syverio.client.api.entity;

import java.util.Date;

/**
 * 角色信息
 */
public class RoleInfo {
    private String uid;
    private String serverId;
    private String roleId;
    private String roleName;
    private String zoneId;
    private String roleLevel;
    private String roleVipLevel;
    private String partyName;
    private String serverName;
    private String zoneName;
    private String roleType;
    private String gender;
    private String balance;
    /**
     * The facade fills this from a seconds value: the test sends 1700000000 and expects a Date of
     * 1700000000000 ms.
     */
    private Date roleCreateTime;

    /**
     * The only getter; the test compares it with the account id returned by login.
     */
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setRoleCreateTime(Date roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }
}
