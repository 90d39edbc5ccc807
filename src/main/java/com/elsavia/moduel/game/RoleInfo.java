/*
 * Plain holder of the game's server and role fields; every value, level included, is a string.
 */
package com.elsavia.moduel.game;

/**
 * The game's current server and role, and the session of enterGame.
 */
public class RoleInfo {
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String level;
    public String paySort;
    public String sessionId;
}
