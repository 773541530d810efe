// Stand-in for the LoopView wheel library, which no registry serves here: the listener a
// LoopView calls with the index it settles on after a drag.
package com.weigan.loopview;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
