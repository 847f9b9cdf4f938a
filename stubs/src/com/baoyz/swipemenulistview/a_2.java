// Stand-in for the swipe menu list library (not served): the items a row shows when swiped.
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class a_2 {

    final List<d> items = new ArrayList<d>();

    public void a(d item) {
        items.add(item);
    }
}
