/*
 * Two callbacks: one for pull-down refresh and one for loading more.
 */
package com.talverio.frontiersurgery.views;

/**
 * RefreshListView 的下拉刷新和上拉加载更多
 */
public interface PullRefreshListener {

    void onRefresh();

    void onLoadMore();
}
