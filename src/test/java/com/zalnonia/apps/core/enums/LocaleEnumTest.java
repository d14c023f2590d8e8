package com.zalnonia.apps.core.enums;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.abhyas.nta.com.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Choosing a language: each name the app offers maps to its locale code and back; the first is the start default, English. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocaleEnumTest {

    @Test
    public void offeredLanguagesMapToCodesAndBack() {
        String[] names = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.language_array);
        assertEquals("en", LocaleEnum.valueOf(names[0]).toString());
        for (String name : names) {
            assertEquals(name, LocaleEnum.getByValue(LocaleEnum.valueOf(name).toString()));
        }
    }
}
