package zzdebug;
import static org.robolectric.Shadows.shadowOf;
import android.app.Application;
import androidx.test.core.app.ApplicationProvider;
import com.alvobex.blendcamera.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import java.io.PrintStream;
@RunWith(RobolectricTestRunner.class)
public class ZzRenderDebugTest {
    @Test public void t() {
        host.AndroidKeyStoreStub.install();
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        final PrintStream err = System.err;
        System.setErr(new PrintStream(err) { @Override public void println(String s) { if (s != null && s.startsWith("Invalid ID")) new Throwable().printStackTrace(err); super.println(s);} });
        a.multiBlendPhoto(null);
        System.setErr(err);
        System.out.println("VIEW " + a.cameraPreview.getWidth() + "x" + a.cameraPreview.getHeight());
    }
}
