package com.jallaren.antivirus.materialdesign.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProgressBarDeterminateTest {

    @Test
    public void theStripIsTheProgressShareOfTheWidthHeldToTheEnds() {
        ProgressBarDeterminate bar = new ProgressBarDeterminate(RuntimeEnvironment.getApplication(), null);
        bar.setProgress(60);
        bar.layout(0, 0, 200, 8);
        assertEquals(120, bar.progressView.getLayoutParams().width);

        bar.setProgress(150);
        assertEquals(200, bar.progressView.getLayoutParams().width);
        bar.setProgress(-5);
        assertEquals(0, bar.progressView.getLayoutParams().width);
    }
}
