package com.welratec.command;

/**
 * 命令接口
 */
public interface Command {

    /**
     * 获取命令名称
     */
    String getName();

    /**
     * 获取命令描述
     */
    String getDescription();

    /**
     * 执行命令
     *
     * @param args 命令参数
     */
    void execute(String[] args);
}
