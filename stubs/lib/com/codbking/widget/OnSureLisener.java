// Stand-in for the codbking date picker's OnSureLisener (com.codbking.widget): called with the picked date on OK.
package com.codbking.widget;

import java.util.Date;

public interface OnSureLisener {
    void onSure(Date date);
}
