/*
 * Holds init settings; payTypeJson is kept as raw JSON array text.
 */
package com.elsavia.moduel.game;

/**
 * Settings from sdk/init; payTypeJson is the JSON array text of the offered pay types.
 */
public class GameInfo {
    public String payTypeJson;
}
