/*
 * Walks the course screens against the per-test API server: from a home grid tile through the
 * course and lesson lists to the lesson page, down the exam branch to a topic's text, through the
 * search box, and onto a lesson list whose server has stopped. rowTexts waits for each list's
 * adapter before reading rows. tapRow performs an item click on the AdapterView, as a tap does.
 */
package com.garvario.marine_e_learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Set;

public class LearningTest extends ScreenTestSupport {

    /**
     * Reads the toolbar title, where each screen is expected to show the name of the item that was
     * picked.
     */
    static String title(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    @Test
    public void knowledgeGroupLeadsThroughCoursesAndLessonsToTheLessonPage() {
        MainActivity main = startApp();
        // Tile 1 of the home grid is expected to open the courses titled Marine Engineering.
        tapRow(main, R.id.grid, 1);

        Topics_New courses = opened(Topics_New.class);
        assertEquals("Marine Engineering", title(courses));
        assertEquals(List.of("Main Engines", "Auxiliary Machinery"), rowTexts(courses, R.id.grid, R.id.txt_topics));
        tapRow(courses, R.id.grid, 1);

        Topics_New_List lessons = opened(Topics_New_List.class);
        assertEquals("Auxiliary Machinery", title(lessons));
        assertEquals(List.of("Boiler Water Treatment", "Centrifugal Purifiers"),
                rowTexts(lessons, R.id.grid_new_topic_list, R.id.txt_topics));
        tapRow(lessons, R.id.grid_new_topic_list, 1);

        Content page = opened(Content.class);
        // The lesson page loads a URL built from the lesson id and its course id. Only the end is
        // checked, because the start comes from the server address set for each test.
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/book_web_view.php?id=522&course_id=52"));
    }

    @Test
    public void examKnowledgeLeadsThroughExamCoursesAndTopicsToTheTopicText() {
        MainActivity main = startApp();
        // Tile 4 also opens Course_list_last, with a different list. The main screen stays usable,
        // so tile 3 is tapped next from the same activity.
        tapRow(main, R.id.grid, 4);
        assertEquals(List.of("Second Mate Navigation", "Chief Mate Cargo Work"),
                rowTexts(opened(Course_list_last.class), R.id.grid_course_last, R.id.txt_course));

        tapRow(main, R.id.grid, 3);
        Course_list_last examCourses = opened(Course_list_last.class);
        assertEquals("Engineering Examination Knowledge", title(examCourses));
        assertEquals(List.of("MEO Class IV Function 1", "MEO Class II Motor"),
                rowTexts(examCourses, R.id.grid_course_last, R.id.txt_course));
        tapRow(examCourses, R.id.grid_course_last, 0);

        Topics_last topics = opened(Topics_last.class);
        assertEquals(List.of("Boiler Mountings", "Crankcase Explosions"), rowTexts(topics, R.id.grid, R.id.txt_topics));
        tapRow(topics, R.id.grid, 1);

        Content_last topic = opened(Content_last.class);
        WebView webView = topic.findViewById(R.id.webView);
        // The topic screen loads HTML data into the WebView after a request, not a URL, so the
        // test waits for loaded data before searching its text.
        waitUntil(() -> shadowOf(webView).getLastLoadData() != null);
        assertTrue(shadowOf(webView).getLastLoadData().data.contains("Oil mist detectors and relief doors."));
        assertEquals("Crankcase Explosions", title(topic));
    }

    @Test
    public void searchListsEachMatchingTopicOnceAndOpensThePickedOne() {
        MainActivity main = startApp();
        ListView found = main.findViewById(R.id.from_listView);

        type(main, R.id.auto_text, "water");
        // Exactly two rows are expected. Comparing as a set ignores order, and the count of two
        // shows each matching topic is listed once.
        waitUntil(() -> found.getAdapter() != null && found.getAdapter().getCount() == 2);
        List<String> names = rowTexts(main, R.id.from_listView, R.id.text_getautotext);
        assertEquals(Set.of("Boiler Water Treatment", "Ballast Water Management"), Set.copyOf(names));

        // The row is found by name because the order of the matches is not fixed.
        tapRow(main, R.id.from_listView, names.indexOf("Ballast Water Management"));
        Content page = opened(Content.class);
        assertEquals("Ballast Water Management", title(page));
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/book_web_view.php?id=811&course_id=81"));

        // A term with no matches must empty the list rather than keep the previous results.
        type(main, R.id.auto_text, "anchorage");
        waitUntil(() -> found.getAdapter().getCount() == 0);
    }

    @Test
    public void lessonListStaysUpWhenTheServerIsGone() {
        // The extras are built by hand because the server is stopped before the screen opens. The
        // screen must show a toast and leave the grid without an adapter instead of failing.
        server.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Topics_New_List.class)
                .putExtra("Lid", "52").putExtra("Tname", "Auxiliary Machinery").putExtra("bid", "1");
        Topics_New_List lessons = Robolectric.buildActivity(Topics_New_List.class, intent).setup().get();

        waitForToast();
        assertNull(((AdapterView<?>) lessons.findViewById(R.id.grid_new_topic_list)).getAdapter());
    }
}
