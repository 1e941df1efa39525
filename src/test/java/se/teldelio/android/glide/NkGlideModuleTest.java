/*
 * Checks that the Glide instance the app gets logs at debug level, which it reads from Glide's
 * private glideContext field through reflection.
 */
package se.teldelio.android.glide;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Glide, as the app's screens get it, runs with the options NkGlideModule sets. */
@RunWith(RobolectricTestRunner.class)
public class NkGlideModuleTest {

    @Test
    public void glideLogsAtDebugLevel() throws Exception {
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        // glideContext is not public, so the field is opened with setAccessible before it is read.
        Field context = Glide.class.getDeclaredField("glideContext");
        context.setAccessible(true);
        assertEquals(Log.DEBUG, ((GlideContext) context.get(glide)).getLogLevel());
        // Drops the Glide singleton so that later tests build a new one.
        Glide.tearDown();
    }
}
