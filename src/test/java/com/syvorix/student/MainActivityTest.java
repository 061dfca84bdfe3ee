/*
 * Builds MainActivity under Robolectric and checks that the tab bar is visible with the home tab
 * checked by default, and that a "select" extra of 4 opens it with the mine tab checked.
 */
package com.syvorix.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tabBarShowsAndSelectPicksTheTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioButton home = main.findViewById(R.id.main_tab_home);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_tabs).getVisibility());
        assertEquals("首页", home.getText().toString());
        assertTrue(home.isChecked());

        // The second activity is built with this intent, so its creation sees the extra.
        Intent intent = new Intent(main, MainActivity.class).putExtra("select", 4);
        MainActivity mine = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue(((RadioButton) mine.findViewById(R.id.main_tab_mine)).isChecked());
    }
}
