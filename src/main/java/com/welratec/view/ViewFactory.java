/*
 * Creates a new ConsoleView instance on each call.
 */
package com.welratec.view;

/**
 * 视图工厂
 */
public class ViewFactory {

    public static ConsoleView createConsoleView() {
        return new ConsoleView();
    }

}
