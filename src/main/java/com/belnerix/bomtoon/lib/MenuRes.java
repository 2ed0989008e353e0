package com.belnerix.bomtoon.lib;

/**
 * The older screens' menu resources under the names their code uses (R.menu of this package).
 */
public final class MenuRes {

    private MenuRes() {
    }
    public static final int episode_list_menu = R.menu.episode_list_menu;
    public static final int menu_episode_list = R.menu.menu_episode_list;
    public static final int episodeListMenu = R.menu.episode_list_menu;
}
