package com.ralsavex.entity;

import com.google.gson.a.c;

import java.util.List;

/**
 * Viewer list with a separate total count.
 */
public class NiuniuViewerListEntity extends RalsavexBaseEntity
{
    public int count;
    @c(a = "viewers")
    public List<ViewerEntity> viewerList;

    public static class ViewerEntity
    {
        @c(a = "nickname")
        public String nickName;
        @c(a = "avatar")
        public String avatarUrl;
        @c(a = "richlevel")
        public int richLevel;
    }
}
