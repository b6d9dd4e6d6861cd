/*
 * Checks, through Robolectric's application context, how DbController caches strings. The key is
 * joined from its parts with underscores, and a second save under one key replaces the first.
 */
package base.fragment.base.fragment.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbControllerTest {

    @Test
    public void aCachedValueIsReplacedByTheNextSaveUnderItsKey() {
        DbController db = DbController.getInstance(RuntimeEnvironment.getApplication());
        String key = db.buildCacheKey("rankingitem", "sendgift's", "all", "0");
        assertNull(db.loadCache(key));

        db.saveCache("{\"list\":[]}", key);
        // This value holds quotes and SQL text, so the assertion below shows it is stored and read
        // back exactly as given.
        db.saveCache("it's '); DROP TABLE cache; --", key);

        assertEquals("it's '); DROP TABLE cache; --", db.loadCache(key));
        assertEquals("rankingitem_sendgift's_all_0", key);
    }
}
