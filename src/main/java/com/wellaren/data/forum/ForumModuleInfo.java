package com.wellaren.data.forum;

/**
 * A forum module from the settings, with the forum's config and the signed-in user once they are
 * loaded. Each enabled flag of the config is "1"; a config not loaded yet enables nothing.
 */
public class ForumModuleInfo {
    public long id;
    public String url;
    public Config config;
    public User user;

    public boolean isSignedIn() {
        return user != null;
    }

    public boolean isGuestSearchEnabled() {
        return config != null && "1".equals(config.guestSearch);
    }

    public boolean isMemberListDisabled() {
        return config == null || !"1".equals(config.memberList);
    }

    public boolean isMessageEnabled() {
        return config != null && "1".equals(config.messages);
    }

    public boolean isConversationEnabled() {
        return config != null && "1".equals(config.conversations);
    }

    public static class Config {
        public String inAppRegistration;
        public String guestMemberList;
        public String guestSearch;
        public String memberList;
        public String messages;
        public String conversations;
    }

    public static class User {
        public String userId;
        public String userName;
        public String avatarUrl;
    }
}
