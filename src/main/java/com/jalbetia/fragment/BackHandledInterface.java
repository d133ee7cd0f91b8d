/*
 * Callback through which a host is told which BaseFragment is currently selected.
 */
package com.jalbetia.fragment;

public interface BackHandledInterface{
    /**
     * 记录当前选中的 Fragment
     * */
    void setSelectedFragment(BaseFragment selectedFragment);
}
