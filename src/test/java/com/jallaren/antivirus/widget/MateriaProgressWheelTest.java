package com.jallaren.antivirus.widget;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MateriaProgressWheelTest {

    @Test
    public void theArcGrowsOverHalfACycleAndShrinksOverTheOther() {
        assertEquals(16f, MateriaProgressWheel.barLength(0f), 0.01f);
        assertEquals(143f, MateriaProgressWheel.barLength(0.25f), 0.01f);
        assertEquals(270f, MateriaProgressWheel.barLength(0.5f), 0.01f);
        assertEquals(143f, MateriaProgressWheel.barLength(0.75f), 0.01f);
    }
}
