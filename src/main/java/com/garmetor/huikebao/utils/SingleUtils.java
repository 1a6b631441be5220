/*
 * Lazily creates one shared holder of three public flags, all false at first, which callers read
 * and set directly.
 */
package com.garmetor.huikebao.utils;

/**
 * 描述：保存转盘与轮播状态的单例
 */

public class SingleUtils {
    private static SingleUtils instance;

    public boolean isContainerOm;
    public boolean isContainerTo;
    public boolean isContainerTurnable;//转盘的开始或停止

    private SingleUtils (){}

    public static SingleUtils getInstance(){
        if (instance == null){
            instance = new SingleUtils();
            instance.isContainerTo = false;
            instance.isContainerOm = false;
            instance.isContainerTurnable = false;
        }
        return instance;
    }

}
