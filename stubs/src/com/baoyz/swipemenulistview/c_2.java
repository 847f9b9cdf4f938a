// Stand-in for the swipe menu list library (not served): the creator that fills a row's menu.
package com.baoyz.swipemenulistview;

public interface c_2 {
    void create(a_2 menu);
}
