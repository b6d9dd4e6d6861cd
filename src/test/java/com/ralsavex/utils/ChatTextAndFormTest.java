/*
 * Tests FormEncoder's URL-encoding of form parameters and CacheHelper's masking of listed words in
 * chat text.
 */
package com.ralsavex.utils;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatTextAndFormTest {

    @Test
    public void formValuesAreUrlEncodedInTheCharset() {
        // A LinkedHashMap keeps insertion order, so the pairs come out in a known order.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("word", "飞屏 a&b=c");
        params.put("rid", "12");
        // Each Chinese character becomes three %XX bytes in UTF-8, the space becomes +, & becomes
        // %26 and = becomes %3D; the pairs are joined with &.
        assertEquals("word=%E9%A3%9E%E5%B1%8F+a%26b%3Dc&rid=12", FormEncoder.encode(params, "UTF-8"));
        // An empty map gives an empty string, with no stray separator.
        assertEquals("", FormEncoder.encode(new LinkedHashMap<String, String>(), "UTF-8"));
    }

    @Test
    public void listedWordsInChatAreMaskedCharacterByCharacter() {
        CacheHelper filter = new CacheHelper(RuntimeEnvironment.getApplication());
        // The three listed characters become three asterisks, one per character, and the text
        // around them is kept.
        assertEquals("快来***聊", filter.maskWords("快来加微信聊", 0, "*"));
        assertEquals("hello", filter.maskWords("hello", 0, "*"));
    }
}
