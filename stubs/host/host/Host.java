/*
 * The host's part that Android does on a device and Robolectric leaves out: external storage that
 * holds the public folders (so the FileProvider's external root reaches Movies/), the media
 * provider, and starting the screen that an app's startActivity asks for. Used by the start and
 * the tests; the app never calls it.
 */
package host;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.android.providers.media.MediaProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public final class Host {
    private Host() {
    }

    /**
     * Each start is a new process on a device, but Robolectric keeps static state from one test
     * to the next: the FileProvider's cache of the roots that it found under the last storage
     * folder is emptied, as a new process has it.
     */
    public static void prepare() throws ReflectiveOperationException {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getParentFile().toPath());
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    /** Starts the activity that the app asked for last, or returns null when it asked for none. */
    public static Activity startNext() throws ClassNotFoundException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : launch(intent);
    }

    /**
     * Lets the main looper run, as the host does, until the app asks for another screen within
     * the given time; starts it, or returns null when it asked for none.
     */
    public static Activity awaitNext(long milliseconds) throws Exception {
        for (long waited = 0; waited < milliseconds; waited += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            Activity next = startNext();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }
}
