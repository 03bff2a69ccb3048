/*
 * Drives MainActivity under Robolectric from the home screen into the gallery screen, then checks
 * how a picked photo, the lens strip, touch editing of stickers and saving behave. open() seeds
 * the shared preferences, makes AsyncTask work run inline and clicks through to the gallery
 * fragment, keeping its root view and sticker overlay in fields that the later helpers read.
 * pick() must come after open(), since it answers the ACTION_PICK request the screen starts, using
 * an image and an orientation cursor registered under one address. strip(), lensWithDefs() and
 * touch() reach into the laid-out screen, and Drawn counts what the overlay paints. idle() has to
 * run after each step whose work is posted to the main looper.
 */
package com.talbefen.snapwowforsnapchatphotofilters;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbefen.snapwowforsnapchatphotofilters.camera.PhotoSurfaceView;
import com.talbefen.snapwowforsnapchatphotofilters.customview.HighlightView;
import com.talbefen.snapwowforsnapchatphotofilters.customview.MyImageViewDrawableOverlay;
import com.talbefen.snapwowforsnapchatphotofilters.customview.geometry.BitmaskUtils;
import com.talbefen.snapwowforsnapchatphotofilters.customview.geometry.MathUtils;
import com.talbefen.snapwowforsnapchatphotofilters.customview.highlight.BlurHighlightDrawable;
import com.talbefen.snapwowforsnapchatphotofilters.fragments.GalleryFragment;
import com.talbefen.snapwowforsnapchatphotofilters.fragments.HomeFragment;
import com.talbefen.snapwowforsnapchatphotofilters.fragments.PhotoViewerFragment;
import com.talbefen.snapwowforsnapchatphotofilters.helpers.LensCache;
import com.talbefen.snapwowforsnapchatphotofilters.ui.EcoGallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class GalleryScreenTest {
    /**
     * The content address the pick result carries; pick() registers both the image bytes and the
     * orientation cursor under it, so every read the screen makes of it finds them.
     */
    static final Uri PICKED = Uri.parse("content://picker.test/images/7");
    /**
     * Set by open() and read by every other helper, so open() must run first in each test.
     */
    MainActivity activity;
    View root;
    MyImageViewDrawableOverlay overlay;

    /**
     * Runs the tasks queued on the main looper; Robolectric's paused looper holds posted work,
     * fragment commits and AsyncTask results until this is called.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The fragment now shown in the activity's container, which is how the tests tell which screen
     * is open.
     */
    Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    // Starts the app past its first-run screen and opens the gallery screen from home.
    void open(boolean tutorialDone) {
        // Mode 0 is MODE_PRIVATE; commit() writes synchronously, so both flags are stored before
        // setup() lets MainActivity read them.
        RuntimeEnvironment.getApplication().getSharedPreferences("kSHARED_PREFERENCE", 0).edit()
                .putBoolean("kSHARED_FIRST_CONFIG_DONE", true)
                .putBoolean("kSHARED_GALLERY_FIRST_TUTO_DONE", tutorialDone).commit();
        // Background work runs at once; its results still wait for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        // setup() takes the activity through create, start, resume and visible in one call.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        activity.findViewById(R.id.button_gallery_container).performClick();
        idle();
        // Read only after the idle, because the fragment transaction started by the click runs on
        // the looper; before it, top() would still be the home fragment.
        root = top().getView();
        overlay = (MyImageViewDrawableOverlay) root.findViewById(R.id.mybitmapOverlay);
    }

    PhotoSurfaceView surface() {
        return (PhotoSurfaceView) root.findViewById(R.id.gl_surface_view);
    }

    // Answers the screen's ACTION_PICK with a 40x20 PNG whose stored orientation is 90 degrees.
    void pick(int resultCode) {
        // Wider than tall, so a 90-degree turn shows up as a swapped width and height in the
        // fitted layout.
        Bitmap image = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value, so the blue pixels decode back unchanged.
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] bytes = png.toByteArray();
        // The supplier builds a new stream on each open, so the screen may read the image more
        // than once and each read starts at byte 0.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(PICKED, new Supplier<InputStream>() {
            @Override
            public InputStream get() {
                return new ByteArrayInputStream(bytes);
            }
        });
        // A one-row cursor whose getInt gives 90 for any column, so whichever column the screen
        // asks for reads as orientation 90; close() does nothing, so closing it twice is harmless.
        shadowOf(activity.getContentResolver()).setCursor(PICKED, new BaseCursor() {
            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getInt(int column) {
                return 90;
            }

            @Override
            public void close() {
            }
        });
        // One frame drawn, so the screen need not wait for the renderer.
        surface().renderer.onDrawFrame(null);
        // Takes the request the gallery screen started on opening; if it started none this is null
        // and the next line throws a NullPointerException.
        Intent request = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, request.getAction());
        // Delivers the answer to the activity's onActivityResult, with PICKED as the result data.
        shadowOf(activity).receiveResult(request, resultCode, new Intent().setData(PICKED));
        // The window lays the screen out again with the overlay's new size.
        idle();
    }

    ViewGroup strip() {
        // The gallery's first child holds the strip items, one per entry of its adapter.
        return (ViewGroup) ((EcoGallery) root.findViewById(R.id.gallery)).getChildAt(0);
    }

    /**
     * Returns the index of the first lens whose def list has exactly count entries; the
     * AssertionError fails the test at once when the lens data has none.
     */
    int lensWithDefs(int count) {
        for (int i = 0; i < activity.lenses.size(); i++) {
            if (activity.lenses.get(i).lenDefList.size() == count) return i;
        }
        throw new AssertionError();
    }

    boolean touch(int action, float x, float y) {
        // Down time 0, event time now and meta state 0; the result is whether the overlay consumed
        // the event, which the tests use to tell whether a sticker or handle was hit.
        return overlay.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    // Counts what the overlay draws: its stickers' bitmaps and its handles' circles.
    static class Drawn extends Canvas {
        int bitmaps, circles;

        Drawn(View view) {
            // The backing bitmap takes the view's size, so the view must already be laid out, as
            // createBitmap rejects a zero width or height. Only the three overridden calls are
            // counted, and they draw nothing.
            super(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
            view.draw(this);
        }

        @Override
        public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
            bitmaps++;
        }

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            bitmaps++;
        }

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            circles++;
        }
    }

    @Test
    public void pickedImageIsRotatedFittedAndShownUnderTheTutorial() {
        // Tutorial flag left unset, so the tutorial covers the screen when it opens.
        open(false);
        View tutorial = root.findViewById(R.id.tutorialContainer);
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        pick(Activity.RESULT_OK);
        // 40x20 turned to 20x40, then fitted into the 320x470 screen: scale 11.75.
        ViewGroup.LayoutParams params = overlay.getLayoutParams();
        assertEquals(235, params.width);
        assertEquals(470, params.height);
        // The render surface gets the overlay's width, so the rendered photo and the stickers
        // share one coordinate space.
        assertEquals(235, surface().getLayoutParams().width);
        // The progress indicator is hidden once the picked image has been loaded and laid out.
        assertEquals(View.GONE, root.findViewById(R.id.progress_info).getVisibility());
        // Touches reach no sticker until the first touch on the screen hides the tutorial.
        strip().getChildAt(lensWithDefs(1)).performClick();
        // Its sticker stands in the middle of the overlay as the window laid it out.
        RectF r = overlay.getSelectedHighlightView().getDisplayRect();
        assertFalse(r.isEmpty());
        assertEquals(overlay.getWidth() / 2f, r.centerX(), 1);
        assertEquals(overlay.getHeight() / 2f, r.centerY(), 1);
        // While the tutorial shows, a down on the sticker's centre is not consumed by the overlay.
        assertFalse(touch(MotionEvent.ACTION_DOWN, r.centerX(), r.centerY()));
        // Sent to the root, not the overlay, at (5, 5), well clear of the centred sticker.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.GONE, tutorial.getVisibility());
        assertTrue(touch(MotionEvent.ACTION_DOWN, r.centerX(), r.centerY()));
    }

    @Test
    public void cancelledPickGoesBackHome() {
        // Tutorial marked done, so no touch is needed to reach the strip.
        open(true);
        pick(Activity.RESULT_CANCELED);
        assertTrue(top() instanceof HomeFragment);
    }

    @Test
    public void stripTapsNameFiltersAndAddOrClearLensStickers() {
        open(true);
        pick(Activity.RESULT_OK);
        // With no extra names added, the strip has one child per lens.
        assertEquals(activity.lenses.size(), strip().getChildCount());
        int lens = lensWithDefs(3);
        View item = strip().getChildAt(lens);
        item.performClick();
        assertTrue(item.isSelected());
        // Its three stickers are drawn, each over its halo, the last one selected with its two
        // handles.
        Drawn drawn = new Drawn(overlay);
        assertEquals(6, drawn.bitmaps);
        assertEquals(2, drawn.circles);
        // Tapping the first strip item deselects the lens and removes its stickers from the
        // overlay.
        strip().getChildAt(0).performClick();
        assertFalse(item.isSelected());
        assertEquals(0, new Drawn(overlay).bitmaps);
        assertNull(overlay.getSelectedHighlightView());
        // The strip follows its adapter's data.
        LensCache.getInstance().getLensThumbNames().add("lnone");
        ((BaseAdapter) ((EcoGallery) root.findViewById(R.id.gallery)).getAdapter()).notifyDataSetChanged();
        // The extra name adds one child while activity.lenses is unchanged, so the strip's size
        // follows the thumbnail name list.
        assertEquals(activity.lenses.size() + 1, strip().getChildCount());
        // remove(int) drops the entry at that index, the one just appended, leaving the
        // singleton's list as it was.
        LensCache.getInstance().getLensThumbNames().remove(activity.lenses.size());

        // The toggle switches the strip's data to the secondary lenses.
        root.findViewById(R.id.toggleButton).performClick();
        assertEquals(activity.secondaryLenses.size(), strip().getChildCount());
        strip().getChildAt(1).performClick();
        assertEquals(activity.secondaryLenses.get(1).filterName,
                ((TextView) root.findViewById(R.id.filterNameTextView)).getText().toString());
    }

    @Test
    public void stickerIsSelectedMovedTurnedScaledAndRemovedByTouch() {
        open(true);
        pick(Activity.RESULT_OK);
        // A one-def lens adds a single sticker, which starts out selected.
        strip().getChildAt(lensWithDefs(1)).performClick();
        HighlightView sticker = overlay.getSelectedHighlightView();
        RectF r = sticker.getDisplayRect();
        // Selected, it shows its handles; a touch beside it deselects it and hides them. One on
        // it selects it again and drags it.
        assertEquals(2, new Drawn(overlay).circles);
        // (2, 2) is outside the centred sticker, so the overlay does not consume the down.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 2, 2));
        assertFalse(sticker.isSelected());
        assertEquals(0, new Drawn(overlay).circles);
        assertTrue(touch(MotionEvent.ACTION_DOWN, r.centerX(), r.centerY()));
        assertTrue(sticker.isSelected());
        touch(MotionEvent.ACTION_MOVE, r.centerX() + 10, r.centerY() + 5);
        touch(MotionEvent.ACTION_UP, r.centerX() + 10, r.centerY() + 5);
        // The display rect moves by the finger's (10, 5).
        r.offset(10, 5);
        assertEquals(r, sticker.getDisplayRect());
        // The corner handle: turned a quarter clockwise at twice the distance.
        float cx = r.centerX(), cy = r.centerY(), hx = r.width() / 2, hy = r.height() / 2;
        // A down exactly on the display rect's bottom-right corner grabs the turn-and-scale
        // handle.
        touch(MotionEvent.ACTION_DOWN, r.right, r.bottom);
        // Worked case: a 60x40 sticker has hx 30 and hy 20, so the handle goes from (cx+30, cy+20)
        // to (cx-40, cy+60), about 36 to 72 px from the centre.
        touch(MotionEvent.ACTION_MOVE, cx - 2 * hy, cy + 2 * hx);
        RectF big = sticker.getDisplayRect();
        // Twice the handle distance gives twice the width, 2 * 2hx; in the 60x40 case, 60 becomes
        // 120.
        assertEquals(4 * hx, big.width(), 0.01);
        assertEquals(cx, big.centerX(), 0.01);
        // The display rect stays unrotated; the transform turns it on screen, so mapping its
        // bottom-right corner must land on the finger.
        float[] corner = {big.right, big.bottom};
        sticker.getTransform().mapPoints(corner);
        assertEquals(cx - 2 * hy, corner[0], 0.01);
        assertEquals(cy + 2 * hx, corner[1], 0.01);
        // Dragged to the centre it shrinks no further than its drawable allows.
        touch(MotionEvent.ACTION_MOVE, cx + 1, cy + 1);
        // Moving to one pixel off the centre would scale the sticker almost to zero, but it stays
        // at least as large as the drawable's minimum.
        assertTrue(sticker.getDrawable().fitsWithin(sticker.getDisplayRect()));
        // The crossed handle at the turned top-left corner removes it.
        corner = new float[]{sticker.getDisplayRect().left, sticker.getDisplayRect().top};
        // Mapped through the transform, so this is the on-screen point of the turned top-left
        // corner.
        sticker.getTransform().mapPoints(corner);
        // Ends the turn gesture, so the next down is hit-tested afresh.
        touch(MotionEvent.ACTION_UP, 0, 0);
        // The down on the remove handle is consumed, and the sticker is gone from the overlay and
        // from the drawing.
        assertTrue(touch(MotionEvent.ACTION_DOWN, corner[0], corner[1]));
        assertNull(overlay.getSelectedHighlightView());
        assertEquals(0, new Drawn(overlay).bitmaps);
    }

    @Test
    public void saveDrawsStickersOnTheRenderedFrameAndOpensTheViewer() throws Exception {
        // Mounted storage and the write permission let the save step write its JPEG.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(true);
        pick(Activity.RESULT_OK);
        strip().getChildAt(lensWithDefs(1)).performClick();
        HighlightView sticker = overlay.getSelectedHighlightView();
        root.findViewById(R.id.button_save).performClick();
        // Saving deselects the sticker before capture, so its handles are not drawn into the saved
        // image.
        assertFalse(sticker.isSelected());
        PhotoSurfaceView.PhotoRenderer renderer = surface().renderer;
        // The renderer is waiting for a frame to read back.
        assertTrue(renderer.previewActive);
        // In the GL thread's place: the frame of the edited photo.
        renderer.onSurfaceChanged(null, 235, 470);
        // Draws the frame whose pixels the save step reads.
        renderer.onDrawFrame(null);
        // Runs the work posted after the frame, which saves the image and opens the viewer.
        idle();
        assertFalse(renderer.previewActive);
        Fragment viewer = top();
        assertTrue(viewer instanceof PhotoViewerFragment);
        // The viewer gets the saved file's path in its arguments under "bundle_key_path".
        byte[] saved = Files.readAllBytes(Paths.get(viewer.getArguments().getString("bundle_key_path")));
        Bitmap jpeg = BitmapFactory.decodeByteArray(saved, 0, saved.length);
        // The saved image has the overlay's width of 235.
        assertEquals(235, jpeg.getWidth());
        // The renderer read back a black frame: the sticker is drawn on it, above the watermark.
        int marked = 0;
        // Samples every fifth pixel: 84 rows (y 0 to 415) by 47 columns (x 0 to 230), 3948 points,
        // leaving out the bottom 50 of the 470 rows.
        for (int y = 0; y < 420; y += 5) {
            for (int x = 0; x < 235; x += 5) {
                if (jpeg.getPixel(x, y) != Color.BLACK) marked++;
            }
        }
        // More than 100 non-black samples means the sticker was painted onto the black frame.
        assertTrue(marked > 100);
    }

    @Test
    public void geometryRules() {
        // Hit flags are distinct bits; hasFlag needs all bits of the flag.
        int[] flags = {HighlightView.NONE, HighlightView.MOVE, HighlightView.ROTATE, HighlightView.REMOVE};
        // All 16 pairs are checked; hasFlag must be true for the 4 pairs where a equals b and
        // false for the other 12.
        for (int a : flags) {
            for (int b : flags) {
                assertEquals(a == b, BitmaskUtils.hasFlag(a, b));
            }
        }
        // A point right of the centre is at 90 degrees, below it at 0: the angle shrinks clockwise.
        assertEquals(90, MathUtils.angleBetween(new float[]{10, 0}, new float[]{0, 0}), 1e-9);
        assertEquals(0, MathUtils.angleBetween(new float[]{0, 10}, new float[]{0, 0}), 1e-9);
        // The smallest size is set by the drawable's offsets, 30x30 for stickers.
        BlurHighlightDrawable drawable = new BlurHighlightDrawable(RuntimeEnvironment.getApplication().getResources(),
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        drawable.setOffset(30, 30);
        assertTrue(drawable.fitsWithin(new RectF(0, 0, 30, 30)));
        // A 29-wide rect fails even at 300 high, so each side must meet its own offset.
        assertFalse(drawable.fitsWithin(new RectF(0, 0, 29, 300)));
    }
}
