/*
 * Robolectric tests of DrawingsActivity and SketchActivity. Before each test, category 1's steps
 * are stored in TinyDB: three drawings with two, three and three steps. DrawingsActivity is then
 * built for id 1, and open taps a row and builds SketchActivity from the intent that tap started.
 * Helpers send a stroke across the screen centre, click then advance the main looper 300 ms, read
 * an image's resource id, build the expected tint filter and answer the latest alert dialog. The
 * tests check row contents, paging, the edit tools, the colour and stroke dialogs, undo and redo,
 * reset, share, back handling and ads.
 */
package com.caltetia.learndrawingserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.caltetia.learndrawingserver.Utils.TinyDB;
import com.caltetia.learndrawingserver.Utils.Views.StrokeView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SketchActivityTest {
    @Rule
    public Serving serving = new Serving();

    /**
     * Steps runs parallel to Drawings: entry i holds the step images of drawing i. Owl at index 1
     * therefore has three steps, and its last image is steps/owl3.png.
     */
    static final String CATEGORY = "{\"Drawings\":["
            + "{\"id\":\"1\",\"drawing_name\":\"Cat\",\"drawing_difficulty\":\"Easy\",\"cat_id\":\"1\"},"
            + "{\"id\":\"2\",\"drawing_name\":\"Owl\",\"drawing_difficulty\":\"Normal\",\"cat_id\":\"1\"},"
            + "{\"id\":\"3\",\"drawing_name\":\"Rose\",\"drawing_difficulty\":\"Hard\",\"cat_id\":\"1\"}],\"Steps\":["
            + "[{\"step_image\":\"steps/cat1.png\"},{\"step_image\":\"steps/cat2.png\"}],"
            + "[{\"step_image\":\"steps/owl1.png\"},{\"step_image\":\"steps/owl2.png\"},{\"step_image\":\"steps/owl3.png\"}],"
            + "[{\"step_image\":\"steps/rose1.png\"},{\"step_image\":\"steps/rose2.png\"},{\"step_image\":\"steps/rose3.png\"}]]}";
    /**
     * The tints expected on lit and unlit difficulty stars.
     */
    static final int STAR = Color.parseColor("#eb8a2c"), DARK_STAR = Color.parseColor("#734315");

    DrawingsActivity drawings;
    SketchActivity sketch;

    @Before
    public void openDrawings() {
        new TinyDB(RuntimeEnvironment.getApplication()).putString("category_steps_1", CATEGORY);
        drawings = Robolectric.buildActivity(DrawingsActivity.class, new Intent().putExtra("id", 1)).setup().get();
    }

    SketchActivity open(int drawing) {
        shadowOf(drawings.list).performItemClick(drawing);
        // Under Robolectric the tap only records the intent, so the test builds the activity from
        // it.
        sketch = Robolectric.buildActivity(SketchActivity.class, shadowOf(drawings).getNextStartedActivity()).setup().get();
        return sketch;
    }

    /** A finger stroke across the middle of the screen, where the canvas lies over the pager. */
    void stroke() {
        View root = sketch.getWindow().getDecorView();
        float x = root.getWidth() / 2f, y = root.getHeight() / 2f;
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
            // The actions are 0, 2 and 1 for down, move and up, so x shifts by 10 per action: down
            // at x, move at x+20, up at x+10.
            root.dispatchTouchEvent(MotionEvent.obtain(0, action, action, x + 10 * action, y, 0));
        }
    }

    static void click(View view) {
        view.performClick();
        // 300 ms of looper time lets posted animations and dialog work finish before the test
        // asserts.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static PorterDuffColorFilter tint(int color) {
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    static String dialogTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void drawingRowsShowNameStepsDifficultyAndLastStepImage() throws Exception {
        // Owl is Normal, so its second star is lit and its third dark. Rose, Hard, has its third
        // star lit, and Cat, Easy, has its second star dark.
        View owl = drawings.list.getChildAt(1), rose = drawings.list.getChildAt(2);
        assertEquals("Owl", ((TextView) owl.findViewById(R.id.DrawingName)).getText().toString());
        assertEquals("3 Steps", ((TextView) owl.findViewById(R.id.Stepsount)).getText().toString());
        assertEquals("Normal", ((TextView) owl.findViewById(R.id.DiffText)).getText().toString());
        assertEquals(tint(STAR), ((ImageView) owl.findViewById(R.id.Star2Diff)).getColorFilter());
        assertEquals(tint(DARK_STAR), ((ImageView) owl.findViewById(R.id.Star3Diff)).getColorFilter());
        assertEquals("Hard", ((TextView) rose.findViewById(R.id.DiffText)).getText().toString());
        assertEquals(tint(STAR), ((ImageView) rose.findViewById(R.id.Star3Diff)).getColorFilter());
        assertEquals(tint(DARK_STAR), ((ImageView) drawings.list.getChildAt(0).findViewById(R.id.Star2Diff)).getColorFilter());
        // The row image loads asynchronously; the memory-cache key then proves it was the
        // drawing's last step image.
        Serving.waitUntil(() -> ((ImageView) owl.findViewById(R.id.DrawingImage)).getDrawable() != null);
        assertTrue(ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(key -> key.contains("/draw/steps/owl3.png")));
    }

    @Test
    public void drawingsWithUnreadableFieldsKeepTheOtherRowsAndOpenEmpty() {
        // Cat lacks id and cat_id while Owl is complete, so one unreadable entry must not drop the
        // rows after it.
        new TinyDB(RuntimeEnvironment.getApplication()).putString("category_steps_2", "{\"Drawings\":["
                + "{\"drawing_name\":\"Cat\",\"drawing_difficulty\":\"Easy\"},"
                + "{\"id\":\"2\",\"drawing_name\":\"Owl\",\"drawing_difficulty\":\"Normal\",\"cat_id\":\"2\"}],\"Steps\":["
                + "[{\"step_image\":\"steps/cat1.png\"}],[{\"step_image\":\"steps/owl1.png\"}]]}");
        drawings = Robolectric.buildActivity(DrawingsActivity.class, new Intent().putExtra("id", 2)).setup().get();
        View owl = drawings.list.getChildAt(1);
        assertEquals("Owl", ((TextView) owl.findViewById(R.id.DrawingName)).getText().toString());
        assertEquals("Normal", ((TextView) owl.findViewById(R.id.DiffText)).getText().toString());
        // Opening the unreadable Cat gives a pager with no steps.
        assertEquals(0, open(0).mViewPager.getAdapter().getCount());
        // Started without an id extra, DrawingsActivity lists nothing.
        assertEquals(0, Robolectric.buildActivity(DrawingsActivity.class).setup().get().list.getCount());
    }

    @Test
    public void prevAndNextPageThroughTheStepsAndStopAtTheEnds() throws Exception {
        open(1);
        assertEquals(3, sketch.mViewPager.getAdapter().getCount());
        // Three Next clicks on three steps stop at index 2, and three Prev clicks stop at 0
        // without wrapping.
        for (int i = 0; i < 3; i++) {
            click(sketch.NextBtn);
        }
        assertEquals(2, sketch.mViewPager.getCurrentItem());
        click(sketch.PrevBtn);
        click(sketch.PrevBtn);
        click(sketch.PrevBtn);
        assertEquals(0, sketch.mViewPager.getCurrentItem());
        // The first step image arrives through ImageLoader, so the test waits for it.
        Serving.waitUntil(() -> ((ImageView) sketch.mViewPager.getChildAt(0)).getDrawable() != null);
    }

    @Test
    public void brushShowsEditBarAndDrawsWhilePagingIsBlocked() {
        open(0);
        // Before the brush is chosen the canvas is inactive, so a stroke adds no path.
        stroke();
        assertEquals(0, sketch.drawingView.getNumPaths());
        click(sketch.BrushBtn);
        // Alpha 1 means the edit bar is fully shown.
        assertEquals(1f, sketch.EditLL.getAlpha(), 0f);
        assertEquals(R.drawable.brush2, icon(sketch.BrushBtn));
        assertTrue(sketch.EditEnable);
        stroke();
        assertEquals(1, sketch.drawingView.getNumPaths());
    }

    @Test
    public void eraserErasesAndHidesUndoRedo() {
        open(0);
        click(sketch.BrushBtn);
        // Eraser mode swaps both icons and hides undo and redo, yet a stroke still adds a path.
        click(sketch.EraserBtn);
        assertEquals(R.drawable.eraser2, icon(sketch.EraserBtn));
        assertEquals(R.drawable.brush, icon(sketch.BrushBtn));
        assertEquals(View.INVISIBLE, sketch.UndoBtn.getVisibility());
        assertEquals(View.INVISIBLE, sketch.RedoBtn.getVisibility());
        stroke();
        assertEquals(1, sketch.drawingView.getNumPaths());
    }

    @Test
    public void colourAppliesOnOkOnly() {
        open(0);
        // OK applies red to the canvas and tints the colour button; a later Cancel leaves red in
        // place.
        pickColour(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Color.RED, sketch.drawingView.getPaintColor());
        assertEquals(tint(Color.RED), sketch.ColorsBtn.getColorFilter());
        pickColour(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Color.RED, sketch.drawingView.getPaintColor());
    }

    /** Picks full lightness, touches the colour right of the wheel's centre (red), then answers. */
    void pickColour(int button) {
        click(sketch.ColorsBtn);
        ViewGroup picker = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        ((SeekBar) picker.getChildAt(1)).setProgress(100);
        View wheel = picker.getChildAt(0);
        // One pixel in from the right edge, at half height, keeps the touch inside the wheel.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, wheel.getWidth() - 1, wheel.getHeight() / 2f, 0));
        answer(button);
    }

    @Test
    public void strokeSliderStartsAtBrushSizeAndAppliesOnLift() {
        open(0);
        // A size set directly checks that the dialog starts from the current brush size.
        sketch.drawingView.setBrushSize(30);
        click(sketch.StrokeBtn);
        SeekBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.StrokeSeek);
        StrokeView preview = ShadowDialog.getLatestDialog().findViewById(R.id.StrokeView);
        assertEquals(30, bar.getProgress());
        assertEquals(30, preview.getLayoutParams().width);
        // Moving the bar resizes the preview at once, to 50 in each direction, but the brush size
        // only changes when tracking stops.
        bar.setProgress(50);
        assertEquals(50, preview.getLayoutParams().height);
        assertEquals(30, sketch.drawingView.getBrushSize(), 0f);
        // Calling onStopTrackingTouch directly plays the finger lifting off the bar.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(50, sketch.drawingView.getBrushSize(), 0f);
    }

    @Test
    public void undoAndRedo() {
        open(0);
        click(sketch.BrushBtn);
        stroke();
        stroke();
        // The third undo on two strokes finds nothing, and one redo restores one stroke. The new
        // stroke then clears the redo list, so the next redo adds nothing and the count is 2, the
        // restored stroke plus the new one.
        click(sketch.UndoBtn);
        click(sketch.UndoBtn);
        click(sketch.UndoBtn);
        assertEquals(0, sketch.drawingView.getNumPaths());
        click(sketch.RedoBtn);
        assertEquals(1, sketch.drawingView.getNumPaths());
        stroke();
        click(sketch.RedoBtn);
        assertEquals(2, sketch.drawingView.getNumPaths());
    }

    @Test
    public void closeEndsDrawingAndResetsIcons() {
        open(0);
        // With the eraser chosen without the brush, Close must still hide the bar, end editing and
        // restore the eraser icon.
        click(sketch.EraserBtn);
        click(sketch.CloseBtn);
        assertEquals(0f, sketch.EditLL.getAlpha(), 0f);
        assertFalse(sketch.EditEnable);
        assertEquals(R.drawable.eraser, icon(sketch.EraserBtn));
        stroke();
        // After Close the canvas is inactive again, so a stroke adds no path.
        assertEquals(0, sketch.drawingView.getNumPaths());
    }

    @Test
    public void resetAfterConfirmingEmptiesTheCanvas() {
        open(0);
        click(sketch.BrushBtn);
        stroke();
        click(sketch.ResetBtn);
        // Declining keeps the stroke. Confirming clears it and also leaves edit mode, as the flag,
        // alpha and brush icon show.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, sketch.drawingView.getNumPaths());
        click(sketch.ResetBtn);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, sketch.drawingView.getNumPaths());
        assertFalse(sketch.EditEnable);
        assertEquals(0f, sketch.EditLL.getAlpha(), 0f);
        assertEquals(R.drawable.brush, icon(sketch.BrushBtn));
        stroke();
        assertEquals(0, sketch.drawingView.getNumPaths());
    }

    @Test
    public void shareWritesThePngAndOpensAChooser() {
        open(0);
        click(sketch.ShareBtn);
        // With nothing drawn, share shows a No Drawing dialog instead of writing a file.
        assertEquals("No Drawing", dialogTitle());
        click(sketch.BrushBtn);
        stroke();
        stroke();
        click(sketch.ShareBtn);
        // The PNG written to external storage must not be empty, and the chooser must wrap an
        // image/png share intent carrying a stream extra.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "LearnDrawing2.png").length() > 0);
        Intent chooser = shadowOf(sketch).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", share.getType());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backAsksFirstOnlyWhenSomethingIsDrawn() {
        open(0);
        click(sketch.BrushBtn);
        stroke();
        // With a stroke on the canvas, back first asks through a Reset Drawing dialog and only
        // finishes after a positive answer.
        sketch.onBackPressed();
        assertEquals("Reset Drawing", dialogTitle());
        assertFalse(sketch.isFinishing());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(sketch.isFinishing());
        // A freshly opened sketch with nothing drawn finishes on back at once, as does the
        // drawings screen.
        open(0).onBackPressed();
        assertTrue(sketch.isFinishing());
        drawings.onBackPressed();
        assertTrue(drawings.isFinishing());
    }

    @Test
    public void adsAreRequestedButNoneIsServed() {
        open(0);
        // Ads are requested but none is served here, so the interstitial never loads and the
        // banner container stays empty.
        assertFalse(sketch.mInterstitialAd.isLoaded());
        assertEquals(0, ((ViewGroup) sketch.findViewById(R.id.adViewMain)).getChildCount());
    }
}
