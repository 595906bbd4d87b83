package com.wellaren.model.forum;

/** The forum's counts; a count the forum leaves out is null. */
public class ForumStatistics {
    public Long TotalThreads;
    public Long TotalPosts;
    public Long TotalMembers;
    public Long ActiveMembers;
    public Long TotalOnline;
    public Long GuestOnline;
}
