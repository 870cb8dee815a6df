package com.app.base;

/**
 * Fragment和父容器交互回调
 *
 */
public interface FragmentCallback{

}
