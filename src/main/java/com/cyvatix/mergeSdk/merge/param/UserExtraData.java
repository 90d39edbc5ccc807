/*
 * Plain holder of one role report in which every field is text, level included.
 * SdkCore.submitExtraData passes the object to ElsaViaSDK.submitExtendData.
 */
package com.cyvatix.mergeSdk.merge.param;

/**
 * Role data the game submits. dataType "3" means enter game, "4" means level up.
 */
public class UserExtraData {

    private String dataType;
    /**
     * The example fills server "s1" and role "r1001" in both reports, so only the type and level
     * change between them.
     */
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    /**
     * Text, not a number: the example sends "1" with the enter report and "2" with the level-up.
     */
    private String roleLevel;

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }
}
