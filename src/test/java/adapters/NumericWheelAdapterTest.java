package adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NumericWheelAdapterTest {

    @Test
    public void itemsRunFromMinToMaxInTheFormat() {
        NumericWheelAdapter minutes = new NumericWheelAdapter(RuntimeEnvironment.getApplication(), 0, 59, "%02d");
        assertEquals(60, minutes.getItemsCount());
        assertEquals("00", minutes.getItemText(0));
        assertEquals("07", minutes.getItemText(7));
        assertEquals("59", minutes.getItemText(59));
        assertNull(minutes.getItemText(60));
        assertNull(minutes.getItemText(-1));

        NumericWheelAdapter years = new NumericWheelAdapter(RuntimeEnvironment.getApplication(), 2000, 2010, null);
        assertEquals(11, years.getItemsCount());
        assertEquals("2003", years.getItemText(3));
        assertEquals("2003", ((TextView) years.getItem(3, null, null)).getText().toString());
    }
}
