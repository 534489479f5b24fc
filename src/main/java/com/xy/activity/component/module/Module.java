package com.xy.activity.component.module;

/**
 * 模块接口类。
 *
 */
public interface Module {
    /**
     * 返回模块描述信息。
     *
     * @return 模块描述信息。
     */
    public String getDescription();

    /**
     * 返回模块名称。
     *
     * @return 模块名称
     */
    public String getName();

    /**
     * 初始化模块各参数。
     */
    public void initialize();
}
