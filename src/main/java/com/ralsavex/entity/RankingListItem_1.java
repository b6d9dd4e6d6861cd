/*
 * Plain holder of five display strings for one ranking row, with no base entity.
 */
package com.ralsavex.entity;

public class RankingListItem_1
{


    public String rank;
    public String accountPictureUri;
    public String roomName;
    public String roomNumber;
    public String grade;
}
