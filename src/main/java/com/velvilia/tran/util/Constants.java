package com.velvilia.tran.util;

/**
 * 常量接口（实现类没有用到其中的常量，保留为空）
 */
public interface Constants {
}
