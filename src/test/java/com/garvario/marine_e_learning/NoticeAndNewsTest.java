/*
 * Checks the notice board, the live session page, the news list and its details, and the share
 * action, each reached from the main screen. The notice and live controls ask for login first, so
 * logInThrough answers that dialog, logs in and taps the control again. Notice images are compared
 * by bitmap width, which relies on the three notices having different widths. The server's record
 * of served image paths confirms each one was fetched.
 */
package com.garvario.marine_e_learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class NoticeAndNewsTest extends ScreenTestSupport {

    /** Logged out, the control asks to log in first; after logging in it opens its screen. */
    static MainActivity logInThrough(int controlId, String message) {
        MainActivity main = startApp();
        click(main, controlId);
        assertEquals(message, dialogMessage());
        pressDialogOk();
        // Login returns a new MainActivity, and the control is tapped on that one, not on the
        // logged-out screen.
        MainActivity loggedIn = logIn(opened(LoginActivity.class), MOBILE, PASSWORD);
        click(loggedIn, controlId);
        return loggedIn;
    }

    static int shownImageWidth(ImageView image) {
        // The image arrives after a download, so this waits until the drawable is a bitmap before
        // reading its width.
        waitUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void noticeBoardShowsTheNoticesAndFullScreenStepsThroughThem() {
        logInThrough(R.id.img_notice_board, "Kindly login to watch Vacancy Notice Board");
        Gallery gallery = opened(Gallery.class);

        // Each row's image width is recorded in row order, so the full-screen image can be matched
        // to a row by its width.
        List<View> rows = rows(gallery, R.id.grid_gallery);
        assertEquals(List.of("Second Officer - Bulk Carrier", "Third Engineer - Tanker", "Electro Technical Officer"),
                rowTexts(gallery, R.id.grid_gallery, R.id.txt_course));
        List<Integer> widths = new ArrayList<>();
        for (View row : rows) {
            widths.add(shownImageWidth(row.findViewById(R.id.img_gallery)));
        }
        // Paths are made distinct and sorted because an image may be fetched more than once and in
        // any order.
        assertEquals(List.of("/images/notice-1.png", "/images/notice-2.png", "/images/notice-3.png"),
                server.imagesServed().stream().distinct().sorted().toList());

        rows.get(1).findViewById(R.id.img_gallery).performClick();
        Full_screen full = opened(Full_screen.class);
        assertEquals("Third Engineer - Tanker", ((Toolbar) full.findViewById(R.id.toolbar)).getTitle());
        ImageView image = full.findViewById(R.id.imgDisplay);
        // The full-screen view shows a progress dialog while it loads, and the width is checked
        // only after that dialog closes.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(widths.get(1).intValue(), shownImageWidth(image));

        // Starting at row 1: right goes to 2, a second right stays at 2, then left goes to 1 and
        // 0, and a third left stays at 0. The arrows must stop at both ends instead of wrapping.
        int[] expected = {2, 2, 1, 0, 0};
        int[] arrows = {R.id.imgright, R.id.imgright, R.id.imgleft, R.id.imgleft, R.id.imgleft};
        for (int i = 0; i < arrows.length; i++) {
            click(full, arrows[i]);
            assertEquals("after arrow " + i, widths.get(expected[i]).intValue(), shownImageWidth(image));
        }
    }

    @Test
    public void liveSessionOpensTheLivePage() {
        logInThrough(R.id.img_live_video, "Kindly login to watch Live session");
        Live_session live = opened(Live_session.class);

        // Only the end of the URL is checked, because its start is the server address set for each
        // test.
        String url = shadowOf((WebView) live.findViewById(R.id.webView_live)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/live_session.php"));
    }

    @Test
    public void newsListsTheItemsAndOpensTheChosenOne() {
        MainActivity main = startApp();
        click(main, R.id.btn_news);
        View_News news = opened(View_News.class);

        // Titles, dates and publishers are read as separate columns, and each must keep the
        // server's order.
        assertEquals(List.of("New ballast water rules in force", "Exam dates announced"),
                rowTexts(news, R.id.lst_news, R.id.txt_newstitle));
        assertEquals(List.of("01-Dec-2026", "15-Nov-2026"), rowTexts(news, R.id.lst_news, R.id.txt_date));
        assertEquals(List.of("Maritime Desk", "Examination Cell"), rowTexts(news, R.id.lst_news, R.id.txt_publisher));

        // The row view is clicked directly, not through the list's item click, so the row must
        // carry its own click handling to open the details.
        rows(news, R.id.lst_news).get(1).performClick();
        View_NewsDetails details = opened(View_NewsDetails.class);
        waitUntil(() -> !text(details, R.id.txt_news_title).isEmpty());
        assertEquals("Exam dates announced", text(details, R.id.txt_news_title));
        // trim allows for whitespace around the detail text.
        assertEquals("Written examinations begin in February.", text(details, R.id.txt_news_details).trim());
    }

    @Test
    public void shareSendsTheDownloadLink() {
        MainActivity main = startApp();
        click(main, R.id.linear_share);

        // Share must start a plain-text ACTION_SEND whose body contains the store link for the
        // app's package id.
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.garvario.marine_e_learning"));
    }

    @Test
    public void noticeScreensStayUpWhenTheServerIsGone() {
        // A gallery built with the server stopped must show a toast and leave the grid without an
        // adapter instead of crashing.
        server.stop();
        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        waitForToast();
        assertNull(((AdapterView<?>) gallery.findViewById(R.id.grid_gallery)).getAdapter());

        // Full_screen is opened directly on the second notice at position 1. With no server, a
        // right tap then a left tap must bring int_left back to 1, so failed loads do not shift
        // the position.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Full_screen.class)
                .putExtra("img", server.baseUrl().replace("api.php?", "images/notice-2.png")).putExtra("img_title", "Notice").putExtra("img_position", "1");
        Full_screen full = Robolectric.buildActivity(Full_screen.class, intent).setup().get();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(full, R.id.imgright);
        click(full, R.id.imgleft);
        assertEquals(1, full.int_left.intValue());
    }
}
