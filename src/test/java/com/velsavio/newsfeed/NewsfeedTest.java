/*
 * Tests the newsfeed board through the static NewsfeedGUI entry points, called by name through
 * Game.call. Messages are preloaded with PNG bytes, two flags and an action label. The board is
 * then shown for a list of ids, its buttons are clicked, and frames are run so the callbacks reach
 * the game. The Newsfeed callbacks are compared in order.
 */
package com.velsavio.newsfeed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.velsavio.Game;
import com.velsavio.framework.VelsavioAndroidActivity;
import com.velsavio.mcservices.R;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NewsfeedTest {
    /**
     * Kept so that a test can pause, stop and restart the activity while the board is open.
     */
    private ActivityController<VelsavioAndroidActivity> controller;

    /** The game's view of the board: a fresh board with the activity just started. */
    @Before
    public void start() throws Exception {
        // Clears the singleton before the activity starts, so no board or loaded message carries
        // over from an earlier test.
        Game.setStatic(Newsfeed.class, "instance", null);
        controller = Game.start();
    }

    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes a blank ARGB bitmap as PNG bytes, the form preloadMessage takes its image in.
        // PNG is lossless, so the quality of 100 has no effect.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static void preloadTwo() throws Exception {
        // Message 7 passes true as its fourth argument and the label BUY; message 9 passes false
        // and READ. The board test finds the action button visible on 7 and invisible on 9.
        Game.call(NewsfeedGUI.class, "preloadMessage", 7, png(200, 100), false, true, "BUY");
        Game.call(NewsfeedGUI.class, "preloadMessage", 9, png(200, 100), false, false, "READ");
    }

    private static View board() {
        // Gives the board's root view, reached through the popup the GUI holds.
        return Newsfeed.instance().gui.popup.getContentView();
    }

    private static void showBoth() throws Exception {
        preloadTwo();
        Game.call(NewsfeedGUI.class, "showBoard", (Object) new int[] {7, 9});
        Game.runFrames();
    }

    @Test
    public void preloadReportsEachMessageOnce() throws Exception {
        preloadTwo();
        // Preloading id 7 a second time adds no second loaded report and does not raise the count
        // past 2.
        Game.call(NewsfeedGUI.class, "preloadMessage", 7, png(200, 100), false, true, "BUY");
        Game.runFrames();

        assertEquals(List.of("Newsfeed.nativeMessageLoaded(7)", "Newsfeed.nativeMessageLoaded(9)"), Game.calls("Newsfeed"));
        assertEquals(2, Game.call(NewsfeedGUI.class, "loadedMessagesCount"));
        int[] loaded = (int[]) Game.call(NewsfeedGUI.class, "getLoadedMessages");
        // Sorted because the test does not rely on the order in which the loaded ids come back.
        Arrays.sort(loaded);
        assertArrayEquals(new int[] {7, 9}, loaded);
    }

    @Test
    public void boardShowsStepsAndReportsGetIt() throws Exception {
        showBoth();

        assertEquals(true, Game.call(NewsfeedGUI.class, "isShowingNews"));
        View actionButton = board().findViewById(R.id.newsfeed_button_get_it_now);
        assertEquals("BUY", ((TextView) board().findViewById(R.id.newsfeed_action_button_text)).getText().toString());
        assertEquals(View.VISIBLE, actionButton.getVisibility());

        // Each showNext steps to the next message and wraps from the last back to the first, so
        // the board shows 7, then 9, then 7.
        Game.call(NewsfeedGUI.class, "showNext");
        Game.runFrames();
        assertEquals(View.INVISIBLE, actionButton.getVisibility());
        Game.call(NewsfeedGUI.class, "showNext");
        Game.runFrames();
        // Going back from 7 lands on 9. Clicking the content image then reports get-it for 9, as
        // the action button does, and next moves on to 7.
        board().findViewById(R.id.newsfeed_button_prev).performClick();
        Game.runFrames();
        board().findViewById(R.id.newsfeed_imageview_content).performClick();
        board().findViewById(R.id.newsfeed_button_next).performClick();
        actionButton.performClick();
        Game.runFrames();

        // Both appear callbacks come once, before the first display. Every step then reports the
        // message it lands on.
        assertEquals(List.of("Newsfeed.nativeMessageLoaded(7)", "Newsfeed.nativeMessageLoaded(9)",
                "Newsfeed.nativeBoardWillAppear()", "Newsfeed.nativeBoardDidAppear()",
                "Newsfeed.nativeMessageDisplayed(7)", "Newsfeed.nativeMessageDisplayed(9)",
                "Newsfeed.nativeMessageDisplayed(7)", "Newsfeed.nativeMessageDisplayed(9)",
                "Newsfeed.nativeMessageGetItPressed(9)", "Newsfeed.nativeMessageDisplayed(7)",
                "Newsfeed.nativeMessageGetItPressed(7)"), Game.calls("Newsfeed"));
    }

    @Test
    public void closeDismissAndStopEachCloseTheBoard() throws Exception {
        showBoth();
        board().findViewById(R.id.newsfeed_button_close).performClick();
        Game.runFrames();
        assertEquals(false, Game.call(NewsfeedGUI.class, "isShowingNews"));

        Game.call(NewsfeedGUI.class, "showBoard", (Object) new int[] {7, 9});
        Game.runFrames();
        Game.call(NewsfeedGUI.class, "dismissNewsfeedBoard");
        Game.runFrames();
        assertEquals(false, Game.call(NewsfeedGUI.class, "isShowingNews"));

        Game.call(NewsfeedGUI.class, "showBoard", (Object) new int[] {7, 9});
        Game.runFrames();
        // Stopping the activity closes the board as well.
        controller.pause().stop();
        Game.runFrames();
        assertEquals(false, Game.call(NewsfeedGUI.class, "isShowingNews"));
        // The stopped engine gets no frames, so it hears of the close once it runs again.
        assertEquals(10, Game.calls("Newsfeed.nativeBoard").size());
        controller.restart().resume();
        Game.runFrames();

        List<String> shownAndClosed = List.of("Newsfeed.nativeBoardWillAppear()", "Newsfeed.nativeBoardDidAppear()",
                "Newsfeed.nativeBoardWillDisappear()", "Newsfeed.nativeBoardDidDisappear()");
        List<String> calls = Game.calls("Newsfeed.nativeBoard");
        // The twelve entries form three unbroken blocks, one for each show: will and did appear,
        // then will and did disappear.
        assertEquals(12, calls.size());
        assertEquals(shownAndClosed, calls.subList(0, 4));
        assertEquals(shownAndClosed, calls.subList(4, 8));
        assertEquals(shownAndClosed, calls.subList(8, 12));
    }

    @Test
    public void aBoardShownTwiceStillCloses() throws Exception {
        showBoth();
        // Keeps the first board's view, so the test can check that this view leaves the window
        // after a second showBoard while the board is open.
        View shown = board();
        Game.call(NewsfeedGUI.class, "showBoard", (Object) new int[] {7, 9});
        Game.runFrames();
        Game.call(NewsfeedGUI.class, "dismissNewsfeedBoard");
        Game.runFrames();

        // The second show leaves no view behind: dismissing detaches the first view, and the last
        // two callbacks are the disappear pair.
        assertFalse(shown.isAttachedToWindow());
        List<String> calls = Game.calls("Newsfeed.nativeBoard");
        assertEquals(List.of("Newsfeed.nativeBoardWillDisappear()", "Newsfeed.nativeBoardDidDisappear()"),
                calls.subList(calls.size() - 2, calls.size()));
    }

    @Test
    public void unloadedMessagesOpenNothingAndRemovedOnesAreDropped() throws Exception {
        preloadTwo();
        // Id 3 was never preloaded, so the board stays closed and no board callback is made.
        Game.call(NewsfeedGUI.class, "showBoard", (Object) new int[] {3});
        Game.runFrames();
        assertEquals(false, Game.call(NewsfeedGUI.class, "isShowingNews"));
        assertEquals(List.of(), Game.calls("Newsfeed.nativeBoard"));

        // Removing 7 leaves only 9 loaded, and clearing then empties the set.
        Game.call(NewsfeedGUI.class, "removeNewsfeedMessage", 7);
        assertArrayEquals(new int[] {9}, (int[]) Game.call(NewsfeedGUI.class, "getLoadedMessages"));
        Game.call(NewsfeedGUI.class, "clearNewsfeedMessages");
        assertEquals(0, Game.call(NewsfeedGUI.class, "loadedMessagesCount"));
    }
}
