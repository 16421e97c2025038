/*
 * When run, hides the list's footer by setting its bottom padding to minus footerHeight.
 */
package com.talverio.frontiersurgery.views;

/**
 * 没有更多数据时, 把露出的脚布局收回去
 */
class LoadMoreTask implements Runnable {

    final RefreshListView listView;

    LoadMoreTask(RefreshListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        listView.footerView.setPadding(0, 0, 0, -listView.footerHeight);
    }
}
