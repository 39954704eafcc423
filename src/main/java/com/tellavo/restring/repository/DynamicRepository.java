package com.tellavo.restring.repository;

import java.util.Locale;

/**
 * 动态翻译仓库
 */
public interface DynamicRepository {
    /**
     * 获取当前使用的 locale
     */
    Locale getCurrentLocale();

    /**
     * 查询普通文本
     */
    String getString(String name);

    /**
     * 查询复数文本
     */
    String getQuantityString(String name, int quantity);

    /**
     * 查询数组文本
     */
    String[] getStringArray(String name);

    /**
     * 切换到指定的 locale
     * @param newLocale                         目标 locale
     * @param preciseMatch                      是否精确匹配
     * @param ignoreTargetLocaleNotExistCase    指定 locale 不存在时，是否切换到默认 locale
     */
    Locale switchToLocale(Locale newLocale, boolean preciseMatch, boolean ignoreTargetLocaleNotExistCase);

    /**
     * 更新资源，不传 locale 则全部更新
     */
    void updateResource(Locale locale, boolean preciseMatch);
}
