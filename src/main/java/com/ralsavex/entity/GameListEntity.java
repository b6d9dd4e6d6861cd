/*
 * Plain holder of a logo int, game name, and a user's nickname, avatar URL and rich level.
 */
package com.ralsavex.entity;

public class GameListEntity {
    public int logoRes;
    public String gameName;
    public int richLevel;
    public String nickName;
    public String avatarUrl;
}
