/*
 * Drives two forms that the backend stores as comment records: a refund request opened from a
 * paid, completed order's detail screen, and a feedback form. Each test types into the form and
 * checks when the submit button is enabled. It first sends an unknown tutor number to see the
 * refusal toast, then a valid entry. Finally it reads the newest record from the backend under its
 * lock and checks title, type, coding and content.
 */
package com.quanevan.xiaoshifu.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.ui.mine.YSFeedbackActivity;
import com.quanevan.xiaoshifu.ui.mine.YSTuSuActivity;
import com.quanevan.xiaoshifu.ui.mine.YsRefundSuccessActivity;
import com.quanevan.xiaoshifu.ui.order.YsOrderDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J16 refund request from a completed order, J17 feedback. */
public class RefundFeedbackTest extends OrderTestBase {

    /**
     * Reads the coding of user 10001 from the backend; the refund form accepts this value as a
     * tutor number.
     */
    private String tutorCoding() {
        synchronized (server) { return server.users.get(Long.valueOf(TUTOR)).baseUser.getString("coding"); }
    }

    /**
     * Newest stored comment, or null when none has been stored yet.
     */
    private JSONObject lastComment() {
        synchronized (server) { return server.comments.isEmpty() ? null : server.comments.get(server.comments.size() - 1); }
    }

    @Test
    public void refundRequestFromCompletedOrder() {
        login("13800000041");
        String id = submitOrder("30");
        // Paying the order is what lets the detail screen show the refund button awaited below.
        markPaid(id);
        Activity detail = start(YsOrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), YsOrderDetailActivity.class).putExtra("orderId", id));
        waitUntil("completed order", () -> detail.findViewById(R.id.order_refundBtn).getVisibility() == View.VISIBLE);
        click(detail, R.id.order_refundBtn);
        Activity refund = follow(detail);
        assertEquals(YSTuSuActivity.class, refund.getClass());

        // An empty form cannot be sent; one field is enough.
        assertFalse(refund.findViewById(R.id.btn_submit).isEnabled());
        // Whitespace alone does not count as input.
        type(refund, R.id.et_inputDetail, "  ");
        assertFalse(refund.findViewById(R.id.btn_submit).isEnabled());
        type(refund, R.id.et_teacherNum, "1");
        assertTrue(refund.findViewById(R.id.btn_submit).isEnabled());
        click(refund, R.id.btn_submit);
        // Tutor number 1 is unknown to the backend, so the form shows its refusal and stays open.
        waitUntil("refusal", () -> "导师编号不存在".equals(lastToast()));
        assertFalse(refund.isFinishing());

        // With the tutor's real coding the request goes through and the form closes.
        type(refund, R.id.et_teacherNum, tutorCoding());
        type(refund, R.id.et_inputDetail, "服务没有兑现");
        click(refund, R.id.btn_submit);
        waitUntil("sent", refund::isFinishing);
        Activity done = follow(refund);
        assertEquals(YsRefundSuccessActivity.class, done.getClass());
        assertNotNull(findShown(done.getWindow().getDecorView(), "退款申请已提交\n\n我们会尽快处理，请耐心等待。"));
        JSONObject c = lastComment();
        // A refund request is stored with type 1 and the tutor's coding.
        assertEquals("投诉", c.getString("title"));
        assertEquals(1, c.getIntValue("type"));
        assertEquals(tutorCoding(), c.getString("coding"));
        assertEquals("服务没有兑现", c.getString("content"));
    }

    @Test
    public void feedbackIsSentAndFormCleared() {
        login("13800000042");
        Activity fb = start(YSFeedbackActivity.class);
        assertFalse(fb.findViewById(R.id.btn_submit).isEnabled());
        type(fb, R.id.et_teacherNum, "1");
        type(fb, R.id.et_inputDetail, "希望增加夜间咨询");
        click(fb, R.id.btn_submit);
        waitUntil("refusal", () -> "导师编号不存在".equals(lastToast()));
        // A refusal keeps what was typed.
        assertEquals("希望增加夜间咨询", text(fb, R.id.et_inputDetail));

        // Unlike the unknown number above, an empty tutor number is accepted for feedback.
        type(fb, R.id.et_teacherNum, "");
        click(fb, R.id.btn_submit);
        waitUntil("sent", () -> "操作成功".equals(lastToast()));
        // After success the form is emptied and the submit button is disabled again.
        assertEquals("", text(fb, R.id.et_inputDetail));
        assertFalse(fb.findViewById(R.id.btn_submit).isEnabled());
        JSONObject c = lastComment();
        assertEquals("信箱", c.getString("title"));
        assertEquals(2, c.getIntValue("type"));
        assertEquals("希望增加夜间咨询", c.getString("content"));
    }
}
