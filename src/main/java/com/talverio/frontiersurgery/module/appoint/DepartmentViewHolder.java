/*
 * Caches a row's name TextView so recycled department rows skip findViewById.
 */
package com.talverio.frontiersurgery.module.appoint;

import android.widget.TextView;

class DepartmentViewHolder {
    final DepartmentAdapter adapter;
    TextView nameView;

    DepartmentViewHolder(DepartmentAdapter adapter) {
        this.adapter = adapter;
    }
}
