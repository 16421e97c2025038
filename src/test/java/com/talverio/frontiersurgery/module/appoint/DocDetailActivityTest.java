/*
 * Checks DocDetailActivity for the eleventh doctor in 北京市's list. It checks the name, gender icon,
 * title, hospital, reason tags, texts and avatar, and that both booking buttons open
 * WriteAppointOrderActivity for that doctor with request code 1992. openFromRow, text and button
 * are static so CityListFragmentTest can open the detail and press its buttons the same way. setUp
 * starts the server and signs in a new user before each test.
 */
package com.talverio.frontiersurgery.module.appoint;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talverio.frontiersurgery.R;
import com.talverio.frontiersurgery.StandIn;
import com.talverio.frontiersurgery.SurgeryApplication;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class DocDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        StandIn.signIn(RuntimeEnvironment.getApplication(), "secret1");
    }

    /** Opens the doctor of this row (header at 0) of 北京市's list as a tap on the row does. */
    static DocDetailActivity openFromRow(CityDocsActivity docs, int position) {
        // The list must hold doctors before a row can be tapped.
        StandIn.idleUntil(() -> docs.adapter.getCount() > 0);
        docs.listView.performItemClick(null, position, position);
        // The row tap is expected to start the detail for a result; its intent is reused to build
        // the activity.
        Intent intent = shadowOf(docs).getNextStartedActivityForResult().intent;
        DocDetailActivity detail = Robolectric.buildActivity(DocDetailActivity.class, intent).setup().get();
        // tv_name turning non-empty is the sign that the detail's answer has been applied.
        StandIn.idleUntil(() -> text(detail, R.id.tv_name).length() > 0);
        return detail;
    }

    static String text(DocDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search of the view tree for the first Button whose text equals text, or null if
     * none matches.
     */
    static Button button(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return (Button) view;
        }
        // The instanceof test in the loop condition makes the loop run zero times for a plain
        // View.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theDetailShowsTheDoctorAndBothButtonsOpenTheAppointmentForm() {
        // Row 11 is the doctor whose id 11 the form intents are checked for below.
        DocDetailActivity detail = openFromRow(CityDocsActivityTest.open(), 11);

        assertEquals("徐丽华", text(detail, R.id.tv_name));
        assertEquals(R.drawable.woman_clear,
                shadowOf(((ImageView) detail.findViewById(R.id.iv_gender)).getDrawable()).getCreatedFromResId());
        assertEquals("心胸外科  副主任医师", text(detail, R.id.tv_position));
        assertEquals("北京大学第一医院", text(detail, R.id.tv_hospital));
        LinearLayout reasons = (LinearLayout) detail.findViewById(R.id.layout_disease_repeat);
        // Three tag views are expected, the second reading 肺癌.
        assertEquals(3, reasons.getChildCount());
        assertEquals("肺癌", ((TextView) reasons.getChildAt(1).findViewById(R.id.textView)).getText().toString());
        assertEquals("擅长先天性心脏病、肺部肿瘤的外科治疗", text(detail, R.id.tv_capacity));
        assertEquals("主持国家自然科学基金两项，发表论文四十余篇", text(detail, R.id.tv_achievement));
        ImageView avatar = (ImageView) detail.findViewById(R.id.avatar);
        // The avatar counts as shown once Universal Image Loader's circle displayer has set its
        // drawable, which comes after an asynchronous load.
        StandIn.idleUntil(() -> avatar.getDrawable() instanceof CircleBitmapDisplayer.CircleDrawable);
        // One cached bitmap for the avatar URL shows the image came from the server's file path
        // for doctor 11 and was kept in memory.
        assertEquals(1, MemoryCacheUtils.findCachedBitmapsForImageUri(StandIn.server().url() + "/files/avatar/11.png",
                SurgeryApplication.getImageLoader().getMemoryCache()).size());

        // Both buttons are pressed in turn, and each must start the same form with the same extra
        // and request code.
        for (String label : new String[] {"预约", "立即预约"}) {
            button(detail.getWindow().getDecorView(), label).performClick();
            IntentForResult form = shadowOf(detail).getNextStartedActivityForResult();
            assertEquals(WriteAppointOrderActivity.class.getName(), form.intent.getComponent().getClassName());
            assertEquals(11, form.intent.getIntExtra("doctor_id", 0));
            assertEquals(1992, form.requestCode);
        }
    }
}
