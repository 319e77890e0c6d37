/*
 * Checks that DbUtils saves and selects IntegralAppInfo rows and updates only the columns named.
 * It also checks that the database numbers PointsHistory ids and that WhereBuilder refuses
 * operators it does not know. Each test opens the database for a DbConfig on the Robolectric
 * application, and tearDown closes it after every test.
 */
package com.jallaren.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jallaren.antivirus.store.data.DbConfig;
import com.jallaren.antivirus.store.data.IntegralAppInfo;
import com.jallaren.antivirus.store.data.pointsproduct.PointsHistory;
import com.jallaren.db.sqlite.Selector;
import com.jallaren.db.sqlite.WhereBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DbUtilsTest {
    private final DbConfig config = new DbConfig(RuntimeEnvironment.getApplication());

    @After
    public void tearDown() {
        DbUtils.closeDb(config);
    }

    /**
     * Builds a row with the given id, the name app followed by the id, and the given score.
     */
    private static IntegralAppInfo app(long id, int score) {
        IntegralAppInfo info = new IntegralAppInfo();
        info.setSoftInfoId(id);
        info.setSoftName("app" + id);
        info.setScore(score);
        return info;
    }

    @Test
    public void rowsAreSavedSelectedAndUpdatedColumnByColumn() {
        DbUtils db = DbUtils.create(config);
        db.save(app(5, 10));
        db.save(app(7, 20));

        IntegralAppInfo installed = new IntegralAppInfo();
        installed.setStatus(IntegralAppInfo.SoftStatus.Installed.ordinal());
        installed.setScore(99);
        // Only the status column is written to row 5, so the score of 99 set on the same object
        // must not reach the row.
        db.update(installed, WhereBuilder.b("softInfoId", "=", 5L), "status");

        // The condition status <> Installed leaves only row 7, since row 5 has just been marked
        // installed.
        List rows = db.findAll(Selector.from(IntegralAppInfo.class).where(
                WhereBuilder.b("status", "<>", IntegralAppInfo.SoftStatus.Installed.ordinal())));
        assertEquals(1, rows.size());
        assertEquals(7, ((IntegralAppInfo) rows.get(0)).getSoftInfoId());
        // Only the named column changed.
        IntegralAppInfo five = (IntegralAppInfo) db.findFirst(Selector.from(IntegralAppInfo.class)
                .where(WhereBuilder.b("softInfoId", "=", 5)));
        // The score stays 10 and the name stays app5, which shows the update touched only status.
        assertEquals(10, five.getScore());
        assertEquals("app5", five.getSoftName());
        // No row has id 6, so findFirst returns null.
        assertNull(db.findFirst(Selector.from(IntegralAppInfo.class).where(WhereBuilder.b("softInfoId", "=", 6))));
    }

    @Test
    public void aNumberedIdIsGivenByTheDatabase() {
        DbUtils db = DbUtils.create(config);
        PointsHistory first = new PointsHistory();
        first.setContent("a");
        PointsHistory second = new PointsHistory();
        second.setContent("b");
        db.save(first);
        // Neither object has an id set, so getting two rows back means each save received its own
        // id.
        db.save(second);

        List rows = db.findAll(Selector.from(PointsHistory.class));
        assertEquals(2, rows.size());
        assertTrue(!((PointsHistory) rows.get(0)).getContent().equals(((PointsHistory) rows.get(1)).getContent()));
    }

    @Test(expected = IllegalArgumentException.class)
    public void aWhereOperatorOutsideTheKnownOnesIsRefused() {
        // An operator outside the accepted set throws IllegalArgumentException as soon as the
        // clause is built.
        WhereBuilder.b("status", "; DROP TABLE", 1);
    }
}
