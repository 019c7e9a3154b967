/*
 * Drives BaseFragment inside a minimal host activity under Robolectric. Each test starts from one
 * root Page added with commitNow, pushes further Pages with openNewFragmentWithoutAnimation, and
 * idles the main looper so the fragment transactions finish before top() reads the container.
 * Title bar clicks go through Page.onClick, which records the id and calls back() or exit(). The
 * back key reaches the top page's onBackPressed, and its return value decides whether the host
 * pops a page. The last test covers the agreement label helper, which turns #-marked parts of a
 * string into clickable spans.
 */
package com.solrotra.sdk.oversea.na.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.module.widget.RSTitleBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The page stack that the login and float-window screens rest on: pages pushed and popped in the
 * host's container, title bar buttons reaching the page's onClick, the back key going to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    /**
     * The host's content is a bare FrameLayout. getContainerId tells BaseActivity where pages go,
     * so the id set on the layout and the id returned must match.
     */
    public static class HostActivity extends BaseActivity {
        static final int CONTAINER = 0x7f0a7001;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(CONTAINER);
            setContentView(container);
        }

        @Override
        protected int getContainerId() {
            return CONTAINER;
        }
    }

    /** A page with a title bar: back goes back, close exits, like the float-window pages. */
    public static class Page extends BaseFragment {
        /**
         * Ids of the title bar buttons clicked on this page, in order. The tests check it to show
         * that a click reached onClick.
         */
        final List<Integer> clicks = new ArrayList<>();
        /**
         * When true, onBackPressed reports the back key as handled, so the host keeps this page on
         * top.
         */
        boolean consumeBack;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout root = new LinearLayout(requireContext());
            root.addView(new RSTitleBar(requireContext()));
            return root;
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            clicks.add(v.getId());
            if (v.getId() == RSTitleBar.ID_BTN_BACK) {
                back();
            } else if (v.getId() == RSTitleBar.ID_BTN_CLOSE) {
                exit();
            }
        }

        @Override
        public boolean onBackPressed() {
            return consumeBack;
        }

        /**
         * Finds the button by its RSTitleBar id inside this page's view and clicks it, so the
         * event takes the same path through onClick as a user's tap.
         */
        void clickTitleBar(int id) {
            requireView().findViewById(id).performClick();
        }
    }

    private HostActivity activity;
    private Page root;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        root = new Page();
        // commitNow adds the root page synchronously, so it is in the container before any test
        // runs.
        activity.getSupportFragmentManager().beginTransaction().add(HostActivity.CONTAINER, root).commitNow();
    }

    private Page top() {
        // The cast holds because only Pages are ever added to this container.
        return (Page) activity.getSupportFragmentManager().findFragmentById(HostActivity.CONTAINER);
    }

    private Page open(Page from, Bundle args) {
        Page page = new Page();
        page.setArguments(args);
        from.openNewFragmentWithoutAnimation(page);
        // Idling the main looper lets the transaction finish, so the new page is on top when this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void openedPageGoesBackThroughItsTitleBar() {
        // The root page has nothing beneath it, so canGoBack is false. A page pushed over it can
        // go back.
        assertFalse(root.canGoBack());
        Page second = open(root, null);
        assertSame(second, top());
        assertTrue(second.canGoBack());

        second.clickTitleBar(RSTitleBar.ID_BTN_BACK);
        // The pop runs on the main looper, so the looper must idle before top() is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(RSTitleBar.ID_BTN_BACK), second.clicks);
        assertSame(root, top());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backSeveralLevelsAndPastTheFirstPage() {
        Bundle args = new Bundle();
        // param_back_level is read into mBackLevel. The second page, opened without arguments,
        // gets 1, as the asserts below show.
        args.putInt("param_back_level", 2);
        Page second = open(root, null);
        Page third = open(second, args);
        assertEquals(2, third.mBackLevel);
        assertEquals(1, second.mBackLevel);

        // Going back by mBackLevel 2 pops both third and second in one step, leaving root on top.
        third.back(third.mBackLevel);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(root, top());

        // The first page has nothing under it: going back leaves the screen.
        root.clickTitleBar(RSTitleBar.ID_BTN_BACK);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeButtonExitsTheWholeScreen() {
        Page second = open(root, null);
        second.clickTitleBar(RSTitleBar.ID_BTN_CLOSE);
        assertEquals(List.of(RSTitleBar.ID_BTN_CLOSE), second.clicks);
        // Close finishes the activity even though another page sits under the current one.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyGoesToThePageFirst() {
        Page second = open(root, null);
        // On the first press the page consumes the key, so nothing is popped. On the second press
        // it declines, and the host pops back to root.
        second.consumeBack = true;
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(second, top());

        second.consumeBack = false;
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(root, top());
    }

    @Test
    public void agreementLabelLinksThePartsAtTheGivenIndexes() {
        final List<String> opened = new ArrayList<>();
        TextView label = new TextView(activity);
        // Splitting on # gives parts 0 "Agree to the ", 1 "User Agreement", 2 " and ", 3 "Privacy
        // Policy". Indexes 1 and 3 take the two listeners in order, and the # marks are dropped
        // from the shown text.
        root.setAgreementsLabelWithClickableSpan(label, "Agree to the #User Agreement# and #Privacy Policy#",
                new int[]{1, 3}, new View.OnClickListener[]{
                        v -> opened.add("user"),
                        v -> opened.add("privacy")}, 0xFF999999, 0xFFD61518);

        Spanned text = (Spanned) label.getText();
        assertEquals("Agree to the User Agreement and Privacy Policy", text.toString());
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals("User Agreement", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals("Privacy Policy", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
        // The spans are clicked in reverse order, so the list shows that each span calls its own
        // listener.
        links[1].onClick(label);
        links[0].onClick(label);
        assertEquals(List.of("privacy", "user"), opened);
    }
}
