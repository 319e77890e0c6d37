package adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.ui.setting.SettingItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import item.SettingItemView;

@RunWith(RobolectricTestRunner.class)
public class SettingAdapterTest {

    @Test
    public void aSwitchThatIsOffShowsItsSecondarySummary() {
        SettingItem item = new SettingItem(0, "Mute", SettingItem.TYPE_SWITCH);
        item.setSummary("Calls are silenced");
        item.setSecondarySummary("Calls ring");
        assertEquals("Calls ring", item.getShownSummary());
        item.setChecked(true);
        assertEquals("Calls are silenced", item.getShownSummary());

        SettingItem time = new SettingItem(1, "Start", SettingItem.TYPE_TEXT);
        time.setSummary("22:00");
        time.setSecondarySummary("unused");
        assertEquals("22:00", time.getShownSummary());
    }

    @Test
    public void theAdapterFillsItsListWithBoundRowsOfTheGivenClass() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        List<SettingItem> items = new ArrayList<>();
        SettingItem mute = new SettingItem(7, "Mute", SettingItem.TYPE_SWITCH);
        mute.setChecked(true);
        mute.setSummary("On");
        items.add(mute);
        SettingItem start = new SettingItem(8, "Start", SettingItem.TYPE_TEXT);
        start.setEnabled(false);
        items.add(start);

        SettingAdapter adapter = new SettingAdapter(activity, items, SettingItemView.class, list);
        assertSame(adapter, list.getAdapter());
        assertEquals(7, adapter.getItemId(0));
        assertFalse(adapter.isEnabled(1));

        SettingItemView row = (SettingItemView) adapter.getView(0, null, list);
        assertTrue(findText(row, "Mute") != null);
        assertTrue(findText(row, "On") != null);
        assertTrue(row.isEnabled());

        // A recycled row is bound again, not rebuilt.
        assertSame(row, adapter.getView(1, row, list));
        assertTrue(findText(row, "Start") != null);
        assertFalse(row.isEnabled());
    }

    private static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
