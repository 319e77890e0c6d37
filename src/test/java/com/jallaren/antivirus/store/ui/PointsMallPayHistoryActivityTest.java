/*
 * Checks the points history screen against rows stored through DbUtils with a DbConfig for the
 * test application. With no rows, the empty view shows and the list is hidden. A saved
 * PointsHistory line appears as one list row whose content text matches.
 */
package com.jallaren.antivirus.store.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.store.data.DbConfig;
import com.jallaren.antivirus.store.data.pointsproduct.PointsHistory;
import com.jallaren.db.DbUtils;
import com.melrelix.antivirus20.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PointsMallPayHistoryActivityTest {

    /**
     * Closes the database that this DbConfig names after each test, so a connection opened in one
     * test is not left open into the next.
     */
    @After
    public void tearDown() {
        DbUtils.closeDb(new DbConfig(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void anEmptyHistoryShowsTheEmptyView() {
        PointsMallPayHistoryActivity screen = Robolectric.buildActivity(PointsMallPayHistoryActivity.class).setup().get();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.history_emty).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.history_list).getVisibility());
    }

    @Test
    public void eachHistoryLineShowsItsText() {
        PointsHistory line = new PointsHistory();
        line.setContent("20 points for Example");
        // Time 0 is enough here, since only the content text is checked.
        line.setTime(0);
        DbUtils.create(new DbConfig(RuntimeEnvironment.getApplication())).save(line);

        PointsMallPayHistoryActivity screen = Robolectric.buildActivity(PointsMallPayHistoryActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.history_list);
        View row = list.getAdapter().getView(0, null, list);

        assertEquals(1, list.getAdapter().getCount());
        assertEquals("20 points for Example", ((TextView) row.findViewById(R.id.content)).getText().toString());
    }
}
