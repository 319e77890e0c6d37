/*
 * Declares bit flags for the parts of a native ad view that can take clicks, and splits a combined
 * flag into its single flags.
 */
package com.library.ad.data.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

@Retention(RetentionPolicy.SOURCE)
public @interface ClickView {
    int ALL = -1;
    int Icon = 1 << 0;
    int Title = 1 << 1;
    int MediaView = 1 << 2;
    int Body = 1 << 3;
    int Button = 1 << 4;
    int[] allValues = {ALL, Icon, Title, MediaView, Body, Button};

    abstract class ClickViewHelper {
        public static List toFlagList(int flag) {
            List list = new ArrayList();
            if (flag == ClickView.ALL) {
                list.add(ClickView.ALL);
            } else {
                for (int expected : ClickView.allValues) {
                    // ALL is -1, so this test passes for it only when flag is -1, a case already
                    // handled above. For flag 18 the loop adds Title (2) and Button (16), and for
                    // 0 it adds nothing.
                    if ((flag & expected) == expected) {
                        list.add(expected);
                    }
                }
            }
            return list;
        }
    }


}
