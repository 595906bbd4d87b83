/*
 * Pins two small rules. The first is the text colour chosen for a background: white on dark
 * colours, black on light ones. The second is which of a forum module's flags read as on. A new
 * module with no config and no user reads as signed out, with every feature off and the member
 * list disabled. Once a config and a user are set, only the flags equal to "1" turn on.
 */
package com.wellaren.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.wellaren.data.forum.ForumModuleInfo;

import org.junit.Test;

public class RulesTest {

    @Test
    public void contrastIsWhiteOnDarkColoursAndBlackOnLightOnes() {
        assertEquals(Color.WHITE, ColorUtils.getContrastColor(Color.BLACK));
        assertEquals(Color.WHITE, ColorUtils.getContrastColor(0xFF3F51B5));
        assertEquals(Color.BLACK, ColorUtils.getContrastColor(Color.WHITE));
        // Pure yellow counts as light enough for black text.
        assertEquals(Color.BLACK, ColorUtils.getContrastColor(Color.YELLOW));
    }

    @Test
    public void flagsEnableOnlyWhenTheConfigIsLoadedAndTheyAreOne() {
        ForumModuleInfo module = new ForumModuleInfo();
        assertFalse(module.isSignedIn() || module.isGuestSearchEnabled() || module.isMessageEnabled()
                || module.isConversationEnabled());
        // With no config loaded, the member list reads as disabled, the opposite sense from the
        // other flags.
        assertTrue(module.isMemberListDisabled());

        module.config = new ForumModuleInfo.Config();
        module.config.guestSearch = "1";
        module.config.memberList = "1";
        // "0" keeps messages off, and the conversation flag, which is never set, stays off too.
        module.config.messages = "0";
        // An empty User object is enough for isSignedIn to be true.
        module.user = new ForumModuleInfo.User();
        assertTrue(module.isSignedIn() && module.isGuestSearchEnabled());
        assertFalse(module.isMemberListDisabled() || module.isMessageEnabled() || module.isConversationEnabled());
    }
}
