/*
 * Drives AddManuallyActivity by typing a name and number into its fields and pressing save. The
 * first test puts a number on the white list when it already sits on the black list under another
 * spelling, and expects it to move. The second shows that a number made only of spaces is not
 * stored and leaves the screen open. open builds the activity with the list type passed as an
 * intent extra.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.antiharass.PhoneData;
import com.jallaren.antivirus.antiharass.controler.AntiharassController;
import com.jallaren.antivirus.antiharass.model.BlackWhiteList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddManuallyActivityTest {

    private Context context;
    private AntiharassController controller;

    @Before
    public void setUp() {
        PhoneData.setUp();
        context = RuntimeEnvironment.getApplication();
        controller = AntiharassController.getInstance(context);
    }

    @After
    public void tearDown() {
        PhoneData.reset();
    }

    private AddManuallyActivity open(int listType) {
        Intent intent = new Intent(context, AddManuallyActivity.class)
                .putExtra("black_white_list_type", listType);
        return Robolectric.buildActivity(AddManuallyActivity.class, intent).setup().get();
    }

    @Test
    public void aTypedNumberGoesOnTheChosenListAndLeavesTheOther() {
        BlackWhiteList black = new BlackWhiteList();
        black.setNumber("650-555-1234");
        black.setType(AntiharassController.TYPE_BLACK);
        // The number starts on the black list, so saving it to the white list must remove the
        // black entry.
        controller.addBlackWhiteList(black);

        AddManuallyActivity activity = open(AntiharassController.TYPE_WHITE);
        Button save = (Button) activity.findViewById(R.id.confirm_button);
        // Save is disabled while the fields are empty and becomes enabled once text is typed.
        assertFalse(save.isEnabled());
        ((EditText) activity.findViewById(R.id.name_input_edit)).setText("Mum");
        ((EditText) activity.findViewById(R.id.number_input_edit)).setText("(650) 555-1234");
        assertTrue(save.isEnabled());
        save.performClick();

        List white = controller.getBlockedList(AntiharassController.TYPE_WHITE);
        assertEquals(1, white.size());
        assertEquals("Mum", ((BlackWhiteList) white.get(0)).getName());
        // The black entry is gone because "(650) 555-1234" has the same digits as "650-555-1234".
        assertTrue(controller.getBlockedList(AntiharassController.TYPE_BLACK).isEmpty());
        // The toast names the contact that was added.
        assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("Mum"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNumberOfSpacesIsNotSaved() {
        AddManuallyActivity activity = open(AntiharassController.TYPE_BLACK);
        ((EditText) activity.findViewById(R.id.number_input_edit)).setText("   ");
        activity.findViewById(R.id.confirm_button).performClick();

        // Spaces alone do not count as a number: nothing is stored and the activity stays open.
        assertTrue(controller.getBlockedList(AntiharassController.TYPE_BLACK).isEmpty());
        assertFalse(activity.isFinishing());
    }
}
