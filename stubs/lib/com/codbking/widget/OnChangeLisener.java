// Stand-in for the codbking date picker's OnChangeLisener (com.codbking.widget): called while the date is changed.
package com.codbking.widget;

import java.util.Date;

public interface OnChangeLisener {
    void onChanged(Date date);
}
