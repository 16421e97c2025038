/*
 * Rewrites the grid's done button label after each selection change as 完成(count/max); for example,
 * 3 of 9 gives 完成(3/9).
 */
package com.talverio.frontiersurgery.album;

class SelectionCountListener implements SelectionListener {

    final ImageGridActivity activity;

    SelectionCountListener(ImageGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectionChanged(int count) {
        activity.doneButton.setText("完成("+count+"/"+activity.maxCount+")");
    }
}
