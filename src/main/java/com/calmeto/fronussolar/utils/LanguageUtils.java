/*
 * Reads the language code of the app's resource configuration. With onlySupported set, any code
 * other than "zh" is reported as "en", so "fr" gives "en".
 */
package com.calmeto.fronussolar.utils;

import android.content.Context;

public class LanguageUtils {

    public static final String LANGUAGE_EN = "en";
    public static final String LANGUAGE_ZH = "zh";

    public static String getLanguage(Context context, boolean onlySupported) {
        String language = context.getResources().getConfiguration().locale.getLanguage();
        if (onlySupported && !LANGUAGE_ZH.equals(language)) {
            return LANGUAGE_EN;
        }
        return language;
    }
}
