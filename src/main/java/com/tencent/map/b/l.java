/*
 * Worker thread that replaces the owner's list g with the current neighbouring cell list while
 * holding lock i. A null list keeps the old contents, and a(false) runs afterwards even when b is
 * null.
 */
package com.tencent.map.b;

import android.telephony.NeighboringCellInfo;

import java.util.List;

final class l extends Thread {
    private m_2 a;

    l (final m_2 owner) {
        super();
        a = owner;
    }
    
    @Override
    public final void run () {       
        if (a.b != null) {
            List<NeighboringCellInfo> cells = a.b.getNeighboringCellInfo();
            synchronized (a.i) {
                if (cells != null) {
                    a.g.clear();
                    a.g.addAll(cells);
                }
            }
        }
        a.a(false);
    }
    
}
