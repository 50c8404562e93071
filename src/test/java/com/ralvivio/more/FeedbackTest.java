/*
 * Checks that the feedback screen, opened from the main screen's "more" popup, refuses
 * whitespace-only text with a toast and sends nothing to the server. Given real text, it submits
 * it, closes itself and the server keeps exactly that one entry. Before the test, setUp resets the
 * app and logs in.
 */
package com.ralvivio.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ralvivio.ServerTestSupport;
import com.ralvivio.activity.R;
import com.ralvivio.activity.more.MoreActivity;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feedback from the main screen's popup, kept by the server; empty text refused. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Before
    public void setUp() throws Exception {
        ServerTestSupport.freshApp();
        ServerTestSupport.logIn();
    }

    @Test
    public void feedbackIsSentAndKeptButEmptyTextIsRefused() {
        final MoreActivity more = MoreTestSupport.fromPopup(R.id.btn_more_feedback);
        EditText content = (EditText) more.findViewById(R.id.et_content);
        // Three spaces rather than an empty string, so the refusal must also cover text that is
        // only whitespace.
        content.setText("   ");
        MoreTestSupport.publish(more);
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
        // An empty feedback list on the server shows that no request went out, not merely that a
        // toast appeared.
        assertEquals(Collections.emptyList(), ServerTestSupport.server().more.feedback());

        content.setText("希望增加视频功能");
        MoreTestSupport.publish(more);
        // The submission completes asynchronously, so the test polls for up to 10000 ms until the
        // screen finishes itself after the success reply.
        assertTrue(ServerTestSupport.waitFor(new ServerTestSupport.Condition() {
            public boolean holds() {
                return more.isFinishing();
            }
        }, 10000));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("希望增加视频功能"), ServerTestSupport.server().more.feedback());
    }
}
