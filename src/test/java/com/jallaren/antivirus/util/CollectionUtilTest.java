package com.jallaren.antivirus.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollectionUtilTest {

    @Test
    public void distinctKeepsFirstOccurrencesInOrder() {
        assertEquals(Arrays.asList("b", "a", "c"),
                CollectionUtil.distinct(Arrays.asList("b", "a", "b", "c", "a")));
    }

    @Test
    public void copyIsIndependentOfTheOriginal() {
        List<String> original = new ArrayList<>(Arrays.asList("x", "y"));
        List copy = CollectionUtil.copyOf(original);
        original.clear();
        assertEquals(2, copy.size());
    }

    @Test
    public void nullCountsAsEmpty() {
        assertTrue(CollectionUtil.isEmpty(null));
        assertTrue(CollectionUtil.prepareList(null).isEmpty());
        assertTrue(CollectionUtil.distinct(null).isEmpty());
        CollectionUtil.clear(null);
    }
}
