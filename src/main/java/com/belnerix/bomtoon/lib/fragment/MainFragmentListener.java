package com.belnerix.bomtoon.lib.fragment;

/**
 * The listener that a free-tab list's host hands to its adapter (webtoon.view.adapter.WebtoonFreeRecyclerViewAdapter,
 * novel.view.adapter.NovelFreeRecyclerViewAdapter); the adapters keep it and call nothing on it.
 */
public interface MainFragmentListener {
}
