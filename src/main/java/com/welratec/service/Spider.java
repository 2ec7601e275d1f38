/*
 * Contract giving a crawler's display name and default item limit.
 */
package com.welratec.service;

public interface Spider<T> {
    String getSourceName();

    int getDefaultLimit();
}
