/*
 * Drives the image-source flow from MainActivity's loadPhoto through ImageSourceSelectionActivity,
 * either to ImageGridActivity fed by a local HTTP server or to a gallery content URI, and back to
 * MainActivity as a blend layer. setUp starts an HttpServer on a free port serving files from
 * stubs/image-server, stores its URL in Preferences, resets app state and opens the chooser.
 * Robolectric only records started activities, so each step is built by hand from the recorded
 * intent, and results are passed back with receiveResult. Latches let a test hold full-size
 * downloads or the first thumbnail to force an order across threads. await polls a condition while
 * running the main looper, until the condition holds or ten seconds pass.
 */
package com.alvobex.blendcamera.Image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvobex.blendcamera.AppStateReset;
import com.alvobex.blendcamera.MainActivity;
import com.alvobex.blendcamera.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import prefs.Preferences;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {
    /**
     * A relative path, resolved from the working directory; each request path is looked up beneath
     * it.
     */
    private static final File STUB = new File("stubs/image-server");

    private HttpServer server;
    /** Full-size downloads wait for this; thumbnails and the index do not. */
    private CountDownLatch imagesAllowed = new CountDownLatch(0);
    /** The first entry's thumbnail waits for this. */
    private CountDownLatch firstThumbAllowed = new CountDownLatch(0);
    /**
     * Counted down by the first images/ request, so a test can wait until a download has actually
     * reached the server. Because it is final with a count of one, it fires once per test.
     */
    private final CountDownLatch imageRequested = new CountDownLatch(1);
    private MainActivity main;
    private IntentForResult chooserIntent;
    private Activity chooser;

    @Before
    public void setUp() throws Exception {
        // Port 0 asks the system for a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool gives each exchange its own thread, so a request held on a latch does not
        // stop thumbnails and the index from being served. The handler reads the latch fields at
        // each request, so a test can replace them before the grid starts.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            // Drops the leading slash so that the path resolves under STUB.
            String path = exchange.getRequestURI().getPath().substring(1);
            try {
                if (path.startsWith("images/")) {
                    // Counting down before waiting lets the test see the request arrive even while
                    // imagesAllowed holds it.
                    imageRequested.countDown();
                    imagesAllowed.await();
                }
                if (path.equals("thumbs/red-circle.png")) {
                    firstThumbAllowed.await();
                }
                File file = new File(STUB, path);
                // A missing file gets 404; any empty body is sent with length -1, which tells
                // HttpServer there is no response body.
                byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
                exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } catch (InterruptedException e) {
                // An interrupted wait ends the exchange without sending a response.
                exchange.close();
            }
        });
        server.start();
        // The server URL is stored before the activity is built.
        setServer(server.getAddress().getPort());

        AppStateReset.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // loadPhoto must start the chooser for a result with request code 11 (the code that
        // CameraRendererTest's picked-picture test passes back).
        main.loadPhoto(null);
        chooserIntent = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(11, chooserIntent.requestCode);
        assertEquals(ImageSourceSelectionActivity.class.getName(), chooserIntent.intent.getComponent().getClassName());
        chooser = Robolectric.buildActivity(ImageSourceSelectionActivity.class, chooserIntent.intent).setup().get();
    }

    @After
    public void tearDown() {
        // Opens both latches so that any handler thread still waiting can finish before the server
        // stops without delay.
        imagesAllowed.countDown();
        firstThumbAllowed.countDown();
        server.stop(0);
    }

    @Test
    public void pickedOnlineImageBecomesBlendLayer() throws Exception {
        IntentForResult gridIntent = openOnline();
        Activity grid = Robolectric.buildActivity(ImageGridActivity.class, gridIntent.intent).setup().get();
        ImageView thumb = firstThumb(grid);
        // Thumbnails arrive 160 pixels wide.
        assertEquals(160, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());

        thumb.performClick();
        // The download runs off the main thread, so the test polls until the grid finishes.
        await(grid::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
        String name = shadowOf(grid).getResultIntent().getStringExtra("IMAGE_FILE_EXTRA");
        // The result names a file written into the main activity's files directory.
        assertTrue(new File(main.getFilesDir(), name).isFile());

        shadowOf(chooser).receiveResult(gridIntent.intent, Activity.RESULT_OK, shadowOf(grid).getResultIntent());
        // On RESULT_OK, the chooser finishes and passes the result on.
        assertTrue(chooser.isFinishing());
        returnToMain();
    }

    @Test
    public void cancelledDownloadReturnsNothingAndUpLeaves() throws Exception {
        // Replaced before the grid is built, so the full-size download waits until the test
        // releases it.
        imagesAllowed = new CountDownLatch(1);
        IntentForResult gridIntent = openOnline();
        Activity grid = Robolectric.buildActivity(ImageGridActivity.class, gridIntent.intent).setup().get();
        int files = main.getFilesDir().list().length;
        firstThumb(grid).performClick();
        // Waits until the server has the image request, so the cancel lands while the download is
        // still held.
        imageRequested.await();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancelButton).performClick();
        imagesAllowed.countDown();
        // the download ends after the cancel and saves its file; no result may follow it
        await(() -> main.getFilesDir().list().length > files);
        // The real sleep gives background threads time to post; idleFor then runs anything they
        // posted, so a late result would show as a finishing grid.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(dialog.isShowing());
        assertFalse(grid.isFinishing());

        shadowOf(grid).clickMenuItem(android.R.id.home);
        assertTrue(grid.isFinishing());
        // The up button finishes the grid with RESULT_CANCELED, and the chooser stays open after a
        // cancelled result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(grid).getResultCode());
        shadowOf(chooser).receiveResult(gridIntent.intent, Activity.RESULT_CANCELED, null);
        assertFalse(chooser.isFinishing());
    }

    @Test
    public void aRecycledCellKeepsItsNewThumbnailWhenTheOldOneArrivesLate() throws Exception {
        // Holds only the red-circle thumbnail (the first entry), so position 0's load stays
        // pending.
        firstThumbAllowed = new CountDownLatch(1);
        Activity grid = Robolectric.buildActivity(ImageGridActivity.class, openOnline().intent).setup().get();
        RecyclerView list = grid.findViewById(R.id.recyclerView);
        await(() -> list.getChildCount() == 4);
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder cell = adapter.createViewHolder(list, 0);
        ImageView thumb = (ImageView) ((ViewGroup) cell.itemView).getChildAt(0);
        // Binding the extra cell to position 0 and then 1 leaves position 0's load in flight while
        // the cell shows position 1.
        adapter.bindViewHolder(cell, 0);
        adapter.bindViewHolder(cell, 1);
        await(() -> thumb.getDrawable() != null);
        Drawable second = thumb.getDrawable();
        firstThumbAllowed.countDown();
        // Waits until the grid's own first cell has its thumbnail, showing that the held
        // red-circle image has been delivered.
        firstThumb(grid);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The late image for position 0 must not replace the drawable that position 1 set on the
        // rebound cell.
        assertSame(second, thumb.getDrawable());
    }

    @Test
    public void anImageAskedOfNoSourceIsNull() throws Exception {
        ImageGridViewModel model = new ImageGridViewModel();
        // runBlocking runs the suspending getImage on a daemon thread, so a hung call cannot keep
        // the JVM alive; the ten-second get bounds the wait.
        FutureTask<Bitmap> load = new FutureTask<>(() -> BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> model.getImage(0, continuation)));
        Thread thread = new Thread(load);
        thread.setDaemon(true);
        thread.start();
        assertNull(load.get(10, TimeUnit.SECONDS));
    }

    @Test
    public void unreachableServerShowsAlert() throws Exception {
        // Binds a free port and closes it at once, so the URL points at a port on which nothing
        // listens.
        try (ServerSocket closed = new ServerSocket(0)) {
            setServer(closed.getLocalPort());
        }
        Activity grid = Robolectric.buildActivity(ImageGridActivity.class, openOnline().intent).setup().get();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.failed_to_load_images), shadowOf(alert).getMessage().toString());
        // Confirming the alert closes the grid once the main looper has run.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(grid.isFinishing());
    }

    @Test
    public void galleryContentUriBecomesBlendLayer() throws Exception {
        chooser.findViewById(R.id.gallerySourceButton).performClick();
        IntentForResult galleryIntent = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, galleryIntent.intent.getAction());
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Registers the stub image as the stream behind the content URI, so the main activity can
        // read it as if it came from the gallery.
        shadowOf(main.getContentResolver()).registerInputStream(uri,
                new FileInputStream(new File(STUB, "images/green-square.png")));

        shadowOf(chooser).receiveResult(galleryIntent.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // The chooser passes the gallery URI straight through as its result data.
        assertEquals(uri, shadowOf(chooser).getResultIntent().getData());
        returnToMain();
    }

    private void setServer(int port) {
        // The trailing slash lets relative paths such as thumbs/... append directly to the base
        // URL.
        Preferences.getInstance().putString(ImageManager.IMAGE_SERVER_URL_KEY, "http://127.0.0.1:" + port + "/");
    }

    private IntentForResult openOnline() {
        chooser.findViewById(R.id.onlineSourceButton).performClick();
        IntentForResult gridIntent = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), gridIntent.intent.getComponent().getClassName());
        return gridIntent;
    }

    private void returnToMain() {
        // Forwards the chooser's own result code and intent to main under the original request,
        // then idles so the posted load runs; one capture shows that the layer was set.
        shadowOf(main).receiveResult(chooserIntent.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, main.cameraPreview.getRenderer().getCaptureCount());
    }

    private static ImageView firstThumb(Activity grid) throws InterruptedException {
        RecyclerView list = grid.findViewById(R.id.recyclerView);
        // Waits for four laid-out cells, then for the first cell's image view to receive its
        // drawable.
        await(() -> list.getChildCount() == 4);
        ImageView thumb = (ImageView) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        await(() -> thumb.getDrawable() != null);
        return thumb;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Checks the condition first, so one already true returns without idling. Otherwise, each
        // round sleeps 10 ms of real time and advances the main looper 20 ms, failing after 10
        // seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
