/*
 * Tag strings for MDLog output, one each for player, base and API code.
 */
package com.mm.base;

public interface LogTag {
    public final static String Player = "Cosmos-Player";
    public final static String Common = "Cosmos-Base";
    public final static String API = "Cosmos-API";
}
